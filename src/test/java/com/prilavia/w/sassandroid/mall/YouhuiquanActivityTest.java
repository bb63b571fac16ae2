/*
 * Checks the coupon list for seed user 1. The first tab must show one coupon whose row lists its
 * codes, and btn_xiangqing on that row must start DetailActivity2 with every code and the usage
 * text. btn_right must switch the same list to a single used coupon.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.DetailActivity2;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.YouhuiquanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouhuiquanActivityTest {

    @Test
    public void showsUpToThreeCodesAndOpensTheCouponWithAllOfThem() {
        Mall.signIn(1);
        YouhuiquanActivity activity = Mall.start(YouhuiquanActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        // Both the adapter count and the activity's rInfos collection, read through Mall.size,
        // must reach 1 before the row is rendered.
        Wait.until(() -> list.getAdapter().getCount() == 1 && Mall.size(activity, "rInfos") == 1);
        View coupon = list.getAdapter().getView(0, null, list);
        assertEquals("保养八折券", ((TextView) coupon.findViewById(R.id.tv_name)).getText().toString());
        // The coupon has four codes, A1001 to A1004. The row shows only the first three, each on
        // its own line, followed by an ellipsis line.
        assertEquals("兑换码：A1001\n兑换码：A1002\n兑换码：A1003\n……", ((TextView) coupon.findViewById(R.id.tv_ma)).getText().toString());
        assertEquals("有效期至：2026-12-31", ((TextView) coupon.findViewById(R.id.tv_time)).getText().toString());

        coupon.findViewById(R.id.btn_xiangqing).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries all four codes, joined by commas with no spaces.
        assertEquals("A1001,A1002,A1003,A1004", detail.getStringExtra("codes"));
        assertEquals("使用说明：到店保养时出示兑换码", detail.getStringExtra("content"));

        // the used coupons come with the second tab
        activity.findViewById(R.id.btn_right).performClick();
        // The count is checked right after the click without waiting, so the tab switch must
        // update the adapter at once.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("洗车券", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }
}
