/*
 * Draws a list of BarDl items as a single filled line on an MPAndroidChart LineChart. showChat
 * always runs initChart first, which restyles the chart and stores its axes and legend in the
 * fields. It then plots each item at its list index and picks label formatters by timeType. The
 * fields hold the last chart passed in, so one instance serves one chart at a time, and update
 * simply redraws through showChat.
 */
package com.prilavia.w.sassandroid.fragment.baobiao.util;

import android.graphics.Color;

import com.prilavia.w.sassandroid.fragment.baobiao.model.BarDl;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 折线图管理器  通过此方法更新数据
 */
public class LineCharManager {
    /**
     * Set by initChart and read by showChat; null until initChart has run once.
     */
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例

    /**
     * 初始化 图表并未绘制数据
     *
     * @param mLineChart
     */
    public void initChart(LineChart mLineChart) {

        /***图表设置***/
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawBorders(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setTouchEnabled(false);
        mLineChart.animateY(2500);
        mLineChart.animateX(1500);
        mLineChart.getDescription().setEnabled(false);
        /***XY轴的设置***/
        xAxis = mLineChart.getXAxis();//获取底部 x Azis
        leftYAxis = mLineChart.getAxisLeft();
        rightYaxis = mLineChart.getAxisRight();
        //X轴设置显示位置在底部

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);
        rightYaxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setGridColor(Color.parseColor("#b6b6b6"));
        xAxis.setTextColor(Color.parseColor("#1e5ab6"));
        leftYAxis.setTextColor(Color.parseColor("#1e5ab6"));
        leftYAxis.setXOffset(5);
        /***折线图例 标签 设置***/
        legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setDrawInside(false);
    }

    /**
     * 显示一个带数据的 折线图
     *
     * @param lineChart
     * @param list
     * @param timeType
     */
    public void showChat(LineChart lineChart, final List<BarDl> list, final int timeType) {
        initChart(lineChart);
        List<Entry> entries = new ArrayList<>();
        float maxYSize = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getYm() > maxYSize) {
                maxYSize = list.get(i).getYm();
            }
            // x is the list index, so the x formatter can look the label up directly.
            entries.add(new Entry(i, list.get(i).getYm()));
        }
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the value to an index and returns an empty label outside 0 to size-1.
                // For example, 2.7 shows item 2's label, while -1 or size shows nothing.
                int index = (int) value;
                if (index < 0 || index >= list.size()) {
                    return "";
                }
                return list.get(index).getxStr();
            }
        });
        LineDataSet mLineDataSet = new LineDataSet(entries, "");
        int color = Color.parseColor("#46a3f9");
        LineData mLineData = new LineData(mLineDataSet);
        mLineDataSet.setColor(color);//折线颜色
        mLineDataSet.setCircleColor(color);//点颜色
        mLineDataSet.setLineWidth(1f);//设置线宽
        mLineDataSet.setCircleRadius(3f);//设置焦点圆心的大小
        mLineDataSet.setDrawCircleHole(false);
        //折线上字体大小
        mLineDataSet.setValueTextSize(10f);
        mLineDataSet.setDrawFilled(true);//设置范围背景填充
        mLineDataSet.setFormLineWidth(1f);
        mLineDataSet.setFormSize(15.f);
        mLineDataSet.setValueTextColor(Color.parseColor("#1e5ab6"));

        // Adds 20% headroom over the highest point, so 10 gives 12. It falls back to 1 when the
        // list is empty or all zero.
        float max = (float) (maxYSize * 1.2);
        max = max == 0.0f ? 1.0f : max;
        leftYAxis.setAxisMaximum(max);

        switch (timeType) {
            case 1:
                leftYAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Ticks above 10 go through floatToIntForchart. Smaller ticks keep one
                        // decimal only when the text after the point parses above zero, so 2.5
                        // shows as 2.5 and 4.0 goes through floatToIntForchart.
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
                // In this mode every point label, zero included, goes through floatToIntForchart.
                mLineDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return NumberUtil.floatToIntForchart(value) + "";
                    }
                });
                break;
            case 2:
                // Percentage mode prints zero as 0 and passes other values to double100P with %
                // appended.
                leftYAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        if (value == 0) {
                            return "0";
                        }
                        return NumberUtil.double100P(value) + "%";
                    }
                });
                mLineDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        if (value == 0.0f) {
                            return "0";
                        }
                        return NumberUtil.double100P(value) + "%";
                    }
                });
                break;
            default:
                // Same one-decimal rule as mode 1, without the cut at 10.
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
                // Point labels here use double1P, with zero printed as 0.
                mLineDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        if (value == 0.0f) {
                            return "0";
                        }
                        return NumberUtil.double1P(value);
                    }
                });
        }

        mLineDataSet.setMode(LineDataSet.Mode.LINEAR);//设置折线显示样式
        // Data is set last, so the formatters and the axis maximum above are already in place when
        // the chart draws.
        lineChart.setData(mLineData);   //设置
    }

    /**
     * No clear happens first; the setData call in showChat replaces the previous data.
     */
    public void update(LineChart lineChart, List<BarDl> list, int timeType) {
        showChat(lineChart, list, timeType);
    }

}
