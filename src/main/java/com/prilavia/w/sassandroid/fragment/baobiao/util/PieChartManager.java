/*
 * Draws PieDl items as a pie chart with slices sized by question count, each labelled with its
 * share of the total. show builds one entry and one colour per item, styles the data set and
 * chart, sets the data and requests a redraw. update just calls show.
 */
package com.prilavia.w.sassandroid.fragment.baobiao.util;

import android.graphics.Color;

import com.prilavia.w.sassandroid.fragment.baobiao.model.PieDl;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * des:饼图功能管理
 */
public class PieChartManager {
    public void update(PieChart mChart, List<PieDl> list) {
        show(mChart, list);
    }

    /**
     * list must be non-null and hold no more items than the colour array, because item i takes
     * colour i.
     */
    public void show(final PieChart mChart, final List<PieDl> list) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        String[] mColors = new String[]{"#fead4d", "#6adecf", "#ec9140", "#46cde9", "#8954eb", "#f0da45", "#f045a5", "#f25641", "#38df5f", "#3498f5", "#5972f2", "#cc59f2", "#f259c5", "#f7d355", "#ec9141", "#46c3e9", "#8444eb", "#f0d545", "#f545a5", "#f25651", "#385f5f", "#3558f5", "#5955f2", "#c669f2"};
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            // The running sum of all counts lets the value formatter express each slice as a share
            // of the whole.
            size = size + list.get(i).getQuestionNum();
            entries.add(new PieEntry(list.get(i).getQuestionNum(), list.get(i).getName()));
            colors.add(Color.parseColor(mColors[i]));
        }

        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(colors);
        PieData data = new PieData(pieDataSet);


        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        mChart.setTransparentCircleRadius(0f);


        //设置饼状图开始转动的位置
        mChart.setRotationAngle(-15);
// 数据连接线距图形片内部边界的距离，为百分数
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);

// 设置连接线的颜色
        pieDataSet.setValueLineColor(Color.LTGRAY);
        // Values are drawn outside the slices at the end of a two-part line whose segment lengths
        // are set next.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.2f);

        //设置饼块之间的间隔
        pieDataSet.setSliceSpace(1.f);

// 设置当前点击区域变大或变小
        pieDataSet.setHighlightEnabled(true);
        mChart.setExtraOffsets(10.f, 10.f, 10.f, 10.f);
        //禁止旋转
        mChart.setRotationEnabled(false);
// 点击时高亮
        mChart.setHighlightPerTapEnabled(true);
        mChart.animateY(1400, Easing.EaseInOutQuad);

        // Names are not drawn on the slices; they appear only in the legend.
        mChart.setDrawEntryLabels(false);
        mChart.setDrawCenterText(false);
        data.setDrawValues(true);
        // Copied into a final local so the formatter can read it. For example, counts 3 and 1 give
        // 4, and the first slice passes 0.75 to double100P before % is appended.
        final int finalSize = size;
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return NumberUtil.double100P((double) value / finalSize) + "%";
            }
        });
        data.setValueTextSize(10.f);
        data.setValueTextColor(Color.DKGRAY);
        Legend mLegend = mChart.getLegend();
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setXEntrySpace(20f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setTextSize(12f);
        mChart.setData(data);
        // postInvalidate asks the view to redraw and may be called from any thread.
        mChart.postInvalidate();
    }
}
