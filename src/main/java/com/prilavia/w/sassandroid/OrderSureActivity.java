/*
 * Shows the confirmation page for exchanging a product for points. It reads the product, SKU,
 * quantity, price and an optional address from the launching Intent, fills the views, and lets the
 * user pick another address through AddressActivity. On confirmation it posts a buy request tagged
 * 1. handleMessage reads the reply and, on code "0", opens BuyFinishAcitity with the returned
 * order id. The fields num, productId, skuId and adressModel carry state from loadView to the
 * submit handler.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.AdressModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.view.DialogWarn;

/**
 * 确认兑换订单页面
 */
public class OrderSureActivity extends BaseActivity {
    @ViewFindById(R.id.iv_p)
    ImageView ivPhoto;
    @ViewFindById(R.id.tv_num)
    TextView tvNum;
    @ViewFindById(R.id.tv_name)
    TextView tvName;
    @ViewFindById(R.id.tv_point)
    TextView tvPrice;
    @ViewFindById(R.id.tv_skuname)
    TextView tvSkuname;
    @ViewFindById(R.id.tv_heji)
    TextView tvHeji;
    @ViewFindById(R.id.tv_username)
    TextView tvUsername;       //收件人姓名
    @ViewFindById(R.id.tv_address)
    TextView tvAddress;        //地址
    @ViewFindById(R.id.tv_phone)
    TextView tvPhone;        //收件人电话
    @ViewFindById(R.id.tv_tip)
    TextView tvTip;
    @ViewFindById(R.id.tv_tip_name)
    TextView tvTipName;
    @ViewFindById(R.id.tv_tip_address)
    TextView tvTipAddress;

    /**
     * Selected delivery address, set from the launching Intent and replaced by onActivityResult,
     * then read when building the buy request. Null means none was chosen, which shows tvTip
     * instead of the address block.
     */
    AdressModel adressModel;

    /**
     * Copied from the Intent in loadView so the confirm callback can send them; missing extras
     * default to 0.
     */
    private int num;
    private int productId;
    private int skuId;

    @Override
    public void loadView() {
        adressModel=(AdressModel)getIntent().getSerializableExtra("addressModel");
        String icon=getIntent().getStringExtra("icon");
        String name=getIntent().getStringExtra("name");
        String skuName=getIntent().getStringExtra("skuName");
        int price=getIntent().getIntExtra("price",0);
        num=getIntent().getIntExtra("num",0);
        productId=getIntent().getIntExtra("id",0);
        skuId=getIntent().getIntExtra("skuId",0);
        ImageLoaderUtils.getInstance(OrderSureActivity.this).displayImage(icon,ivPhoto);
        tvNum.setText("x" + num);
        // Prefixing "" turns a missing extra into the text "null" instead of passing null to
        // setText.
        tvName.setText("" + name);
        tvPrice.setText(price+"积分");
        // Total is quantity times unit price, e.g. num 3 and price 50 give "150积分".
        tvHeji.setText(num*price+"积分");
        tvSkuname.setText("" + skuName);
        if (adressModel!=null){
            tvUsername.setText(""+adressModel.getName());
            tvPhone.setText(""+adressModel.getPhone());
            tvAddress.setText(""+adressModel.getDeAddress());
            tvTip.setVisibility(View.GONE);
            tvTipAddress.setVisibility(View.VISIBLE);
            tvTipName.setVisibility(View.VISIBLE);
        }else {
            tvTip.setVisibility(View.VISIBLE);
            tvTipAddress.setVisibility(View.GONE);
            tvTipName.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_order_sure;
    }

    @Override
    public void initLogic() {


    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 1, the tag given to sendPostRequest in the submit handler, is processed,
        // and the progress dialog shown after sending is dismissed first.
        if(msg.what==1){
            mProgressDialog.dismiss();
            try {
                JSONObject  object=JSON.parseObject(msg.obj.toString());
                // The server signals success with code "0" and returns the new order id in data;
                // any other code shows its msg. Parse errors are only printed, which leaves the
                // page open.
                if ("0".equals(object.getString("code"))){
                    Toast.makeText(OrderSureActivity.this,"兑换成功",Toast.LENGTH_SHORT).show();
                    int orderId=object.getIntValue("data");
                    Intent intent = new Intent(OrderSureActivity.this, BuyFinishAcitity.class);
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                    // Finishing removes this page from the back stack, so pressing back on the
                    // result page does not return to an order that was already submitted.
                    finish();

                }else {
                    Toast.makeText(OrderSureActivity.this,"兑换失败，"+object.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll2:
                Intent intent = new Intent(OrderSureActivity.this, AddressActivity.class);
                intent.putExtra("from",2);
                // Passes the current address id so the picker receives which one is in use. The
                // picker is started with request 1, and its reply is handled in onActivityResult.
                if (adressModel!=null)
                    intent.putExtra("fromOrderId",adressModel.getId());
                startActivityForResult(intent,1);
                break;
            case R.id.tv_submit:
                new DialogWarn(this,new DialogWarn.clickLisener() {
                    @Override
                    public void onClick() {
                        //确定按钮
                        org.json.JSONObject obj=new org.json.JSONObject();
                        // With no address chosen, adressModel.getId() throws and the catch returns
                        // early, so neither the request nor the progress dialog happens.
                        try {
                            obj.put("userId",MyApplication.userInfoDetail.getIdsEnterpriseUser());
                            obj.put("productId",productId);
                            obj.put("number",num);
                            obj.put("addressId",adressModel.getId());
                            org.json.JSONObject jsonSku=new org.json.JSONObject();
                            jsonSku.put("id",skuId);
                            // The SKU is sent as a nested object holding only its id.
                            obj.putOpt("mallProductSku",jsonSku);
                            sendPostRequest("http://203.0.113.10/phone/mall/buy",obj,1);
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }

                        // Shown only after the request was sent; handleMessage dismisses it when
                        // the reply tagged 1 arrives.
                        mProgressDialog.show("兑换中", true, false);
                    }
                },"确定进行兑换?").showNormalDialog();

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 2 is treated as an address pick, whatever the requestCode. A null
        // address in the reply clears the field but leaves the views as they were.
        if (resultCode==2){
            adressModel=(AdressModel)data.getSerializableExtra("addressModel");
            if (adressModel!=null){
                tvUsername.setText(""+adressModel.getName());
                tvPhone.setText(""+adressModel.getPhone());
                tvAddress.setText(""+adressModel.getDeAddress());
                tvTip.setVisibility(View.GONE);
                tvTipAddress.setVisibility(View.VISIBLE);
                tvTipName.setVisibility(View.VISIBLE);
            }
        }
    }
}
