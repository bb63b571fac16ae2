/*
 * Lists the current user's mall orders, filtered by a status tab, and lets each row be opened,
 * deleted, cancelled or shown in a DialogOrderId. updateSelect highlights a tab, stores the status
 * query fragment and calls updateData, which asks for page 1 with request code 1; that reply
 * replaces the list. The adapter's load callback asks for the next page with code 3, and that
 * reply appends rows. A successful delete (code 2) or cancel (code 12) reloads page 1. The adapter
 * callbacks and the reply handlers share orderInfoList, page, status and currentCount.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.OrderListAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.OrderInfo;
import com.prilavia.w.sassandroid.view.DialogOrderId;
import com.prilavia.w.sassandroid.view.DialogWarn;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    @ViewFindById(R.id.tv_quanbu)
    TextView tvBuanbu;
    @ViewFindById(R.id.tv_fahuo)
    TextView tvFahuo;
    @ViewFindById(R.id.tv_shouhuo)
    TextView tvShouhuo;
    @ViewFindById(R.id.tv_wancheng)
    TextView tvWancheng;
    @ViewFindById(R.id.listview)
    ListView listView;

    OrderListAdapter adapter;
    List<OrderInfo> orderInfoList;
    /**
     * Page number of the last list request; updateData resets it to 1 and only load increases it.
     */
    int page = 1;
    /**
     * Page size sent with every request; load compares currentCount with it.
     */
    int size = 20;
    /**
     * Query fragment, either "status=" followed by the chosen label or empty for all orders; it is
     * placed after an "&" in the list URL.
     */
    String status = "";
    /**
     * The label itself, used to pick which tab is highlighted.
     */
    String defaultStatus = "";
    /**
     * Number of rows in the most recent list reply, for page 1 or a later page; load uses it to
     * decide whether another page may exist.
     */
    int currentCount = 0;
    @Override
    public void loadView() {
        orderInfoList = new ArrayList<>();
        adapter = new OrderListAdapter(this, orderInfoList, new OrderListAdapter.ClickLisener() {
            @Override
            public void delete(int i) {
                // The request is sent only after the user confirms in the warning dialog, and the
                // row index is looked up at that moment.
                new DialogWarn(OrderListActivity.this, new DialogWarn.clickLisener() {
                    @Override
                    public void onClick() {
                        // The reply arrives as message 2; the progress dialog shown next is closed
                        // by the reload that follows success or by the error branch.
                        sendDeleteRequest2("http://203.0.113.1/phone/mall/deleteOrder" + "?id=" +  orderInfoList.get(i).getId(), "", 2);
                        mProgressDialog.show("删除中", true, false);
                    }
                }, "确定删除订单?").showNormalDialog();
            }

            @Override
            public void cancel(int i) {
                new DialogWarn(OrderListActivity.this, new DialogWarn.clickLisener() {
                    @Override
                    public void onClick() {
                        // Cancelling is a POST request whose reply arrives as message 12.
                        sendPostRequest("http://203.0.113.1/phone/mall/cancel" + "?id=" +  orderInfoList.get(i).getId(), "", 12);
                        mProgressDialog.show("取消中", true, false);
                    }
                }, "确定取消订单?").showNormalDialog();
            }

            @Override
            public void seewuli(int i) {
                DialogOrderId dialogOrderId = new DialogOrderId(OrderListActivity.this, orderInfoList.get(i));
                dialogOrderId.showNormalDialog();
            }

            @Override
            public void click(int i) {
                Intent intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
                intent.putExtra("orderId", orderInfoList.get(i).getId());
                startActivity(intent);
            }

            @Override
            public void load() {
                // A full page means there may be more orders to fetch
                if (currentCount == size){
                    // With size 20, a first reply of 20 rows lets load ask for page 2. If that
                    // page returns 7 rows, currentCount becomes 7 and further calls do nothing
                    // until a reload brings a full page again.
                    page ++;
                    sendGetRequest("http://203.0.113.1/phone/mall/orderList" + "?page=" + page + "&size=" + size + "&"
                                    + status + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(),
                            3);
                }

            }
        });
        listView.setAdapter(adapter);
        // The launching screen may pass one of the three status labels; a missing extra becomes
        // empty, which selects all orders.
        defaultStatus = getIntent().getStringExtra("status");
        if (defaultStatus == null)
            defaultStatus = "";
        // This call both highlights the first tab and sends the first list request.
        updateSelect(defaultStatus);
    }

    @Override
    public Object getView() {
        return R.layout.activity_order_list;
    }

    @Override
    public void click(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_quanbu:
                updateSelect("");
                break;
            case R.id.tv_fahuo:
                updateSelect("待发货");
                break;
            case R.id.tv_shouhuo:
                updateSelect("待收货");
                break;
            case R.id.tv_wancheng:
                updateSelect("已完成");
                break;
        }
    }

    public void updateSelect(String status){
        defaultStatus = status;
        // Labels are compared exactly; any value other than the three known labels falls through
        // to the all-orders branch with an empty filter.
        if ("待发货".equals(status)) {
            // The chosen tab is set to white and the other three to grey.
            tvFahuo.setTextColor(getResources().getColor(R.color.white));
            tvBuanbu.setTextColor(Color.parseColor("#CCCCCC"));
            tvShouhuo.setTextColor(Color.parseColor("#CCCCCC"));
            tvWancheng.setTextColor(Color.parseColor("#CCCCCC"));
            this.status = "status=待发货";
        } else if ("待收货".equals(status)) {
            tvShouhuo.setTextColor(getResources().getColor(R.color.white));
            tvFahuo.setTextColor(Color.parseColor("#CCCCCC"));
            tvBuanbu.setTextColor(Color.parseColor("#CCCCCC"));
            tvWancheng.setTextColor(Color.parseColor("#CCCCCC"));
            this.status = "status=待收货";
        } else if ("已完成".equals(status)) {
            tvWancheng.setTextColor(getResources().getColor(R.color.white));
            tvFahuo.setTextColor(Color.parseColor("#CCCCCC"));
            tvShouhuo.setTextColor(Color.parseColor("#CCCCCC"));
            tvBuanbu.setTextColor(Color.parseColor("#CCCCCC"));
            this.status = "status=已完成";
        } else {
            tvBuanbu.setTextColor(getResources().getColor(R.color.white));
            tvFahuo.setTextColor(Color.parseColor("#CCCCCC"));
            tvShouhuo.setTextColor(Color.parseColor("#CCCCCC"));
            tvWancheng.setTextColor(Color.parseColor("#CCCCCC"));
            this.status = "";
        }
        // Every change of tab starts again from page 1.
        updateData();
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try{
                    mProgressDialog.dismiss();
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        if (array == null)
                            break;
                        // Case 1 always answers a page-1 request from updateData, so the list is
                        // replaced rather than added to.
                        orderInfoList.clear();
                        // Recorded before parsing, so load knows whether this first page was full.
                        currentCount = array.size();
                        for(int i = 0; i < array.size(); i ++){
                            OrderInfo m = new OrderInfo();
                            JSONObject object1 = array.getJSONObject(i);
                            m.parse(object1);
                            orderInfoList.add(m);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
                break;
            case 2:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        // On success the list is reloaded from page 1, and the case 1 handler for
                        // that reply closes the progress dialog.
                        updateData();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(this, "后台数据异常,请重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }

                break;

            case 12:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        // The toast appears at once; the reloaded list follows when the case 1
                        // reply arrives.
                        Toast.makeText(OrderListActivity.this, "订单取消成功,兑换积分稍后退还", Toast.LENGTH_SHORT).show();
                        updateData();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(OrderListActivity.this, "后台数据异常,请重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
                break;
            case 3:
                try {
                    mProgressDialog.dismiss();
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        if (array == null)
                            break;
                        // Case 3 answers a load request: rows are added after those already shown,
                        // and currentCount counts this page only.
                        currentCount = array.size();
                        for (int i = 0; i < array.size(); i++) {
                            OrderInfo m = new OrderInfo();
                            JSONObject object1 = array.getJSONObject(i);
                            m.parse(object1);
                            orderInfoList.add(m);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }

                break;
        }
        return false;
    }
    public void updateData(){
        // Resetting the page here means the next load asks for page 2.
        page = 1;
        sendGetRequest("http://203.0.113.1/phone/mall/orderList" + "?page=" + page + "&size=" + size + "&"
                + status + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(),
                1);
    }


}
