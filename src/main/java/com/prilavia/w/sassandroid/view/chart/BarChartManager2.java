package com.prilavia.w.sassandroid.view.chart;

import android.content.Context;

import com.prilavia.w.sassandroid.util.NumberUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Wraps one BarChart that shows a percentage (the department's accuracy): the y axis is fixed at
 * 0..100 and values read "x%".
 */
public class BarChartManager2 extends BarChartManager {
    public BarChartManager2(BarChart barChart) {
        super(barChart);
    }

    /** Shows the bars (values 0..100) in one colour; the label is the legend text. */
    public void showBarChart(Context context, List<BarEntry> yValues, String label, int color) {
        ValueFormatter percent = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return NumberUtil.doubleP(value) + "%";
            }
        };
        show(yValues, label, color, percent, percent, 100f);
    }
}
