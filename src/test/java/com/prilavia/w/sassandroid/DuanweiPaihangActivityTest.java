package com.prilavia.w.sassandroid;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.w.sassandroid.ReportsSupport.row;
import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;

/** H2: the tier ranking with the own place on top. */
@RunWith(RobolectricTestRunner.class)
public class DuanweiPaihangActivityTest {
    @Test
    public void showsOwnPlaceAndTheRankingByTier() {
        ReportsSupport.signIn(3, null);
        DuanweiPaihangActivity activity = Robolectric.buildActivity(DuanweiPaihangActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_paihang);
        Wait.until(() -> list.getAdapter().getCount() == 4);

        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_index));
        assertEquals("王强", text(activity.getWindow().getDecorView(), R.id.et_username));
        assertEquals("白银", text(activity.getWindow().getDecorView(), R.id.tv_duanwei));
        assertEquals("李娜", text(row(list, 0), R.id.tv_name));
        assertEquals("铂金", text(row(list, 0), R.id.tv_duanwei));
        assertEquals("4", text(row(list, 3), R.id.tv_index));
        assertEquals("黑铁", text(row(list, 3), R.id.tv_duanwei));
    }
}
