/*
 * Robolectric test of DingdanActivity for user 1. The open tab lists one order, which is checked
 * by rendering row 0. Pressing btn_right then swaps the same ListView to the finished list. The
 * first wait also requires Mall.size(activity, "rInfos") to be 1 before the tab is switched, so
 * the second check needs no wait.
 */
package com.prilavia.w.sassandroid.mall;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.DingdanActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DingdanActivityTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsSwapOpenAndFinishedCouponOrders() {
        Mall.signIn(1);
        DingdanActivity activity = Mall.start(DingdanActivity.class);
        assertEquals("我的订单", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 1 && Mall.size(activity, "rInfos") == 1);
        View open = list.getAdapter().getView(0, null, list);
        assertEquals("保养套餐", text(open, R.id.tv_name));
        assertEquals("进行中", text(open, R.id.tv_status));
        assertEquals("2026-06-30", text(open, R.id.tv_time));

        // No wait follows this tap: the finished list is expected to be in place already.
        activity.findViewById(R.id.btn_right).performClick();
        View done = list.getAdapter().getView(0, null, list);
        assertEquals("精洗套餐", text(done, R.id.tv_name));
        assertEquals("已完成", text(done, R.id.tv_status));
    }
}
