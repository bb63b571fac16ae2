/*
 * Tests OrderListActivity against the store. The first test places an order through
 * OrderSureActivityTest.place, finds it at the head of the list waiting to ship, and cancels it.
 * Cancelling returns its 150 points and turns the button into a delete, and deleting removes the
 * row and the stored order. The second test opens the shipped tab and checks that every row is in
 * that state. It also checks that the logistics dialog copies the tracking number to the clipboard
 * and opens a tracking page. Every destructive action is confirmed with Mall.confirm.
 */
package com.prilavia.w.sassandroid.mall;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.OrderListActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /** The row of the order with that number, bound by the list's adapter; null when absent. */
    static View row(OrderListActivity activity, String orderNo) {
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows are matched by the order number the adapter stores as the name label's tag, not
            // by its visible text; when no row carries that tag, the method returns null.
            if (orderNo.equals(((TextView) row.findViewById(R.id.tv_name)).getTag())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reads the label with that id inside a bound row or a dialog's content view.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlacedOrderIsListedAndCancellingItGivesThePointsBack() {
        Store store = Mall.signIn(1);
        int before = Mall.points(store, 1);
        // place orders one unit at 150 points; the finished confirm screen started the finish
        // screen, and that intent carries the new order's id.
        int orderId = shadowOf(OrderSureActivityTest.place(store, 1)).getNextStartedActivity().getIntExtra("orderId", 0);
        assertEquals(before - 150, Mall.points(store, 1));

        OrderListActivity activity = Mall.start(OrderListActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // The list loads through a reply, so the test waits for at least one row.
        Wait.until(() -> list.getAdapter().getCount() > 0);
        // newest first: the order just placed heads the list
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("视频会员月卡", text(first, R.id.tv_name));
        assertEquals("待发货", text(first, R.id.tv_status));
        assertEquals("取消", text(first, R.id.btn_anniu));

        int beforeCancel = Mall.points(store, 1);
        // Cancelling asks for confirmation first; Mall.confirm taps the sure button of that
        // dialog.
        first.findViewById(R.id.btn_anniu).performClick();
        Mall.confirm();
        // The toast alone is not enough to go on, because the row's status is refreshed
        // separately, so the wait also requires the head row to read 已取消.
        Wait.until(() -> "订单取消成功,兑换积分稍后退还".equals(ShadowToast.getTextOfLatestToast())
                && "已取消".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_status)));
        // The points come back in full: the 150 taken when the order was placed.
        assertEquals(beforeCancel + 150, Mall.points(store, 1));

        // a cancelled order can be deleted
        View cancelled = list.getAdapter().getView(0, null, list);
        // After it is cancelled, the same row's button offers deletion.
        assertEquals("删除", text(cancelled, R.id.btn_anniu));
        int rows = list.getAdapter().getCount();
        cancelled.findViewById(R.id.btn_anniu).performClick();
        Mall.confirm();
        // Deleting removes the row from the list; the stored order is then looked up under the
        // store's lock, as Mall does, and must be gone.
        Wait.until(() -> list.getAdapter().getCount() == rows - 1);
        synchronized (store) {
            assertNull(store.find("orders", "id", orderId));
        }
    }

    @Test
    public void theShippedTabListsOrdersOnTheirWayAndTracksThem() {
        Mall.signIn(1);
        // The status extra selects the shipped tab, which is the same value OrderMineActivity
        // passes.
        OrderListActivity activity = Mall.start(OrderListActivity.class, new Intent().putExtra("status", "待收货"));
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() > 0);
        // Each row in this tab must carry the shipped status, and each one offers to track its
        // package.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("待收货", text(list.getAdapter().getView(i, null, list), R.id.tv_status));
        }
        View shipped = list.getAdapter().getView(0, null, list);
        assertEquals("查看物流", text(shipped, R.id.btn_anniu));

        // The logistics dialog shows the courier and the tracking number; its submit label copies
        // the number, shows a toast and opens a tracking web page, whose address is checked only
        // by its prefix.
        shipped.findViewById(R.id.btn_anniu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("圆通速递:", text(dialog.findViewById(android.R.id.content), R.id.tv_kuaidi));
        assertEquals("YT9876543210", text(dialog.findViewById(android.R.id.content), R.id.tv_orderno));
        dialog.findViewById(R.id.tv_submit).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YT9876543210", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制订单号到剪切板", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("https://m.kuaidi100.com"));
    }
}
