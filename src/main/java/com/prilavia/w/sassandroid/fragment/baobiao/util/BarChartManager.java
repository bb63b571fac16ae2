/*
 * Draws a list of BarDl items as a one-series bar chart on an MPAndroidChart BarChart.
 * showBarChart places one bar per item at its getXm position with height getYm. It then restyles
 * the chart through initLineChart, installs label formatters chosen by valueType, scales the left
 * axis from the tallest bar and hands the data to the chart. update clears the chart before
 * rebuilding it, and the class keeps no state between calls.
 */
package com.prilavia.w.sassandroid.fragment.baobiao.util;

import android.graphics.Color;

import com.prilavia.w.sassandroid.fragment.baobiao.model.BarDl;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.github.mikephil.charting.animation.Easing;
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

public class BarChartManager {
    /**
     * Applies the fixed look of every bar chart: white background, no description or borders,
     * animated entry, and a legend with no marker drawn inside the chart. X labels are centred
     * between grid positions, and the left axis starts at zero with grey grid lines. The right
     * axis is hidden, so only the left axis carries values.
     */
    private void initLineChart(BarChart mChart, YAxis leftYAxis, YAxis rightYaxis, XAxis xAxis) {
        mChart.setBackgroundColor(Color.WHITE);

        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setBorderColor(Color.parseColor("#1e5ab6"));

        // With touch off, the drag and deceleration flags below have no effect until touch is
        // enabled again.
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(true);// 是否可以拖拽
        mChart.setScaleEnabled(false);
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);
        mChart.setPinchZoom(false);//缩放
        mChart.setDoubleTapToZoomEnabled(false);//双击缩放
        mChart.setDragDecelerationEnabled(true);// 拖拽后是否有惯性效果
        mChart.setDrawBorders(false);
        //动画
        mChart.animateY(1000, Easing.Linear);
        mChart.animateX(1000, Easing.Linear);

        //图表描述
        mChart.getDescription().setEnabled(false);

        Legend mLegend = mChart.getLegend();

        // modify the mLegend ...
        mLegend.setForm(Legend.LegendForm.NONE);
        mLegend.setTextSize(11f);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setDrawInside(true);
        //X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        // Centred labels sit between grid positions, so the x formatter in showBarChart gets
        // fractional values and has to turn them into item indexes.
        xAxis.setCenterAxisLabels(true);
        xAxis.setTextColor(Color.parseColor("#1e5ab6"));
        //左侧Y轴
        leftYAxis.setXOffset(5);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridColor(Color.parseColor("#b6b6b6"));
        rightYaxis.setAxisMinimum(0f);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setTextColor(Color.parseColor("#1e5ab6"));

        rightYaxis.setEnabled(false);
    }

    /**
     * items must be non-null, because labels are looked up by list index in the same list.
     * timeType is used only as the x label rotation in degrees. valueType picks the label style: 2
     * for percentages, 1 for whole-number style, and anything else for one-decimal style.
     */
    public void showBarChart(BarChart mChart, final List<BarDl> items, int timeType, final int valueType) {
        List<BarEntry> entries = new ArrayList<>();
        // Starts at 0, so negative heights never raise the axis maximum.
        float maxY = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getYm() > maxY) {
                maxY = items.get(i).getYm();
            }
            // Bars sit at each item's own getXm, not at its list index, while labels are fetched
            // by index, so the two must line up.
            entries.add(new BarEntry(items.get(i).getXm(), items.get(i).getYm()));
        }
        YAxis leftYAxis = mChart.getAxisLeft();
        YAxis rightYaxis = mChart.getAxisRight();
        XAxis xAxis = mChart.getXAxis();
        initLineChart(mChart, leftYAxis, rightYaxis, xAxis);
        int colorFill = Color.parseColor("#46a3f9");

        BarDataSet barDataSet = new BarDataSet(entries, "");
        //设置颜色
        barDataSet.setColor(colorFill);
        //是否显示数字
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(9f);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        barDataSet.setValueTextColor(Color.parseColor("#1e5ab6"));

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);


        //获取BarData对象
        BarData barData = new BarData(dataSets);
        barData.setBarWidth(0.4f); //设置所有BarDataSet的宽度
        // Forces one more label than there are bars, so labels can fall on both sides of each
        // centred bar; an empty list still gets one label.
        xAxis.setLabelCount(entries.size() + 1, true);
        xAxis.setLabelRotationAngle(timeType);
        xAxis.setDrawLabels(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The integer part becomes the index, plus one when the value is positive, clamped
                // to the last item. With 3 items, 1.5 gives 2 and 3.5 gives 4, clamped to 2. An
                // empty list yields an empty label before any lookup.
                int str = (int) value;
                if (value > 0) {
                    str++;
                }
                if (str >= items.size()) {
                    str = items.size() - 1;
                }
                if (items.size() == 0) {
                    return "";
                }
                return items.get(str).getxStr();
            }
        });
        leftYAxis.setAxisLineColor(Color.parseColor("#1e5ab6"));
        // Each branch sets a pair of formatters, one for the axis ticks and one for the number
        // drawn above each bar.
        if (valueType == 2) {
            leftYAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value == 0) {
                        return "0";
                    }
                    return NumberUtil.double100P(value) + "%";
                }
            });
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value == 0.0f) {
                        return "0";
                    }
                    return NumberUtil.double100P(value)+"%";
                }
            });
        } else if (valueType == 1) {
            leftYAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value == 0) {
                        return "0";
                    }
                    // Above 10 the tick goes through floatToIntForchart. At 10 or below the text
                    // is split at the point: 2.5 keeps one decimal, while 3.0, whose fraction
                    // parses to 0, goes through floatToIntForchart.
                    if (value > 10) {
                        return NumberUtil.floatToIntForchart(value) + "";
                    } else {
                        String str = value + "";
                        String d1[] = str.split("\\.");
                        if (d1.length > 1) {
                            float d2 = Float.parseFloat("0." + d1[1]);
                            if (d2 > 0.0000f) {
                                return String.format("%.1f", value);
                            }
                            return NumberUtil.floatToIntForchart(value) + "";
                        } else {
                            return NumberUtil.floatToIntForchart(value) + "";
                        }
                    }
                }
            });
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value == 0.0f) {
                        return "0";
                    }
                    return NumberUtil.floatToIntForchart(value) + "";
                }
            });
        } else {
            // Same one-decimal rule as valueType 1, but with no cut at 10 and no special case for
            // zero.
            leftYAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    String str = value + "";
                    String d1[] = str.split("\\.");
                    if (d1.length > 1) {
                        float d2 = Float.parseFloat("0." + d1[1]);
                        if (d2 > 0.0000f) {
                            return String.format("%.1f", value);
                        }
                        return NumberUtil.floatToIntForchart(value) + "";
                    } else {
                        return NumberUtil.floatToIntForchart(value) + "";
                    }
                }
            });
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value == 0.0f) {
                        return "0";
                    }
                    return NumberUtil.double1P(value);
                }
            });
        }

        // Leaves 20% headroom above the tallest bar, so maxY 50 gives 60. An empty or all-zero
        // list gives 1, so the axis still has a range.
        float max = (float) (maxY * 1.2);
        max = max == 0.0f ? 1.0f : max;
        leftYAxis.setAxisMaximum(max);
        leftYAxis.setAxisMinimum(0.00f);
        // 设置数据
        mChart.setData(barData);

    }

    /**
     * Removes the old data first, then rebuilds everything with the new list.
     */
    public void update(BarChart mChart, List<BarDl> list, int timeType, int valueType) {
        mChart.clear();
        showBarChart(mChart, list, timeType, valueType);
    }
}
