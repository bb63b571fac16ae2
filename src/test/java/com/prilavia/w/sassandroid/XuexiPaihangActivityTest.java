/*
 * Checks XuexiPaihangActivity for tag 2 after ReportsSupport signs in user 1. The ranking list
 * fills with one row per staff member. The top row and the user's own entry in the decor view show
 * a name, a score and a rank, and the progress bar follows the user's score. Tapping the month tab
 * turns its label blue, while the row count and the user's own rank stay the same.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.w.sassandroid.ReportsSupport.row;
import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;

/** The learning ranking of a tag's question type, week and month, with the own entry. */
@RunWith(RobolectricTestRunner.class)
public class XuexiPaihangActivityTest {
    @Test
    public void ranksStudyScoresOfTheTagAndSwitchesToMonth() {
        ReportsSupport.signIn(1, null);
        XuexiPaihangActivity activity = Robolectric.buildActivity(XuexiPaihangActivity.class,
                new Intent().putExtra("tagId", 2)).setup().get();
        ListView list = activity.findViewById(R.id.lv_paihang);
        // The list fills asynchronously, so rows are read only after its count reaches
        // ReportsSupport.staff().
        Wait.until(() -> list.getAdapter().getCount() == ReportsSupport.staff());

        assertEquals("李娜", text(row(list, 0), R.id.tv_name));
        assertEquals("100.00", text(row(list, 0), R.id.tv_point));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_index));
        assertEquals("张伟", text(activity.getWindow().getDecorView(), R.id.et_username));
        assertEquals("33.33", text(activity.getWindow().getDecorView(), R.id.tv_point));
        // The user's score of 33.33 appears on the progress bar as the whole number 33.
        assertEquals(33, ((ProgressBar) activity.findViewById(R.id.pb_level)).getProgress());

        // The week count is kept so the month view can be checked to list the same number of
        // people.
        int everyone = list.getAdapter().getCount();
        activity.findViewById(R.id.ll_month).performClick();
        assertEquals(activity.getResources().getColor(R.color.paihang_blue),
                ((TextView) activity.findViewById(R.id.btn_month)).getCurrentTextColor());
        assertEquals(everyone, list.getAdapter().getCount());
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_index));
    }
}
