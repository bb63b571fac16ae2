package com.prilavia.w.sassandroid.view.chart;

import android.graphics.Color;

import com.prilavia.w.sassandroid.mode.QuestionMode2;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one PieChart of question-type shares. Unlike PieChartManager2 it hands the slices over as
 * a list of entries and builds the data set itself, cycling through its colours.
 */
public class PieChartManager {
    PieChart pieChart;

    public PieChartManager(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    /** One slice per type, sized by its rate and named by its type. */
    public List<PieEntry> getPieData(List<QuestionMode2> questionModes) {
        List<PieEntry> values = new ArrayList<>();
        for (QuestionMode2 questionMode : questionModes) {
            values.add(new PieEntry((float) questionMode.getRate(), questionMode.getType()));
        }
        return values;
    }

    /** Draws the slices as shares of their sum ("x.x%"), names in the legend. */
    public void showChart(List<PieEntry> entries) {
        int[] palette = {Color.rgb(140, 234, 255), Color.rgb(255, 208, 140), Color.rgb(192, 255, 140),
                Color.rgb(255, 140, 157), Color.rgb(255, 247, 140), Color.rgb(217, 80, 138)};
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            colors.add(palette[i % palette.length]);
        }
        PieDataSet pieDataSet = new PieDataSet(new ArrayList<>(entries), "");
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueTextColor(Color.parseColor("#20498F"));
        pieDataSet.setValueTextSize(12);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return new DecimalFormat("#.#").format(value) + "%";
            }
        });

        pieChart.setHoleRadius(0);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setRotationAngle(90);
        pieChart.setUsePercentValues(true);
        pieChart.setData(pieData);

        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);
        legend.setTextColor(Color.parseColor("#20498F"));
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        pieChart.animateXY(1000, 1000);
    }
}
