/*
 * Checks OrderMineActivity, the user's mall page. It shows the stored point balance as a plain
 * number. Its entries start OrderListActivity, either with the shipped status or with no status
 * for all orders, and they also start AddressActivity with no from extra and PointDetailActivity.
 * Each tap is checked through the next started intent.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.widget.TextView;

import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.AddressActivity;
import com.prilavia.w.sassandroid.OrderListActivity;
import com.prilavia.w.sassandroid.OrderMineActivity;
import com.prilavia.w.sassandroid.PointDetailActivity;
import com.prilavia.w.sassandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderMineActivityTest {

    @Test
    public void showsThePointsAndLeadsToOrdersByStatusAddressesAndHistory() {
        Store store = Mall.signIn(1);
        OrderMineActivity activity = Mall.start(OrderMineActivity.class);
        // The balance is shown without a unit, so it must equal the stored integral converted to a
        // string.
        assertEquals("" + Mall.points(store, 1), ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());

        // The shipped entry passes status 待收货, the same value the shipped-tab test opens with.
        activity.findViewById(R.id.ll_sh).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("待收货", orders.getStringExtra("status"));

        // The all-orders entry passes no status at all, rather than an empty one.
        activity.findViewById(R.id.ll_quanbu).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("status"));

        // The address entry opens AddressActivity with no from extra.
        activity.findViewById(R.id.ll_shouhuo).performClick();
        Intent addresses = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), addresses.getComponent().getClassName());
        assertFalse(addresses.hasExtra("from"));

        activity.findViewById(R.id.ll_keyongjifen).performClick();
        assertEquals(PointDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
