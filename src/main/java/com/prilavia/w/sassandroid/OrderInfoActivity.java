/*
 * Loads one mall order, chosen by the orderId intent extra, and fills the detail views from it.
 * loadView sends the GET request. On message 1 with response code "0", handleMessage parses the
 * data object into an OrderInfo and writes each of its fields into a view.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.OrderInfo;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.view.DialogOrderId;

public class OrderInfoActivity extends BaseActivity {
    @ViewFindById(R.id.tv_address)
    TextView tvAddress;
    @ViewFindById(R.id.tv_name)
    TextView tvName;
    @ViewFindById(R.id.tv_phone)
    TextView tvPhone;
    @ViewFindById(R.id.iv_p)
    ImageView ivPhoto;
    @ViewFindById(R.id.tv12)
    TextView tvProductName;
    @ViewFindById(R.id.tv_point)
    TextView tvPoint;
    @ViewFindById(R.id.tv_num)
    TextView tvNum;
    @ViewFindById(R.id.tv_price)
    TextView tvPrice;
    @ViewFindById(R.id.tv_oripoint)
    TextView tvOriPoint;
    @ViewFindById(R.id.tv_orderno)
    TextView tvOrderNo;
    @ViewFindById(R.id.tv_paytime)
    TextView tvPaytime;
    @ViewFindById(R.id.tv_sendtime)
    TextView tvSendtime;
    @ViewFindById(R.id.tv_finshtime)
    TextView tvFinshtime;
    @ViewFindById(R.id.tv_skuname)
    TextView tvSkuname;
    /**
     * Holds the most recently parsed order; it is set only after a successful reply.
     */
    OrderInfo orderInfo;
    DialogOrderId dialogOrderId;
    @Override
    public void loadView() {
        // Without the extra the id defaults to 0; request code 1 sends the reply to case 1 of
        // handleMessage.
        sendGetRequest("http://203.0.113.1/phone/mall/info?id=" + this.getIntent().getIntExtra("orderId", 0), 1);
    }

    @Override
    public Object getView() {
        return R.layout.activity_order_info;
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Dismissed before parsing, so the progress dialog closes whether the reply is
                // valid or not.
                mProgressDialog.dismiss();
                try{
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        JSONObject object1 = object.getJSONObject("data");
                        orderInfo = new OrderInfo();
                        orderInfo.parse(object1);
                        // Prefixing an empty string shows a null field as the text "null" instead
                        // of throwing.
                        tvName.setText("" + orderInfo.getUsername());
                        tvPhone.setText("" + orderInfo.getPhone());
                        tvAddress.setText("" + orderInfo.getDeAddress());
                        tvProductName.setText("" + orderInfo.getProductName());
                        // The unit price is worked out from the total: an order of 3 items with
                        // oriPoint 300 shows 100, followed by the same suffix as the other point
                        // fields.
                        tvPoint.setText(orderInfo.getOriPoint() / orderInfo.getNum() + "积分");
                        tvNum.setText("x" + orderInfo.getNum());
                        // Buy points and the original point total are shown side by side, each
                        // with the same suffix.
                        tvPrice.setText(orderInfo.getBuyPoint() + "积分");
                        tvOriPoint.setText(orderInfo.getOriPoint() + "积分");
                        tvOrderNo.setText(""  + orderInfo.getOrderNo());
                        tvPaytime.setText(""  + orderInfo.getBuyTime());
                        tvSendtime.setText(""  + orderInfo.getSendTime());
                        tvFinshtime.setText("" + orderInfo.getFinishTime());
                        tvSkuname.setText("" + orderInfo.getSkuName());
                        ImageLoaderUtils.getInstance(this).displayImage(
                                "" + orderInfo.getPhoto(), ivPhoto);
                    }
                }catch(Exception e){
                    e.printStackTrace();

                }
                break;
        }
        return false;
    }
}
