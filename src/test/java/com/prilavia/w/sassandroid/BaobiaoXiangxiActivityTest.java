/*
 * Signs in, marks the cars as loaded, and opens BaobiaoXiangxiActivity for one user's details,
 * then waits until the line chart has data before every test. One test checks the lines and their
 * day labels; the other confirms a question-type filter in the drawer and checks that the drawer
 * can be opened again.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** One user's study-score lines per question type, and the filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class BaobiaoXiangxiActivityTest {
    private BaobiaoXiangxiActivity activity;
    private LineChart chart;

    @Before
    public void open() {
        ReportsSupport.carsLoaded(ReportsSupport.signIn(1, -1));
        // The Integer cast makes putExtra store departmentId as a Serializable extra rather than
        // an int extra.
        Intent intent = new Intent().putExtra("wantType", 3).putExtra("departmentId", (Integer) 1).putExtra("userId", "1");
        activity = Robolectric.buildActivity(BaobiaoXiangxiActivity.class, intent).setup().get();
        chart = activity.findViewById(R.id.linechar);
        // The chart fills asynchronously, so each test starts only once it has data.
        Wait.until(() -> chart.getData() != null);
    }

    @Test
    public void drawsOneLinePerQuestionTypeLabelledByDay() {
        LineData data = chart.getData();
        assertEquals(2, data.getDataSetCount());
        assertEquals("产品知识", data.getDataSetByIndex(0).getLabel());
        // The second point of each line carries the score asserted: 100 for the first type, 50 for
        // the second.
        assertEquals(100f, data.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
        assertEquals("销售流程", data.getDataSetByIndex(1).getLabel());
        assertEquals(50f, data.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0.01f);
        // The first x position is labelled with yesterday's ISO date, relative to the day the test
        // runs.
        assertEquals(LocalDate.now().minusDays(1).toString(), chart.getXAxis().getValueFormatter().getAxisLabel(0, chart.getXAxis()));
    }

    @Test
    public void confirmingAFilterKeepsTheDrawerUsable() {
        View drawer = activity.findViewById(R.id.right_select);
        activity.findViewById(R.id.btn_shaixuan).performClick();
        activity.findViewById(R.id.ll_question_type).performClick();
        // Picking the first entry leaves only the first question type, so a single line remains
        // after the chart reloads.
        ReportsSupport.pickInDialog(0);
        activity.findViewById(R.id.btn_sure).performClick();
        // Confirming hides the drawer; the filter button must then be able to show it again.
        assertEquals(View.GONE, drawer.getVisibility());
        Wait.until(() -> chart.getData().getDataSetCount() == 1);
        assertEquals("产品知识", chart.getData().getDataSetByIndex(0).getLabel());

        activity.findViewById(R.id.btn_shaixuan).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
    }
}
