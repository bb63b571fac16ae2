/*
 * Builds and shows a pie chart of per-type rates. getPieData turns each QuestionMode2 into a
 * labelled slice with a cycling colour and a percent formatter. showChart applies display
 * settings, legend styling and an entry animation to the held PieChart, then attaches that data.
 * The chart is passed in once at construction and both methods share it, so a caller first builds
 * data with getPieData and then hands it to showChart.
 */
package com.prilavia.w.sassandroid.view.chart;

import android.graphics.Color;

import com.prilavia.w.sassandroid.mode.QuestionMode2;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChartManager2 implements OnChartValueSelectedListener {
    PieChart pieChart;

    public PieChartManager2(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    /**
     * 初始化饼状图
     *
     * @param pieData
     */
    public void showChart(PieData pieData) {
        pieChart.setHoleRadius(0);// 中间圆圈的大小
        pieChart.setDescription(null);// 描述
        pieChart.setTransparentCircleAlpha(0); //透明圆的透明度
        pieChart.setUsePercentValues(false); //不使用百分比
        pieChart.setDrawCenterText(false);  // 不显示中间的文字
        pieChart.setDrawHoleEnabled(true); //是否显示圆洞
        pieChart.setRotationAngle(90); // 初始角度，页面打开的角度
        pieChart.setDrawSliceText(false); //不显示label
        pieChart.setRotationEnabled(true); // 可以手动旋转
        // This call comes after the false setting above, so it is the one in effect: the chart
        // gives each slice its share of the total, and the formatter from getPieData prints that
        // share with a percent sign.
        pieChart.setUsePercentValues(true);// 显示成百分比
        pieChart.setCenterText("各类型占比");
        pieChart.setData(pieData);

        final Legend legend = pieChart.getLegend();
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setEnabled(true);
        legend.setTextColor(Color.parseColor("#20498F"));
        legend.setWordWrapEnabled(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        // Both axes animate over 1000 milliseconds each time the chart is shown.
        pieChart.animateXY(1000, 1000);       // 设置动画
    }

    /**
     * @param questionModes
     * @return PieData
     * method：拼装饼图
     */
    public PieData getPieData(List<QuestionMode2> questionModes) {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<Integer> sliceColors = new ArrayList<>();
        ArrayList<PieEntry> values = new ArrayList<PieEntry>();

        colors.add(Color.rgb(192, 255, 140));
        colors.add(Color.rgb(255, 247, 140));
        colors.add(Color.rgb(255, 208, 140));
        colors.add(Color.rgb(140, 234, 255));
        colors.add(Color.rgb(255, 140, 157));
        colors.add(Color.rgb(217, 80, 138));

        // There are only six colors, so they repeat in order when there are more than six items.
        for (int i = 0; i < questionModes.size(); i++) {
            QuestionMode2 questionMode = questionModes.get(i);
            // Each rate becomes the slice value and each type becomes its label. With percent
            // values on, rates 30 and 10 are drawn as 75% and 25%.
            values.add(new PieEntry((float) questionMode.getRate(), questionMode.getType()));
            sliceColors.add(colors.get(i % colors.size()));
        }
        PieDataSet pieDataSet = new PieDataSet(values, "");
        pieDataSet.setValueTextColor(Color.parseColor("#20498F"));
        pieDataSet.setValueTextSize(12);
        pieDataSet.setSliceSpace(2f); //间距
        pieDataSet.setColors(sliceColors);
        PieData pieData = new PieData();
        pieData.setDataSet(pieDataSet);
        //把 float 数值转换为带有百分号的字符串数值
        pieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The pattern keeps at most one decimal and drops a trailing zero, so 33.333
                // prints as 33.3% and 25.0 as 25%.
                DecimalFormat format = new DecimalFormat("#.#");
                return format.format(value) + "%";
            }
        });
        return pieData;
    }

    /**
     * Selecting or clearing a slice has no effect in this class.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
}
