/*
 * Lists the user's orders in two tabs: in progress (status=0) and completed (status=1). loadView
 * requests both at once with ids 1 and 2. Each reply fills its own cache, lInfos or rInfos, and is
 * copied into the adapter's list only when its tab is showing. The tab buttons swap backgrounds
 * and copy the matching cache, so switching tabs never refetches.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.DingdanAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.DingdanInfo;

import java.util.ArrayList;
import java.util.List;

public class DingdanActivity extends BaseActivity {
    @ViewFindById(R.id.btn_left)
    private Button btnLeft;
    @ViewFindById(R.id.btn_right)
    private Button btnRight;
    @ViewFindById(R.id.tv_name)
    private TextView tvTitle;

    @ViewFindById(R.id.listView)
    private ListView listView;
    private DingdanAdapter adapter;
    /**
     * Backing list the adapter was built with. Every update clears it and copies in one of the two
     * caches.
     */
    private List<DingdanInfo> dingdanInfos = new ArrayList<>();
    private List<DingdanInfo> lInfos = new ArrayList<>();
    private List<DingdanInfo> rInfos = new ArrayList<>();
    /**
     * False while the left, in-progress tab shows; true for the completed tab.
     */
    private boolean isValidate = false;

    @Override
    public void loadView() {

        btnLeft.setText("进行中");
        btnRight.setText("已完成");
        tvTitle.setText("我的订单");
        adapter = new DingdanAdapter(this, dingdanInfos);
        listView.setAdapter(adapter);


        // The replies may arrive in either order. Because each has its own cache, a tab selected
        // later still finds its data.
        sendGetRequest("http://203.0.113.10/phone/order/coupons/order?status=0&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
        sendGetRequest("http://203.0.113.10/phone/order/coupons/order?status=1&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 2);


    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_youhuiquan;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        // A missing list returns early and keeps the old cache. A non-zero code or
                        // a parse error also leaves it unchanged.
                        if (jsonArray == null) {
                            return false;
                        }
                        lInfos.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            DingdanInfo dingdanInfo = new DingdanInfo();
                            dingdanInfo.parse2(jsonArray.getJSONObject(i));
                            lInfos.add(dingdanInfo);
                        }
                        // Push to the screen only when the in-progress tab is the one showing.
                        if (!isValidate) {
                            dingdanInfos.clear();
                            dingdanInfos.addAll(lInfos);
                            adapter.notifyDataSetChanged();
                        }


                    }

                } catch (Exception e) {
                    // malformed responses are ignored
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        if (jsonArray == null) {
                            return false;
                        }
                        rInfos.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            DingdanInfo dingdanInfo = new DingdanInfo();
                            dingdanInfo.parse2(jsonArray.getJSONObject(i));
                            rInfos.add(dingdanInfo);
                        }
                        // Same rule for the completed cache.
                        if (isValidate) {
                            dingdanInfos.clear();
                            dingdanInfos.addAll(rInfos);
                            adapter.notifyDataSetChanged();
                        }

                    }

                } catch (Exception e) {
                    // malformed responses are ignored
                }
                break;
        }
        return false;
    }

    @Override
    public void click(View v) {

        switch (v.getId()) {
            case R.id.btn_left:

                // Tapping the tab that is already selected does nothing.
                if (isValidate) {

                    isValidate = false;
                    btnLeft.setBackgroundResource(R.drawable.btn_paihang_left_yes);
                    btnRight.setBackgroundResource(R.drawable.btn_paihang_right_no2);
                    dingdanInfos.clear();
                    dingdanInfos.addAll(lInfos);
                    adapter.notifyDataSetChanged();
                }

                break;

            case R.id.btn_right:

                if (!isValidate) {
                    isValidate = true;
                    btnLeft.setBackgroundResource(R.drawable.btn_paihang_left_no2);
                    btnRight.setBackgroundResource(R.drawable.btn_paihang_right_yes);
                    dingdanInfos.clear();
                    dingdanInfos.addAll(rInfos);
                    adapter.notifyDataSetChanged();

                }

                break;

            case R.id.iv_back:
                finish();

        }


    }
}
