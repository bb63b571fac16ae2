/*
 * Tests OrderSureActivity, the order confirmation screen, starting it with the extras
 * MailDetailActivity would pass for package 21 of product 2. The place helper submits and confirms
 * the order and waits for the screen to finish; OrderListActivityTest reuses it to create orders.
 * The tests check that a placed order is stored as waiting to ship, with the price times the
 * quantity taken from the balance. They also check that an order costing more than the balance is
 * refused with the server's reason and leaves the balance unchanged. A last test checks that
 * confirming with no address leaves no dialog showing and the screen open.
 */
package com.prilavia.w.sassandroid.mall;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.BuyFinishAcitity;
import com.prilavia.w.sassandroid.OrderSureActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.AdressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderSureActivityTest {

    /** The extras MailDetailActivity passes for SKU "月卡" of product 2 (150 points each). */
    static Intent order(Store store, int num, boolean withAddress) {
        // The price is the unit price; the screen multiplies it by num, so num 2 shows a total of
        // 300 points.
        Intent intent = new Intent().putExtra("name", "视频会员月卡").putExtra("price", 150)
                .putExtra("icon", "http://203.0.113.10/phone/file/download?fileName=p2.png")
                .putExtra("num", num).putExtra("id", 2).putExtra("skuId", 21).putExtra("skuName", "月卡");
        // With an address, row 1 of the store's addresses is parsed under the store's lock and
        // passed on as a serializable extra; without one the extra is left out, as in the detail
        // screen's handoff for a member with no address.
        if (withAddress) {
            AdressModel address = new AdressModel();
            synchronized (store) {
                address.parse(store.find("addresses", "id", 1));
            }
            intent.putExtra("addressModel", address);
        }
        return intent;
    }

    /** Places the order through the confirm screen and returns the screen once it has finished. */
    static OrderSureActivity place(Store store, int num) {
        // Always starts the screen with an address, so confirming goes on to place the order.
        OrderSureActivity activity = Mall.start(OrderSureActivity.class, order(store, num, true));
        activity.findViewById(R.id.tv_submit).performClick();
        Mall.confirm();
        // Finishing is the sign of success; callers read the finish screen's intent from this
        // activity to get the new order id.
        Wait.until(activity::isFinishing);
        return activity;
    }

    @Test
    public void placingTheOrderTakesThePointsAndOpensTheFinishScreen() {
        Store store = Mall.signIn(1);
        int before = Mall.points(store, 1);
        OrderSureActivity activity = Mall.start(OrderSureActivity.class, order(store, 2, true));
        // Two units at 150 points each make 300.
        assertEquals("300积分", ((TextView) activity.findViewById(R.id.tv_heji)).getText().toString());
        assertEquals("北京市朝阳区建外街道建国路88号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        // The no-address tip stays hidden when an address is given; the last test shows it when
        // none is.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tip).getVisibility());

        activity.findViewById(R.id.tv_submit).performClick();
        Mall.confirm();
        Wait.until(activity::isFinishing);

        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyFinishAcitity.class.getName(), next.getComponent().getClassName());
        JSONObject placed;
        synchronized (store) {
            // The order is looked up by the id the finish screen received, under the store's lock.
            placed = store.find("orders", "id", next.getIntExtra("orderId", 0));
        }
        assertEquals("待发货", placed.getString("status"));
        assertEquals(2, placed.getIntValue("number"));
        assertEquals("建国路88号", placed.getString("address"));
        // The balance drops by exactly the total shown, 300.
        assertEquals(before - 300, Mall.points(store, 1));
    }

    @Test
    public void tooFewPointsShowsTheServersReason() {
        Store store = Mall.signIn(1);
        int before = Mall.points(store, 1);
        Intent intent = order(store, 1, true);
        // num is one more than the balance can cover; for example, a balance of 400 gives 400 /
        // 150 + 1 = 3 units, which cost 450.
        OrderSureActivity activity = Mall.start(OrderSureActivity.class, intent.putExtra("num", before / 150 + 1));
        activity.findViewById(R.id.tv_submit).performClick();
        Mall.confirm();
        // Any toast ends the wait; the next line checks that it is the refusal.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("兑换失败，积分不足", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused order takes no points, and the screen stays open.
        assertEquals(before, Mall.points(store, 1));
    }

    @Test
    public void confirmingWithoutAnAddressLeavesNoWaitShowing() {
        Store store = Mall.signIn(1);
        OrderSureActivity activity = Mall.start(OrderSureActivity.class, order(store, 1, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tip).getVisibility());
        activity.findViewById(R.id.tv_submit).performClick();
        Mall.confirm();

        // No dialog, including any waiting dialog, may still be showing once confirming without an
        // address has been handled.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        assertFalse(activity.isFinishing());
    }
}
