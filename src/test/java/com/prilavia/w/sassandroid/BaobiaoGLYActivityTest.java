/*
 * Robolectric tests that sign in as a user of a given type, build BaobiaoGLYActivity, and read the
 * visible tab's fragment view through page. Loaded figures are awaited with Wait.until before the
 * tests assert texts, chart entry counts, list children, visibility and dialogs. Switching tabs
 * goes through clicks on the tab views; switching between groups and record kinds goes through
 * buttons inside the fragment.
 */
package com.prilavia.w.sassandroid;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.prilavia.w.sassandroid.fragment.baobiao.FragmentGLYJL;
import com.prilavia.w.sassandroid.fragment.baobiao.FragmentGLYKS;
import com.prilavia.w.sassandroid.fragment.baobiao.FragmentGLYYH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manager report host and its tabs, for a regional manager (type 1: users, answering,
 * battles with the group buttons) and a consultant (type 3: only the own learning record).
 */
@RunWith(RobolectricTestRunner.class)
public class BaobiaoGLYActivityTest {
    private BaobiaoGLYActivity activity;

    private View page(Class<? extends Fragment> tab) {
        // Runs the queued main-looper tasks so pending fragment transactions are committed before
        // the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Visibility matters because FragmentGLYKS serves both the answering tab and the
            // battle tab, and a hidden fragment of the same class may still be attached.
            if (tab.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("tab not shown");
    }

    private void open(int userType) {
        // The second argument is the user type: 1 and 3 are the two cases the tests use.
        ReportsSupport.signIn(1, userType);
        activity = Robolectric.buildActivity(BaobiaoGLYActivity.class).setup().get();
    }

    @Test
    public void usersTabShowsTheRegionAndSwitchesToAGroup() {
        open(1);
        View yh = page(FragmentGLYYH.class);
        // The figures load asynchronously, so the test first waits for one value; the assertions
        // after it rely on the same load having finished.
        Wait.until(() -> "2".equals(text(yh, R.id.tv_zhuce_num1)));
        assertEquals("6", text(yh, R.id.tv_dati_num1));
        assertTrue(text(yh, R.id.tv_dati_num2).contains("+4"));
        assertEquals("经销店活跃排名", text(yh, R.id.tv_quyu_huoyue));
        assertEquals(7, ((BarChart) yh.findViewById(R.id.bar_kpi)).getData().getDataSetByIndex(0).getEntryCount());

        // The group's figures are asserted without waiting, so the test expects the switch to use
        // data that is already loaded.
        yh.findViewById(R.id.btn_jmc).performClick();
        assertEquals("1", text(yh, R.id.tv_zhuce_num1));
        assertEquals("2", text(yh, R.id.tv_dati_num1));

        // Tapping the tip icon must open a dialog, which is checked through the latest shown
        // dialog.
        yh.findViewById(R.id.iv_kpi_tip).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void turningTheDeviceRebuildsTheScreenWithOneTab() {
        ReportsSupport.signIn(1, 1);
        // recreate() rebuilds the activity as a configuration change would; exactly one fragment
        // must exist afterwards, not a restored tab plus a new one.
        activity = Robolectric.buildActivity(BaobiaoGLYActivity.class).setup().recreate().get();
        page(FragmentGLYYH.class);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void answeringAndBattleTabsShowTheirFigures() {
        open(1);
        // The second tab view switches to the answering figures, which are awaited like the first
        // tab's.
        activity.findViewById(R.id.tv_y2).performClick();
        View ks = page(FragmentGLYKS.class);
        Wait.until(() -> "6".equals(text(ks, R.id.tv_qiandao_num1)));
        assertEquals("2", text(ks, R.id.tv_zhuce_num1));
        assertEquals("83.3%", text(ks, R.id.tv_dati_num1));
        assertEquals("经销店答题前十", text(ks, R.id.tv_quyu_qs));
        // Two children in the wrong-answer list, and the ranking's first row must name the
        // expected user.
        assertEquals(2, ((LinearLayout) ks.findViewById(R.id.wl_wrongs)).getChildCount());
        LinearLayout ranking = ks.findViewById(R.id.ur_paihang);
        assertTrue(ranking.getChildCount() >= 2);
        assertEquals("李娜", text(ranking.getChildAt(0), R.id.tv_name));

        activity.findViewById(R.id.tv_y3).performClick();
        // The tapped tab is marked by full alpha.
        assertEquals(1.0f, activity.findViewById(R.id.tv_y3).getAlpha(), 0f);
        // The same fragment class now shows battle figures, with the rate shown to one decimal and
        // the button text changed to the win rate.
        View dz = page(FragmentGLYKS.class);
        Wait.until(() -> "50.0%".equals(text(dz, R.id.tv_dati_num1)));
        assertEquals("胜率", text(dz, R.id.btn_xf));
        assertEquals("1", text(dz, R.id.tv_zhuce_num1));
    }

    @Test
    public void consultantSeesOnlyTheOwnLearningRecord() {
        open(3);
        // For type 3 the first tab is hidden and the fourth is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_y1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_y4).getVisibility());
        View jl = page(FragmentGLYJL.class);
        Wait.until(() -> "4".equals(text(jl, R.id.tv_zhuce_num1)));
        assertEquals("3", text(jl, R.id.tv_qiandao_num1));
        // Unlike the answering tab's one-decimal percentage, this figure is shown with two
        // decimals and no percent sign.
        assertEquals("75.00", text(jl, R.id.tv_dati_num1));
        LinearLayout ranking = jl.findViewById(R.id.ur_paihang);
        assertEquals("张伟", text(ranking.getChildAt(0), R.id.tv_name));
        // The first ranking row shows index 2, not 1.
        assertEquals("2", text(ranking.getChildAt(0), R.id.tv_index));

        // The battle button switches the record at once, and the figures are asserted without
        // waiting.
        jl.findViewById(R.id.btn_dz).performClick();
        assertEquals("2", text(jl, R.id.tv_zhuce_num1));
        assertEquals("50.00", text(jl, R.id.tv_dati_num1));
    }
}
