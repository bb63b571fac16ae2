/*
 * Shows the member centre: a carousel of six level cards, a list of member tasks and the points
 * earned today. Each server call is sent with a request code, and its response comes back to
 * handleMessage under that code (1 task list, 2 claim, 15/16/17 sign-in, 20 today's points, 30
 * member data). A successful task-list load chains requests 20 and 30. Request 30 replaces the
 * shared MyApplication.huiyuan that the banner cards read when they bind. Sign-in runs 15, then
 * the dialog, then 16, then 17, then a delayed 171 that opens the share screen.
 */
package com.prilavia.w.sassandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.HuiyuanTaskAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.HuiyuanTask;
import com.prilavia.w.sassandroid.mode.SignModel;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.ViewUtil;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.prilavia.w.sassandroid.view.DialogSignNew;
import com.prilavia.w.sassandroid.view.ListViewForScrollView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心
 */
public class MemberActivity extends BaseActivity {

    @ViewFindById(R.id.listview)
    ListViewForScrollView listView;
    @ViewFindById(R.id.tv_addpoint)
    TextView tvAddpoint;
    /**
     * Backing list shared with the adapter; response 1 clears and refills this same instance, so
     * the adapter never needs a new list reference.
     */
    List<HuiyuanTask> taskList;
    HuiyuanTaskAdapter adapter;
    private int lingPosition;
    /**
     * Replaced by responses 15 and 17; code 171 reads the day count from whichever one arrived
     * last.
     */
    SignModel signModel;
    /**
     * Created only by response 15, and only when today is not yet signed; otherwise it stays null
     * and tapping the sign-in task does nothing.
     */
    DialogSignNew dialogSignNew;
    /**
     * Lets onResume skip its first call, because loadView has already sent the task-list request.
     */
    boolean isFirst = true;

    @Override
    public void loadView() {
        taskList = new ArrayList<HuiyuanTask>();
        // The callback's position indexes taskList. Status 1 means the reward can be claimed and
        // status 0 means the task is not yet done; any other status is ignored.
        adapter = new HuiyuanTaskAdapter(this, taskList, new HuiyuanTaskAdapter.LinquLisener() {
            @Override
            public void linqu(int position) {
                // The times parameter is the remaining count: with getTimes 3 and
                // getNumberOfReceipts 1 it sends 2. The reply arrives as code 2.
                if (taskList.get(position).getStatus() == 1) {
                    //可领取
                    sendPostRequest("http://203.0.113.10/phone/member/user/finish" + "?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&taskId=" + taskList.get(position).getId()
                            + "&times=" + (taskList.get(position).getTimes() - taskList.get(position).getNumberOfReceipts()), "", 2);
                    lingPosition = position;
                    // This progress dialog is dismissed when response 2 arrives.
                    mProgressDialog.show("领取中", true, false);
                } else if (taskList.get(position).getStatus() == 0) {
                    //还没做任务
                    if ("签到打卡".equals(taskList.get(position).getTitle())) {
                        if (dialogSignNew != null) {
                            dialogSignNew.showNormalDialog();
                        }
                    } else if ("每日e测".equals(taskList.get(position).getTitle())) {
                        Intent intent = new Intent(MemberActivity.this, EPracticeActivity.class);
                        startActivity(intent);
                    } else if (taskList.get(position).getTitle().contains("促销政策")) {
                        Intent intent = new Intent(MemberActivity.this, EPracticeActivity.class);
                        startActivity(intent);
                    } else if (taskList.get(position).getTitle().contains("知识库")) {
                        Intent intent = new Intent(MemberActivity.this, InfoActivity.class);
                        startActivity(intent);
                    } else if (taskList.get(position).getTitle().contains("榜")) {
                        Intent intent = new Intent(MemberActivity.this, TiaozhuanTypeActity2.class);
                        // Extra type 1 is passed to the target screen; titles matching no branch
                        // open nothing.
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            }
        });
        // The adapter is attached while taskList is still empty; rows appear after response 1
        // fills the list.
        listView.setAdapter(adapter);
        // Guarantees a non-null member object before getLevel is read below and before the banner
        // cards bind, since request 30 may not have answered yet.
        if (MyApplication.huiyuan == null) {
            MyApplication.huiyuan = new UserHuiyuan();
        }
        updateView();
        mMZBanner = (MZBannerView) findViewById(R.id.banner);
        // Page values are level numbers 1 to 6; each Integer is handed to BannerViewHolder.onBind
        // as its level.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            list.add(i + 1);
        }
        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.setIndicatorVisible(false);
        int currentLevel = 0;
        // Converts the one-based level to a zero-based page index: level 3 shows page 2, and a
        // level of 0 or below stays on page 0.
        if (MyApplication.huiyuan.getLevel() > 0) currentLevel = MyApplication.huiyuan.getLevel() - 1;
        mMZBanner.getViewPager().setCurrentItem(currentLevel);
        // The task list (code 1) and sign-in data (code 15) are requested in parallel; their
        // responses can arrive in either order.
        sendGetRequest("http://203.0.113.10/phone/member/user/taskList" + "?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
        sendGetRequest("http://203.0.113.10/phone/new/sign/getSignDate/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 15);
    }

    @Override
    public Object getView() {
        return R.layout.activity_member;
    }

    @Override
    public void initLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from a task screen, reload the list so status changes
        // show; each reload also chains requests 20 and 30.
        if (!isFirst) {
            sendGetRequest("http://203.0.113.10/phone/member/user/taskList" + "?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
        }
        isFirst = false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_dingdan:
                //我的订单
                startActivity(new Intent(MemberActivity.this, OrderMineActivity.class));
                break;
            case R.id.btn_mail:
                startActivity(new Intent(MemberActivity.this, MailActivity.class));
                break;
            case R.id.tv_rule:
                startActivity(new Intent(MemberActivity.this, MemberRuleActivity.class));
                break;
        }
    }

    /**
     * Every branch returns false. In every case except 171, parse failures are caught and printed,
     * and a code other than "0" is ignored without any message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //任务列表
                try {
                    // The code field is compared as the string "0", so a numeric or missing code
                    // counts as failure.
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jb.getString("code"))) {
                        JSONArray jsonArray = jb.getJSONArray("data");
                        // When data is null the old list stays on screen unchanged.
                        if (jsonArray == null) {
                            return false;
                        }
                        // Clearing first stops rows from repeating; the adapter refresh comes only
                        // after all rows are parsed.
                        taskList.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            HuiyuanTask task = new HuiyuanTask();
                            task.parse(jsonArray.getJSONObject(i));
                            taskList.add(task);
                        }
                        adapter.notifyDataSetChanged();
                        // These follow-up requests fire after each successful list load, so points
                        // and member data refresh after a claim as well.
                        sendGetRequest("http://203.0.113.10/phone/index/userIntegralsGrowth?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise()
                                + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 20);
                        sendGetRequest("http://203.0.113.10/phone/member/user/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 30);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                //领取
                try {
                    // Dismissed before parsing, so the dialog closes even when the reply cannot be
                    // parsed.
                    mProgressDialog.dismiss();
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jb.getString("code"))) {
                        new ViewUtil().toast(this, "领取成功");
                        // Reloading the list updates task statuses and, through the chain in case
                        // 1, today's points and member data.
                        sendGetRequest("http://203.0.113.10/phone/member/user/taskList" + "?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    signModel = new SignModel();
                    signModel.parse(jb.getJSONObject("data"));
                    // Kept for the toast in case 16, because the add reply's content is not read
                    // for the point count.
                    todayPoint = signModel.getTodayPoint();
                    //判断今日领取与否
                    if (signModel.isTodaySign()) {
                        return false;
                    }
                    // Built once. Its button sends the add request as code 16 and closes the
                    // dialog straight away.
                    if (dialogSignNew == null) {
                        dialogSignNew = new DialogSignNew(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendGetRequest("http://203.0.113.10/phone/new/sign/add/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 16);
                                dialogSignNew.cancleNormalDialog();
                            }
                        }, signModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jb.getString("code"))) {
                        // Shows todayPoint, which was saved from response 15.
                        new ViewUtil().toast(this, "今日签到领取" + todayPoint + "积分");
                        // Uses code 17 instead of 15 so the fresh data updates the existing dialog
                        // and does not go through the build path again.
                        sendGetRequest("http://203.0.113.10/phone/new/sign/getSignDate/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    signModel = new SignModel();
                    signModel.parse(jb.getJSONObject("data"));
                    if (dialogSignNew != null) {
                        dialogSignNew.updateView(signModel);
                    }
                    // Posts code 171 through sendMessage with 1000 as its delay, leaving the
                    // updated dialog in view before the share screen opens.
                    Message message = new Message();
                    message.what = 171;
                    sendMessage(message, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 171:
                // Closes the dialog and opens the share screen, with the day count taken from the
                // signModel of response 17.
                dialogSignNew.cancleNormalDialog();
                //分享界面
                Intent intent = new Intent(MemberActivity.this, ShareActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("come", 1);
                intent.putExtra("day", signModel.getDays());
                startActivity(intent);
                break;
            case 20:
                try {
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jb.getString("code"))) {
                        JSONObject jo = jb.getJSONObject("data");
                        if (jo != null) {
                            // The value is also stored in userInfoDetail, so a later updateView
                            // call shows the same number.
                            tvAddpoint.setText("今日已获得积分：" + jo.getIntValue("add"));
                            MyApplication.userInfoDetail.setAddPoint(jo.getIntValue("add"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30:
                //更新会员信息
                try {
                    JSONObject jb = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jb.getString("code"))) {
                        JSONObject jo = jb.getJSONObject("data");
                        if (jo != null) {
                            // A new object replaces the shared one rather than updating it. Cards
                            // read it only when bound, so updateView changes just the points
                            // label.
                            MyApplication.huiyuan = new UserHuiyuan();
                            MyApplication.huiyuan.parse(jo);
                            updateView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    int todayPoint;

    MZBannerView mMZBanner;

    /**
     * Reads the point count cached in userInfoDetail, which response 20 keeps current.
     */
    public void updateView() {
        tvAddpoint.setText("今日已获得积分：" + MyApplication.userInfoDetail.getAddPoint());
    }

    /**
     * Stateless apart from its cached views: createView looks them up once, and onBind fills them
     * from the global member and user data plus the page's level number.
     */
    public static class BannerViewHolder implements MZViewHolder<Integer> {
        TextView tvName, tvLevel, tva1, tva2, tva3, tva4, tva5, tva6;
        ProgressBar pbLevel;
        ImageView iv1, iv2, iv3, iv4, iv5, iv6, ivp, ivCurrent;
        CircleImageView ivHead;
        RelativeLayout itemView;

        /**
         * Inflated with no parent; all child views are looked up here so onBind can reuse them
         * without searching again.
         */
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.view_member_card, null);
            tvLevel = (TextView) view.findViewById(R.id.tv_level);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tva1 = (TextView) view.findViewById(R.id.tva1);
            tva2 = (TextView) view.findViewById(R.id.tva2);
            tva3 = (TextView) view.findViewById(R.id.tva3);
            tva4 = (TextView) view.findViewById(R.id.tva4);
            tva5 = (TextView) view.findViewById(R.id.tva5);
            tva6 = (TextView) view.findViewById(R.id.tva6);
            iv1 = (ImageView) view.findViewById(R.id.iv1);
            iv2 = (ImageView) view.findViewById(R.id.iv2);
            iv3 = (ImageView) view.findViewById(R.id.iv3);
            iv4 = (ImageView) view.findViewById(R.id.iv4);
            iv5 = (ImageView) view.findViewById(R.id.iv5);
            iv6 = (ImageView) view.findViewById(R.id.iv6);
            ivCurrent = (ImageView) view.findViewById(R.id.iv_current);
            pbLevel = (ProgressBar) view.findViewById(R.id.pb_level);
            ivp = (ImageView) view.findViewById(R.id.ivp);
            ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
            itemView = (RelativeLayout) view.findViewById(R.id.rl_bg);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            // 数据绑定
            tvName.setText("" + MyApplication.userInfoDetail.getName());
            tvLevel.setText("Lv" + data + "会员专享");
            // The bar spans the current level band. For example, with min 100, upgrade 300 and
            // experience 180, max is 200 and progress is 80. Every card shows the member's own
            // progress, whatever its level.
            pbLevel.setMax(MyApplication.huiyuan.getUpgradeExperience() - MyApplication.huiyuan.getMinExperience());
            pbLevel.setProgress(MyApplication.huiyuan.getExperience() - MyApplication.huiyuan.getMinExperience());
            // The current-level marker appears only on the card whose page level equals the
            // member's level.
            if (MyApplication.huiyuan.getLevel() == data) {
                ivCurrent.setVisibility(View.VISIBLE);
            } else {
                ivCurrent.setVisibility(View.GONE);
            }
            // Entry data-1 of the level list is split on underscores into perk titles. Part k
            // fills slot k, so "a_b_c" fills slots 1 to 3. Parts beyond the sixth match no case,
            // and slots without a part are not changed here.
            String[] levelInfo = ((String) MyApplication.huiyuan.getLevelInfoList().get(data - 1)).split("_");
            if (levelInfo != null) {
                for (int k = 1; k < levelInfo.length + 1; k++) {
                    switch (k) {
                        case 1:
                            addLevelIcon(data, levelInfo[k - 1], tva1, iv1);
                            break;
                        case 2:
                            addLevelIcon(data, levelInfo[k - 1], tva2, iv2);
                            break;
                        case 3:
                            addLevelIcon(data, levelInfo[k - 1], tva3, iv3);
                            break;
                        case 4:
                            addLevelIcon(data, levelInfo[k - 1], tva4, iv4);
                            break;
                        case 5:
                            addLevelIcon(data, levelInfo[k - 1], tva5, iv5);
                            break;
                        case 6:
                            addLevelIcon(data, levelInfo[k - 1], tva6, iv6);
                            break;
                    }
                }
            }
            // Each level 1 to 6 gets its own label colour and card background; any other value
            // leaves both as they are.
            switch (data) {
                case 1:
                    tvLevel.setTextColor(Color.parseColor("#8E8680"));
                    itemView.setBackgroundResource(R.drawable.huiyuan1_bg);
                    break;
                case 2:
                    tvLevel.setTextColor(Color.parseColor("#F28F8C"));
                    itemView.setBackgroundResource(R.drawable.huiyuan2_bg);
                    break;
                case 3:
                    tvLevel.setTextColor(Color.parseColor("#FE9139"));
                    itemView.setBackgroundResource(R.drawable.huiyuan3_bg);
                    break;
                case 4:
                    tvLevel.setTextColor(Color.parseColor("#1D8BE9"));
                    itemView.setBackgroundResource(R.drawable.huiyuan4_bg);
                    break;
                case 5:
                    tvLevel.setTextColor(Color.parseColor("#8857F1"));
                    itemView.setBackgroundResource(R.drawable.huiyuan5_bg);
                    break;
                case 6:
                    tvLevel.setTextColor(Color.parseColor("#FA8376"));
                    itemView.setBackgroundResource(R.drawable.huiyuan6_bg);
                    break;
            }
            // Passes the level and the ivp view to ZongViewUtil.addJiaobiao.
            ZongViewUtil.addJiaobiao(data, ivp);
            // Loads the user's head photo into the round image through the shared ImageLoaderUtils
            // instance.
            ImageLoaderUtils.getInstance(context).displayImage(MyApplication.userInfoDetail.getHeadPhoto(), ivHead);
        }
    }

    /**
     * Makes both views visible, writes the title (a null title shows as "null" through string
     * concatenation) and picks a drawable by level and exact title. If the title matches none of
     * the six names, or the level is outside 1 to 6, the image view keeps whatever image it had
     * before.
     */
    public static void addLevelIcon(int position, String title, TextView tv, ImageView iv) {
        tv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.VISIBLE);
        tv.setText("" + title);
        switch (position) {
            case 1:
                if ("等级头像".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan1_g1);
                } else if ("积分兑好礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan1_g2);
                } else if ("等级特权礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan1_g3);
                } else if ("积分加速1.1倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan1_g4);
                } else if ("积分加速1.2倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan1_g5);
                } else if ("福特定制礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan1_g6);
                }
                break;
            case 2:
                if ("等级头像".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g1);
                } else if ("积分兑好礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g2);
                } else if ("等级特权礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g3);
                } else if ("积分加速1.1倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g4);
                } else if ("积分加速1.2倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g5);
                } else if ("福特定制礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g6);
                }
                break;
            case 3:
                if ("等级头像".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan3_g1);
                } else if ("积分兑好礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan3_g2);
                } else if ("等级特权礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan3_g3);
                } else if ("积分加速1.1倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan3_g4);
                } else if ("积分加速1.2倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan3_g5);
                } else if ("福特定制礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan3_g6);
                }
                break;
            case 4:
                if ("等级头像".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan4_g1);
                } else if ("积分兑好礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan4_g2);
                } else if ("等级特权礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan4_g3);
                } else if ("积分加速1.1倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan4_g4);
                } else if ("积分加速1.2倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan4_g5);
                } else if ("福特定制礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan4_g6);
                }
                break;
            case 5:
                if ("等级头像".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan5_g1);
                } else if ("积分兑好礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan5_g2);
                } else if ("等级特权礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan5_g3);
                } else if ("积分加速1.1倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan5_g4);
                } else if ("积分加速1.2倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan5_g5);
                } else if ("福特定制礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan5_g6);
                }
                break;
            case 6:
                if ("等级头像".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g1);
                } else if ("积分兑好礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g2);
                } else if ("等级特权礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g3);
                } else if ("积分加速1.1倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g4);
                } else if ("积分加速1.2倍".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g5);
                } else if ("福特定制礼".equals(title)) {
                    iv.setImageResource(R.drawable.huiyuan2_g6);
                }
                break;
        }
    }
}
