/*
 * Shows coupon records in two tabs backed by one list. loadView sends two requests at once,
 * status=0 tagged 1 and status=1 tagged 2, both keyed by the enterprise user id. handleMessage
 * parses reply 1 into lInfos and reply 2 into rInfos. dingdanInfos, the adapter's list, holds a
 * copy of whichever cache isValidate selects: false selects the left button, true the right. The
 * replies may arrive in either order. A tab switched to before its reply arrives shows an empty
 * list until that reply is stored and pushed.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.YuihuiquanAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.DingdanInfo;

import java.util.ArrayList;
import java.util.List;

public class YouhuiquanActivity extends BaseActivity {
    @ViewFindById(R.id.listView)
    private ListView listView;
    private YuihuiquanAdapter adapter;
    private List<DingdanInfo> dingdanInfos = new ArrayList<>();
    private List<DingdanInfo> lInfos = new ArrayList<>();
    private List<DingdanInfo> rInfos = new ArrayList<>();
    @ViewFindById(R.id.btn_left)
    private Button btnLeft;
    @ViewFindById(R.id.btn_right)
    private Button btnRight;

    /**
     * false means the left tab is shown, which is the starting state styled in loadView; true
     * means the right tab.
     */
    private boolean isValidate = false;

    @Override
    public void loadView() {
        btnLeft.setBackgroundResource(R.drawable.btn_paihang_left_yes);
        adapter = new YuihuiquanAdapter(this, dingdanInfos);
        listView.setAdapter(adapter);

        // Nothing orders the two replies; the what codes 1 and 2 are how handleMessage tells them
        // apart.
        sendGetRequest("http://203.0.113.10/phone/order/coupons/coupons?status=0&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
        sendGetRequest("http://203.0.113.10/phone/order/coupons/coupons?status=1&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 2);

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
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Any non-"0" code, a missing "data" object or a parse error leaves lInfos and
                    // the shown list unchanged, and no message is shown.
                    if ("0".equals(object.getString("code"))) {
                        object = object.getJSONObject("data");
                        JSONArray list = object.getJSONArray("list");
                        // Returning here skips the break, but the result is the same false
                        // returned at the end of the method.
                        if (list == null) {
                            return false;
                        }
                        // Cleared before refilling, so a repeated reply replaces the entries
                        // instead of duplicating them.
                        lInfos.clear();
                        for (int i = 0; i < list.size(); i++) {
                            DingdanInfo k = new DingdanInfo();
                            k.parse(list.getJSONObject(i));
                            lInfos.add(k);
                        }
                        // Pushed to the adapter only while the left tab is the one shown.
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
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        object = object.getJSONObject("data");
                        JSONArray list = object.getJSONArray("list");
                        if (list == null) {
                            return false;
                        }
                        // Stored here, and pushed to the adapter only while the right tab is
                        // the one shown.
                        rInfos.clear();
                        for (int i = 0; i < list.size(); i++) {
                            DingdanInfo k = new DingdanInfo();
                            k.parse(list.getJSONObject(i));
                            rInfos.add(k);
                        }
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
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_left:
                // The guard makes tapping the already-selected tab do nothing, so the list is not
                // rebuilt.
                if (isValidate) {
                    isValidate = false;
                    btnLeft.setBackgroundResource(R.drawable.btn_paihang_left_yes);
                    btnRight.setBackgroundResource(R.drawable.btn_paihang_right_no2);

                    // The cache is copied into dingdanInfos rather than assigned, because the
                    // adapter was built over the dingdanInfos object.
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
        }
    }
}
