/*
 * Signs in user 2 and waits until DuanweiPaihangActivity's list holds one row per staff member.
 * The header shows the user's own place, name and tier, and the list must count indexes 1, 2, 3
 * from the top while its tiers never rise going down.
 */
package com.prilavia.w.sassandroid;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.prilavia.w.sassandroid.ReportsSupport.row;
import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tier ranking with the own place on top. */
@RunWith(RobolectricTestRunner.class)
public class DuanweiPaihangActivityTest {
    @Test
    public void showsOwnPlaceAndTheRankingByTier() {
        ReportsSupport.signIn(2, null);
        DuanweiPaihangActivity activity = Robolectric.buildActivity(DuanweiPaihangActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_paihang);
        Wait.until(() -> list.getAdapter().getCount() == ReportsSupport.staff());

        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_index));
        assertEquals("李娜", text(activity.getWindow().getDecorView(), R.id.et_username));
        assertEquals("铂金", text(activity.getWindow().getDecorView(), R.id.tv_duanwei));
        assertEquals("李娜", text(row(list, 0), R.id.tv_name));
        // Tiers ranked best first, with the text "null" last; each row's position in this list
        // must be no smaller than the row above's, so tier 1 above tier 3 passes and the reverse
        // fails.
        List<String> tiers = Arrays.asList("王者", "钻石", "铂金", "黄金", "白银", "黑铁", "null");
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertEquals(i + 1 + "", text(row(list, i), R.id.tv_index));
            assertTrue(tiers.indexOf(text(row(list, i - 1), R.id.tv_duanwei)) <= tiers.indexOf(text(row(list, i), R.id.tv_duanwei)));
        }
    }
}
