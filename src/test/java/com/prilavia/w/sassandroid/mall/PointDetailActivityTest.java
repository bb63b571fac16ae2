/*
 * Drives the point-detail screen for seed user 2. It opens the month picker from ll_time and
 * flattens the picker dialog's decor view to find its WheelViews and the TextView labelled 确定. It
 * picks a month, then checks the header labels and the list rows. Last, it uses the bottom_select
 * panel to filter the type. The two static helpers serve only this test: collect gathers a view
 * tree, and text reads a TextView's string by id.
 */
package com.prilavia.w.sassandroid.mall;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.prilavia.w.sassandroid.PointDetailActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointDetailActivityTest {

    /**
     * Adds v before its children, giving a depth-first pre-order list. The test relies on this
     * order: it treats the first WheelView found as the year wheel and the second as the month
     * wheel.
     */
    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no such view exists under parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedMonthShowsItsTotalsAndTheIncomeFilterKeepsIncome() {
        Mall.signIn(2);
        PointDetailActivity activity = Mall.start(PointDetailActivity.class);
        View root = activity.findViewById(android.R.id.content);
        activity.findViewById(R.id.ll_time).performClick();
        List<View> views = new ArrayList<>();
        Dialog picker = ShadowDialog.getLatestDialog();
        collect(picker.getWindow().getDecorView(), views);
        List<WheelView> wheels = new ArrayList<>();
        View ok = null;
        for (View v : views) {
            if (v instanceof WheelView) {
                wheels.add((WheelView) v);
            } else if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                ok = v;
            }
        }
        // Year items count from 1900, so 2024 - 1900 = 124 selects 2024. Month item 0 is the first
        // month, which gives the asserted 2024年01月.
        wheels.get(0).setCurrentItem(2024 - 1900);
        wheels.get(1).setCurrentItem(0);
        // ok stays null if no TextView carries the confirm label, and this click then throws
        // NullPointerException.
        ok.performClick();
        assertEquals("2024年01月", text(root, R.id.tv_time));

        ListView list = activity.findViewById(R.id.listview);
        // The list reloads after the pick, so the row count of 2 is awaited before the header
        // values and row 1 are read.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("120", text(root, R.id.tv_zhichu));
        assertEquals("20", text(root, R.id.tv_shouru));
        View expense = list.getAdapter().getView(1, null, list);
        assertEquals("兑换定制雨伞", text(expense, R.id.tv_content));
        assertEquals("-120", text(expense, R.id.tv_point));

        activity.findViewById(R.id.ll_type).performClick();
        View panel = activity.findViewById(R.id.bottom_select);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The search starts from panel, so it finds the option inside the panel rather than
        // whichever tv_shouru a search from root would find first; root's own tv_shouru is the
        // header value read above.
        panel.findViewById(R.id.tv_shouru).performClick();
        assertEquals("收入", text(root, R.id.tv_type));
        assertEquals(View.GONE, panel.getVisibility());
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("+20", text(list.getAdapter().getView(0, null, list), R.id.tv_point));
        // the totals stay those of the whole month
        assertEquals("120", text(root, R.id.tv_zhichu));
    }
}
