/*
 * Checks with Robolectric that UserListLinlayout.addItems empties its rows and rebuilds them from
 * a list of UserPaihang on each call. One test calls it three times on the same view, so each row
 * count also shows that the earlier rows were removed.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.UserPaihang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The ranking rows, filled as the report fragments fill them (a raw list, first load or not). */
@RunWith(RobolectricTestRunner.class)
public class UserListLinlayoutTest {
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rebuildsTheRowsAndSkipsTheFirstAfterTheFirstLoad() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserListLinlayout rows = new UserListLinlayout(host);
        List list = new ArrayList();
        String[] names = {"张伟", "李娜", "王强"};
        for (int i = 0; i < names.length; i++) {
            UserPaihang p = new UserPaihang();
            p.setIndex(i + 1);
            p.setName(names[i]);
            // Scores come out as 90分, 80分 and 70分 and levels as 0, 1 and 2, which the point and
            // ivp checks below rely on.
            p.setFenshu((90 - i * 10) + "分");
            p.setLevel(i);
            list.add(p);
        }

        // First load: one row per item. The top row shows v_line and the second hides it. The
        // level-0 row has no ivp image and the level-2 row has one.
        rows.addItems(list, true);
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.v_line).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.v_line).getVisibility());
        assertEquals("1", text(rows, 0, R.id.tv_index));
        assertEquals("张伟", text(rows, 0, R.id.tv_name));
        assertEquals("80分", text(rows, 1, R.id.tv_point));
        assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.ivp)).getDrawable());
        assertNotNull(((ImageView) rows.getChildAt(2).findViewById(R.id.ivp)).getDrawable());

        // Not the first load: two rows remain, not five, so the old rows were dropped. The first
        // item is skipped, and even the new top row hides v_line.
        rows.addItems(list, false);
        assertEquals(2, rows.getChildCount());
        assertEquals("李娜", text(rows, 0, R.id.tv_name));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.v_line).getVisibility());

        // A null list leaves no rows instead of throwing.
        rows.addItems(null, true);
        assertEquals(0, rows.getChildCount());
    }

    private static String text(UserListLinlayout rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
