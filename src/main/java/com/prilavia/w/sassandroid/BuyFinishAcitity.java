/*
 * Confirmation screen after a purchase. It keeps the "orderId" extra, 0 when absent. One button
 * opens OrderInfoActivity for that order, the other just closes. Both buttons finish this screen,
 * so back from the order details does not return here.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.prilavia.w.sassandroid.base.BaseActivity;

public class BuyFinishAcitity extends BaseActivity{
 int orderId;
    @Override
    public void loadView() {
        orderId = getIntent().getIntExtra("orderId",0);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_buyfinish;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void click(View v) {

        switch (v.getId()){

            case R.id.tv_search:

                Intent intent = new Intent(BuyFinishAcitity.this,OrderInfoActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_wancheng:

                finish();
                break;

        }

    }
}
