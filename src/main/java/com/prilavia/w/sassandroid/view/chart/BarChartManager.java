package com.prilavia.w.sassandroid.view.chart;

import android.content.Context;
import android.graphics.Color;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one BarChart that shows a count (the department's questions answered): the y axis runs
 * from 0 to the total with some headroom, and each bar is labelled "N题".
 */
public class BarChartManager {
    private BarChart mBarChart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    public BarChartManager(BarChart barChart) {
        this.mBarChart = barChart;
        leftAxis = mBarChart.getAxisLeft();
        rightAxis = mBarChart.getAxisRight();
        xAxis = mBarChart.getXAxis();
    }

    private void initBarChart() {
        mBarChart.setBackgroundColor(Color.WHITE);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawBorders(false);
        mBarChart.setTouchEnabled(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.animateY(1000);

        Legend legend = mBarChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setDrawInside(false);

        // One bar sits at x 1, so the axis runs 0..2 and shows no labels.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(2f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);

        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#b6b6b6"));
        leftAxis.setTextColor(Color.parseColor("#1e5ab6"));
        rightAxis.setEnabled(false);
    }

    /**
     * Shows the bars in one colour. total sets the y range (20% headroom, at least 1); the label
     * is the legend text.
     */
    public void showBarChart(Context context, List<BarEntry> yValues, String label, int color, float total) {
        final String unit = context.getResources().getString(R.string.ti);
        float max = total * 1.2f;
        show(yValues, label, color, new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return NumberUtil.floatToIntForchart(value) + unit;
            }
        }, new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return NumberUtil.floatToIntForchart(value) + "";
            }
        }, max < 1f ? 1f : max);
    }

    /** Draws one data set: its values and the left axis read through the formatters, the axis up to max. */
    protected void show(List<BarEntry> yValues, String label, int color, ValueFormatter values, ValueFormatter axis, float max) {
        initBarChart();
        BarDataSet barDataSet = new BarDataSet(yValues, label);
        barDataSet.setColor(color);
        barDataSet.setValueTextSize(12f);
        barDataSet.setValueTextColor(Color.parseColor("#1e5ab6"));
        barDataSet.setValueFormatter(values);
        leftAxis.setValueFormatter(axis);
        leftAxis.setAxisMaximum(max);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData data = new BarData(dataSets);
        data.setBarWidth(0.4f);
        mBarChart.setData(data);
    }
}
