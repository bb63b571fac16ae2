/*
 * Hosts the department report fragment for signed-in user 1 and checks its four charts once server
 * data has filled them. The first bar chart holds the answer count and the second holds the
 * accuracy as a percent. Each pie chart holds shares as fractions of one.
 */
package com.prilavia.w.sassandroid;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.prilavia.w.sassandroid.fragment.FragmentBumen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The department charts (nothing in the app hosts FragmentBumen; the test does). */
@RunWith(RobolectricTestRunner.class)
public class FragmentBumenTest {
    @Test
    public void chartsAnswerCountAccuracyAndTypeShares() {
        ReportsSupport.signIn(1, null);
        FragmentBumen fragment = ReportsSupport.host(new FragmentBumen());
        BarChart total = fragment.getView().findViewById(R.id.bar_chart);
        BarChart accuracy = fragment.getView().findViewById(R.id.bar_chart2);
        PieChart shares = fragment.getView().findViewById(R.id.pie_chart);
        PieChart wrong = fragment.getView().findViewById(R.id.pie_chart2);
        // The second bar chart has no wait condition of its own and is read after the other three
        // are filled.
        Wait.until(() -> total.getData() != null && shares.getData() != null && wrong.getData() != null);

        assertEquals(13f, total.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        // 61.54 percent of the 13 answers is 8, and the first pie share of 0.6154 is the same
        // ratio written as a fraction.
        assertEquals(61.54f, accuracy.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        PieDataSet types = shares.getData().getDataSet();
        assertEquals("产品知识", types.getEntryForIndex(0).getLabel());
        assertEquals(0.6154f, types.getEntryForIndex(0).getValue(), 0.0001f);
        PieDataSet wrongTypes = wrong.getData().getDataSet();
        assertEquals("销售流程", wrongTypes.getEntryForIndex(0).getLabel());
        // The 5 answers left over from 13 give 0.6 as 3 of them for the first wrong-answer type.
        assertEquals(0.6f, wrongTypes.getEntryForIndex(0).getValue(), 0.0001f);
    }
}
