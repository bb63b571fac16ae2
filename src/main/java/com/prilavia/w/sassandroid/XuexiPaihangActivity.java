/*
 * Shows a ranking list with a week/month toggle, and the current user's own rank, name and points
 * above it. loadView selects the week tab and sends a single request (code 1) carrying the
 * enterprise id, tagId and user id. handleMessage reads both periods from that one reply into
 * weekModels, monthModels, mineInfoWeek/mineInfoMonth and weekIndex/monthIndex. The adapter's list
 * paihangModels is refilled from whichever cache isWeek selects, both after the reply and on each
 * tab click. Switching tabs therefore needs no new request, and setMineView fills the user's row
 * from the same isWeek choice.
 */
package com.prilavia.w.sassandroid;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.PaihangNewAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.PaihangModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class XuexiPaihangActivity extends BaseActivity {
    /**
     * Comes from the "tagId" intent extra, defaulting to 1, and is used only as a query parameter
     * of the ranking request.
     */
    private int tagId;
    @ViewFindById(R.id.lv_paihang)
    private ListView lvPaihang;
    @ViewFindById(R.id.cv_head)
    private CircleImageView cvHead;
    @ViewFindById(R.id.et_username)
    private TextView tvUserName;
    @ViewFindById(R.id.tv_index)
    private TextView tvIndex;
    @ViewFindById(R.id.tv_point)
    private TextView tvPoint;
    @ViewFindById(R.id.btn_week)
    private TextView btnWeek;
    @ViewFindById(R.id.btn_month)
    private TextView btnMonth;
    @ViewFindById(R.id.ll_month)
    LinearLayout llMonth;
    @ViewFindById(R.id.ll_week)
    LinearLayout llWeek;
    @ViewFindById(R.id.ivp)
    ImageView ivp;
    private PaihangNewAdapter paihangAdapter;
    @ViewFindById(R.id.pb_level)
    private ProgressBar pbLevel;
    /**
     * Backing list of the adapter. It only ever holds the entries copied from weekModels or
     * monthModels, depending on the shown tab.
     */
    private List<PaihangModel> paihangModels = new ArrayList<>();

    private List<PaihangModel> weekModels = new ArrayList<>();
    private List<PaihangModel> monthModels = new ArrayList<>();
    /**
     * The user's own rank for each period, shown in tvIndex by setMineView. getIntValue yields 0
     * when the key is absent.
     */
    private int monthIndex;
    private int weekIndex;
    /**
     * Starts true to match the week styling applied in loadView. It picks which cached list, rank
     * and mineInfo model the screen shows.
     */
    private boolean isWeek = true;
    /**
     * Created up front and filled in place by parse in handleMessage, so setMineView always has a
     * model to read.
     */
    private PaihangModel mineInfoMonth = new PaihangModel();
    private PaihangModel mineInfoWeek = new PaihangModel();
    @Override
    public void loadView() {
        tagId = getIntent().getIntExtra("tagId", 1);
        llWeek.setBackgroundResource(R.drawable.btn_white);
        llMonth.setBackgroundResource(0);
        btnWeek.setTextColor(getResources().getColor(R.color.paihang_blue));
        btnMonth.setTextColor(getResources().getColor(R.color.white));
        // Concatenating "" turns a null head photo into the string "null" rather than passing null
        // to the loader.
        ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto()+"", cvHead);
        ZongViewUtil.addJiaobiao(ivp);

        paihangAdapter = new PaihangNewAdapter(this, paihangModels);
        // true goes with the week tab; the month click in click sets it to false.
        paihangAdapter.setFlag(true);
        lvPaihang.setAdapter(paihangAdapter);
        ZongViewUtil.addJiaobiao(ivp);


        sendGetRequest("http://203.0.113.10/phone/user/getPaihang?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise()+"&tagId="+tagId+"&userId="+MyApplication.userId, 1);


        // Dismissed as the first step of handleMessage case 1, so it closes even when the reply
        // fails to parse.
        mProgressDialog.show("查询中",true,false);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_xuexi_paihang;
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_week:
                // Tapping the already-selected tab still rebuilds the list from the cache; neither
                // tab makes a network request.
                isWeek = true;
                paihangAdapter.setFlag(true);
                llWeek.setBackgroundResource(R.drawable.btn_white);
                llMonth.setBackgroundResource(0);
                btnWeek.setTextColor(getResources().getColor(R.color.paihang_blue));
                btnMonth.setTextColor(getResources().getColor(R.color.white));
                paihangModels.clear();
                // Entries are copied in rather than reassigning the field, because the adapter was
                // built over the paihangModels object.
                for (int i = 0; i < weekModels.size(); i++) {
                    paihangModels.add(weekModels.get(i));
                }
                paihangAdapter.notifyDataSetChanged();

                setMineView();
                break;
            case R.id.ll_month:
                isWeek = false;
                paihangAdapter.setFlag(false);
                llWeek.setBackgroundResource(0);
                llMonth.setBackgroundResource(R.drawable.btn_white);
                btnWeek.setTextColor(getResources().getColor(R.color.white));
                btnMonth.setTextColor(getResources().getColor(R.color.paihang_blue));

                paihangModels.clear();
                for (int i = 0; i < monthModels.size(); i++) {
                    paihangModels.add(monthModels.get(i));
                }
                paihangAdapter.notifyDataSetChanged();
                setMineView();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    mProgressDialog.dismiss();

                    JSONObject o = JSON.parseObject(msg.obj.toString());
                    // All ranking data sits under "data" and no "code" field is read. A null data
                    // object goes to the R.string.fuwuyichang toast.
                    JSONObject object = o.getJSONObject("data");

                    if (object != null) {
                        mineInfoWeek.parse(object.getJSONObject("mineInfoWeek"));
                        mineInfoMonth.parse(object.getJSONObject("mineInfoMonth"));
                        weekIndex = object.getIntValue("weekIndex");
                        monthIndex = object.getIntValue("monthIndex");

                        JSONArray week = object.getJSONArray("weekInfo");
                        // If the week array is absent, the previous weekModels are kept rather
                        // than cleared. The month array below behaves the same way.
                        if (week != null) {
                            weekModels.clear();
                            for (int i = 0; i < week.size(); i++) {
                                PaihangModel model = new PaihangModel();
                                // The rank is the 1-based array position, set before parse. For
                                // example, the element at i = 2 gets index 3.
                                model.setIndex(i + 1);
                                model.parse(week.getJSONObject(i));
                                weekModels.add(model);
                            }
                        }

                        JSONArray month = object.getJSONArray("monthInfo");
                        if (month != null) {
                            monthModels.clear();
                            for (int i = 0; i < month.size(); i++) {
                                PaihangModel model = new PaihangModel();
                                model.setIndex(i + 1);
                                model.parse(month.getJSONObject(i));
                                monthModels.add(model);
                            }
                        }

                        paihangModels.clear();

                        // Only the shown period is pushed to the adapter; the other stays cached
                        // for the next tab click.
                        if (isWeek) {
                            paihangModels.clear();
                            for (int i = 0; i < weekModels.size(); i++) {
                                paihangModels.add(weekModels.get(i));
                            }
                            paihangAdapter.notifyDataSetChanged();
                        } else {
                            paihangModels.clear();
                            for (int i = 0; i < monthModels.size(); i++) {
                                paihangModels.add(monthModels.get(i));
                            }
                            paihangAdapter.notifyDataSetChanged();
                        }



                        setMineView();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }


    /**
     * The user's point value drives three things: the tvPoint text through NumberUtil.doubleP, the
     * progress value cast to int, and the bar colour. For example, 87.6 shows progress 87. The
     * colour is green at 90 or above, yellow above 60 and below 90, and red otherwise. So exactly
     * 60 is red and 60.5 is yellow.
     */
    public void setMineView(){
        PaihangModel mine;
        if(isWeek){
            tvIndex.setText(weekIndex+"");
            mine = mineInfoWeek;
        }else {
            tvIndex.setText(monthIndex+"");
            mine = mineInfoMonth;

        }
        tvUserName.setText(mine.getName() + "");
        tvPoint.setText(NumberUtil.doubleP(mine.getPoint())+"");
        pbLevel.setProgress((int) mine.getPoint());
        if(mine.getPoint()>=90){
            Drawable d = getResources().getDrawable(R.drawable.progress_paihang_green);
            // The replacement drawable copies the current drawable's bounds, so it occupies the
            // same area of the bar.
            d.setBounds(pbLevel.getProgressDrawable().getBounds());
            pbLevel.setProgressDrawable(d);
        }else if(mine.getPoint()<90&&mine.getPoint()>60){
            Drawable d = getResources().getDrawable(R.drawable.progress_paihang_yellow);
            d.setBounds(pbLevel.getProgressDrawable().getBounds());
            pbLevel.setProgressDrawable(d);
        }else {
            Drawable d = getResources().getDrawable(R.drawable.progress_paihang_red);
            d.setBounds(pbLevel.getProgressDrawable().getBounds());
            pbLevel.setProgressDrawable(d);
        }
    }
}
