/*
 * Hosts the ranking fragment for user 1 and reads its list rows. The default list ranks four
 * people by questions answered, with the 题 suffix. btn_all swaps in the accuracy ranking, written
 * with two decimals and a percent sign.
 */
package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.ListView;

import com.prilavia.w.sassandroid.fragment.FragmentGeren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.w.sassandroid.ReportsSupport.row;
import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;

/** The top lists by questions answered and by accuracy (hosted by the test). */
@RunWith(RobolectricTestRunner.class)
public class FragmentGerenTest {
    @Test
    public void countListThenAccuracyList() {
        ReportsSupport.signIn(1, null);
        FragmentGeren fragment = ReportsSupport.host(new FragmentGeren());
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.lv_paihang);
        // Rows are read only after four exist, once the server has answered.
        Wait.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("张伟", text(row(list, 0), R.id.tv_name));
        assertEquals("6题", text(row(list, 0), R.id.tv_point));

        root.findViewById(R.id.btn_all).performClick();
        // The wait uses the first name rather than the count, because the reloaded list can be as
        // long as the one before it.
        Wait.until(() -> "李娜".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals("1", text(row(list, 0), R.id.tv_index));
        assertEquals("100.00%", text(row(list, 0), R.id.tv_point));
        // A zero rate prints as 0% with no decimals, unlike 100.00%.
        assertEquals("0%", text(row(list, 3), R.id.tv_point));
    }
}
