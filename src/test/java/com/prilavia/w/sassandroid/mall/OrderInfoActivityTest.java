/*
 * Follows the order-finished screen to the order detail. BuyFinishAcitity, started for order 1,
 * opens OrderInfoActivity from its view button and finishes. The intent it started is then reused
 * to launch the detail screen, which fills the product, package, points, quantity, recipient,
 * address and times from the order reply.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.widget.TextView;

import com.prilavia.w.sassandroid.BuyFinishAcitity;
import com.prilavia.w.sassandroid.OrderInfoActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {

    @Test
    public void theFinishScreenOpensTheOrderWhichShowsItsDetails() {
        Mall.signIn(1);
        BuyFinishAcitity finish = Mall.start(BuyFinishAcitity.class, new Intent().putExtra("orderId", 1));
        // The view-order button on the finish screen starts OrderInfoActivity and also finishes
        // the finish screen.
        finish.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(finish).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(finish.isFinishing());

        // Reusing the started intent as the extras passes on whatever order id the finish screen
        // put in it; Mall.start copies it and sets the class again.
        OrderInfoActivity info = Mall.start(OrderInfoActivity.class, next);
        TextView name = info.findViewById(R.id.tv12);
        // Waits for the product name as the sign that the order reply has been applied to the
        // screen.
        Wait.until(() -> name.getText().length() > 0);
        assertEquals("定制雨伞", name.getText().toString());
        assertEquals("折叠款", text(info, R.id.tv_skuname));
        assertEquals("120积分", text(info, R.id.tv_point));
        assertEquals("x1", text(info, R.id.tv_num));
        assertEquals("张伟", text(info, R.id.tv_name));
        assertEquals("北京市朝阳区建外街道建国路88号", text(info, R.id.tv_address));
        assertEquals("2024-01-11 09:00:00", text(info, R.id.tv_sendtime));
        assertEquals("2024-01-14 16:00:00", text(info, R.id.tv_finshtime));
    }

    /**
     * Reads the text of the view with that id on the detail screen.
     */
    private static String text(OrderInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
