/*
 * Checks the points ranking screen: the default list of the last 30 days with the monthly target,
 * and the all-time list behind ll_all. An old sign-in of 50 points for user 2 is inserted first.
 * It lies outside the 30 days, so it changes only the all-time order.
 */
package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.w.sassandroid.ReportsSupport.row;
import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;

/** The points ranking of the last 30 days against the monthly target, and of all time. */
@RunWith(RobolectricTestRunner.class)
public class PaihangActivityTest {
    @Test
    public void monthListShowsTargetMarksAndAllTimeCountsOldSignIns() {
        StandInServer server = ReportsSupport.signIn(1, null);
        JSONObject oldSign = new JSONObject();
        oldSign.put("userId", 2);
        oldSign.put("date", "2019-01-01");
        oldSign.put("point", 50);
        // A 2019 date lies outside any recent 30-day window, so these 50 points count only in the
        // all-time list.
        server.store.insert("signs", oldSign);

        PaihangActivity activity = Robolectric.buildActivity(PaihangActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_paihang);
        // The list is loaded once it has one row for each staff member.
        Wait.until(() -> list.getAdapter().getCount() == ReportsSupport.staff());

        assertEquals("本月任务：100积分", text(activity.findViewById(R.id.ll_jifen), R.id.tv_jifen));
        View first = row(list, 0);
        assertEquals("张伟", text(first, R.id.tv_name));
        // Within the month 张伟 leads with 10 and 李娜 has 8. All time, 李娜 has 8 + 50 = 58 and moves
        // above 张伟.
        assertEquals("10.0", text(first, R.id.tv_point));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv5).getVisibility());
        assertEquals("李娜", text(row(list, 1), R.id.tv_name));
        assertEquals("8.0", text(row(list, 1), R.id.tv_point));

        // The all-time tab hides the monthly target line and reorders the same list.
        activity.findViewById(R.id.ll_all).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_jifen).getVisibility());
        assertEquals("李娜", text(row(list, 0), R.id.tv_name));
        assertEquals("58.0", text(row(list, 0), R.id.tv_point));
        assertEquals("张伟", text(row(list, 1), R.id.tv_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv1).getVisibility());
    }
}
