/*
 * Shows two tabbed lists of audit records, one awaiting review and one already passed, and keeps
 * them in step with the server. onCreate builds the two fragments once through init(false), then
 * sends two GET requests whose replies are parsed in handleMessage. Tag 1 fills bkList and zsList,
 * and tag 2 fills zwList, a role list that is shared with both fragments. Passed records are
 * regrouped by orderList so that roles follow zwList's order, and init(true) then pushes the new
 * lists into the fragments. Fragments call back through update to re-query, and through message to
 * show a toast from handleMessage.
 */
package com.prilavia.w.sassandroid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.adapter.MyPagerAdapter;
import com.prilavia.w.sassandroid.adapter.UpdateLisener;
import com.prilavia.w.sassandroid.base.BaseFragmentActivity;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.fragment.exam.FragmentShenhe;
import com.prilavia.w.sassandroid.fragment.exam.FragmentTongguo;
import com.prilavia.w.sassandroid.mode.ShenheModel;
import com.prilavia.w.sassandroid.mode.ZhiweiModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExamShenheActivity extends BaseFragmentActivity implements UpdateLisener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * Index 0 holds the pending-review fragment and index 1 the passed one, and the casts in
     * init(true) and handleMessage depend on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * This array is handed to MyPagerAdapter. Its two entries are set in onCreate and rewritten
     * with counts after each successful query.
     */
    private String titles[] = new String[]{"", ""};
    private TextView tvTitle;
    private List<ShenheModel> zsList = new ArrayList<>();//已通过
    private List<ShenheModel> bkList = new ArrayList<>();//待审核
    /**
     * Role list from the tag-2 reply; orderList uses its order to sort the groups of passed
     * records.
     */
    private List<ZhiweiModel> zwList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_shenhe);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamShenheActivity.this.finish();
            }
        });

        titles[0] = "待审核";
        titles[1] = "已通过";
        // The fragments are created and the pager is bound before any request, so the fragment
        // casts in handleMessage find both entries.
        init(false);

        mQueue = Volley.newRequestQueue(this);
        mProgressDialog = new WaitProgressDialog(this);
        mHandler = new Handler(this);

        // Tag 1 loads both audit lists for the current dealer, and tag 2 loads the enterprise's
        // role list. The replies can arrive in either order, so orderList may run while zwList is
        // still empty, in which case groups keep their first-seen order.
        sendGetRequest("http://203.0.113.10/phone/audit/query?dealerId=" + MyApplication.dealerId, 1);
        sendGetRequest("http://203.0.113.10/phone/audit/roleList?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 2);
    }

    /**
     * With notify false, it creates the two fragments, sets this activity as each one's update
     * listener, and attaches the adapter to the pager and tab strip. It must run once this way
     * before any call with true. With notify true, it only refreshes the adapter and hands the
     * current bkList and zsList to the fragments.
     */
    private void init(boolean notify) {
        if (!notify) {
            FragmentTongguo tongguo = new FragmentTongguo();
            tongguo.setUpdateLisener(this);
            FragmentShenhe shenhe = new FragmentShenhe();
            shenhe.setUpdateLisener(this);
            fragments.add(shenhe);
            fragments.add(tongguo);

            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
            ((FragmentShenhe) fragments.get(0)).updateData(bkList);
            ((FragmentTongguo) fragments.get(1)).updateData(zsList);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                // Shows text posted by message(); what 11 keeps these toasts apart from the
                // request tags 1 and 2.
                Toast.makeText(this, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                try {
                    JSONObject json = JSON.parseObject(msg.obj.toString());
                    // A code of "0" marks success; any other code shows the server's msg text
                    // instead.
                    if ("0".equals(json.getString("code"))) {
                        JSONArray rows = json.getJSONObject("data").getJSONArray("已通过");
                        JSONArray rows2 = json.getJSONObject("data").getJSONArray("待审核");
                        // Both lists are cleared before refilling, so a repeat query after
                        // update() does not append duplicates.
                        zsList.clear();
                        bkList.clear();
                        String jingxiaodianName = null;
                        for (int i = 0; i < rows.size(); i++) {
                            ShenheModel model = new ShenheModel();
                            model.parse2(rows.getJSONObject(i));
                            zsList.add(model);
                            // The header title comes from the first passed record, and later
                            // records do not change it.
                            if (jingxiaodianName == null) {
                                jingxiaodianName = model.getJingxiaodian();
                            }
                        }
                        for (int i = 0; i < rows2.size(); i++) {
                            ShenheModel model = new ShenheModel();
                            // Pending rows are parsed with parse3, while passed rows use parse2.
                            model.parse3(rows2.getJSONObject(i));
                            bkList.add(model);
                        }
                        tvTitle.setText("" + jingxiaodianName);

                        // Sorting runs before the counts are taken and before the lists are pushed
                        // to the fragments, so both see the grouped order.
                        orderList();

                        // Counts are appended to the tab titles; for example, 3 pending and 5
                        // passed records give titles ending in (3) and (5).
                        titles[0] = "待审核(" + bkList.size() + ")";
                        titles[1] = "已通过(" + zsList.size() + ")";
                        init(true);
                    } else {
                        Toast.makeText(this, "" + json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse error is only printed, and init(true) is skipped, so the fragments
                    // are not refreshed.
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject json = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(json.getString("code"))) {
                        JSONArray rows = json.getJSONArray("data");
                        // After refilling, the same zwList instance is passed to both fragments,
                        // and orderList reads it on the next tag-1 reply.
                        zwList.clear();
                        for (int i = 0; i < rows.size(); i++) {
                            ZhiweiModel model = new ZhiweiModel();
                            model.parse(rows.getJSONObject(i));
                            zwList.add(model);
                        }

                        ((FragmentShenhe) fragments.get(0)).setZwList(zwList);
                        ((FragmentTongguo) fragments.get(1)).setZwList(zwList);
                    } else {
                        Toast.makeText(this, "" + json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    /*
               *
              * 排序，按照职位列表的顺序分组排序
               *
               * */
    public void orderList() {
        // Groups passed records by role in first-seen order and marks the first record of each
        // group with setFirst(true); a null or empty role is replaced by the placeholder "无职位".
        // Roles found in zwList are then placed first, in zwList's order, and unmatched roles
        // follow in first-seen order. Example: roles B, A, B, C with zwList A, B give a1, b1, b2,
        // c1, where b2 is the only record not marked first.
        List<String> zhiweiList = new ArrayList<>();//所有职位
        Map<String, List<ShenheModel>> map = new HashMap<>();
        for (ShenheModel model : zsList) {
            String zhiwei = model.getZhiwei();
            if (zhiwei == null || "".equals(zhiwei)) {
                zhiwei = "无职位";
                model.setZhiwei("无职位");
            }
            List<ShenheModel> list0 = map.get(zhiwei);
            if (list0 == null) {
                zhiweiList.add(zhiwei);
                list0 = new ArrayList<>();
                map.put(zhiwei, list0);
                model.setFirst(true);
            } else {
                model.setFirst(false);
            }
            list0.add(model);
        }

        // zsList is emptied here, but its records are still held in map and are added back from
        // there.
        zsList.clear();
        List<String> newZhiweiList = new ArrayList<>();
        for (ZhiweiModel model : zwList) {
            // Removing a matched role from zhiweiList stops it from being added twice and leaves
            // only unmatched roles to be appended afterwards.
            for (int i = zhiweiList.size() - 1; i >= 0; i--) {
                if (zhiweiList.get(i).equals(model.getName())) {
                    newZhiweiList.add(zhiweiList.get(i));
                    zhiweiList.remove(i);
                    break;
                }
            }
        }

        newZhiweiList.addAll(zhiweiList);
        for (String zhiwei : newZhiweiList) {
            // Each role is found by scanning the map entries; a role with no entry adds nothing.
            Set<Map.Entry<String, List<ShenheModel>>> entrySet = map.entrySet();
            for (Map.Entry<String, List<ShenheModel>> entry : entrySet) {
                if (zhiwei.equals(entry.getKey())) {
                    zsList.addAll((Collection<ShenheModel>) entry.getValue());
                    break;
                }
            }
        }
    }

    @Override
    public void update(int type) {
        // The type argument is not used. Any update from a fragment re-runs the tag-1 query, which
        // reloads both lists and refreshes the tabs.
        sendGetRequest("http://203.0.113.10/phone/audit/query?dealerId=" + MyApplication.dealerId, 1);
    }

    @Override
    public void message(String msg) {
        // Wraps the text in a what-11 message so that handleMessage shows the toast.
        Message message = new Message();
        message.obj = msg;
        message.what = 11;
        sendMessage(message);
    }
}
