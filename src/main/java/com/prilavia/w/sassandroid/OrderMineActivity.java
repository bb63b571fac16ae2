/*
 * Shows the user's point balance and sends taps to the point history, to the order list with or
 * without a status filter, or to the address screen.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;

public class OrderMineActivity extends BaseActivity {
    @ViewFindById(R.id.tv_point)
    TextView tvPoint;
    @Override
    public void loadView() {
        // The balance is read from the shared user details when the view is loaded.
        tvPoint.setText("" + MyApplication.userInfoDetail.getIntegral());
    }

    @Override
    public Object getView() {
        return R.layout.activity_order_mine;
    }

    @Override
    public void click(View v) {
        Intent intent;
        switch (v.getId()) {
            // The two point entries both open PointDetailActivity.
            case R.id.ll_point:
                startActivity(new Intent(this, PointDetailActivity.class));
                break;
            case R.id.ll_keyongjifen:
                startActivity(new Intent(this, PointDetailActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_wancheng:
                // Each status passed here must match one of the labels that
                // OrderListActivity.updateSelect compares against; starting it with no extra, as
                // ll_quanbu does, shows all orders.
                intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("status", "已完成");
                startActivity(intent);
                break;
            case R.id.ll_quanbu:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.ll_shouhuo:
                // This entry opens AddressActivity, not an order list.
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.ll_fahuo:
                intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("status", "待发货");
                startActivity(intent);
                break;
            case R.id.ll_sh:
                intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("status", "待收货");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // This screen sends no requests, so there are no replies to handle.
        return false;
    }
}
