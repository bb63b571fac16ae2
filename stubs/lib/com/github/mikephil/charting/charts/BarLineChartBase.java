/* Stand-in for MPAndroidChart's BarLineChartBase (not served here): the base of LineChart and BarChart; draws an x axis and left/right y axes with their labels and grid, and leaves the data to the subclass. Gesture settings are kept, but these plain charts do not pan or zoom. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private int mBorderColor = Color.BLACK;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoom;
    protected boolean mDoubleTapToZoom = true;

    /** The current mapping from values to pixels, set while drawing. */
    protected RectF mPlot = new RectF();
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    /** Space (x units) the data needs on each side of its smallest and largest x. */
    protected float xSpace() {
        return 0f;
    }

    /** Draws the data sets in mPlot, using px() and py(). */
    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width();
    }

    protected float py(float y) {
        return mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        if (dataXMin > dataXMax) {
            dataXMin = 0f;
            dataXMax = 0f;
            dataYMin = 0f;
            dataYMax = 0f;
        }
        float[] xr = range(mXAxis, dataXMin - xSpace(), dataXMax + xSpace(), 0f);
        float[] yr = range(mAxisLeft, dataYMin, dataYMax, 0.1f);
        float[] rr = range(mAxisRight, dataYMin, dataYMax, 0.1f);
        mXMin = xr[0];
        mXMax = xr[1];
        mYMin = yr[0];
        // Data is always mapped with the left axis's range. The right axis only gets its own
        // labels, so a set tied to the right axis is drawn against the left scale. MPAndroidChart
        // maps each set through the axis it depends on.
        mYMax = yr[1];
        float[] xValues = axisValues(mXAxis, mXMin, mXMax);
        float[] yValues = axisValues(mAxisLeft, mYMin, mYMax);
        float[] rValues = axisValues(mAxisRight, rr[0], rr[1]);
        List<String> xLabels = labels(mXAxis, xValues);
        List<String> yLabels = labels(mAxisLeft, yValues);
        List<String> rLabels = labels(mAxisRight, rValues);

        mPlot.set(content);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mPlot.left += labelSpace(mAxisLeft, yLabels);
        mPlot.right -= labelSpace(mAxisRight, rLabels);
        float xLabelHeight = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            float widest = 0f;
            for (String label : xLabels) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
            xLabelHeight = (float) (Math.abs(Math.sin(angle)) * widest + Math.abs(Math.cos(angle)) * mTextPaint.getFontSpacing())
                    + dp(5f);
        }
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (xOnTop) {
            mPlot.top += xLabelHeight;
        } else {
            mPlot.bottom -= xLabelHeight;
        }
        mPlot.top += dp(5f);
        if (mPlot.width() <= 0f || mPlot.height() <= 0f) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mPlot, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        if (mXAxis.isEnabled()) {
            drawGrid(canvas, mXAxis, xValues, true);
        }
        // Grid lines are drawn for the x axis and the left axis only. The library also draws the
        // right axis's grid when that axis is enabled.
        if (mAxisLeft.isEnabled()) {
            drawGrid(canvas, mAxisLeft, yValues, false);
        }
        mPaint.setPathEffect(null);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = xOnTop ? mPlot.top : mPlot.bottom;
            canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(mPlot.right, mPlot.top, mPlot.right, mPlot.bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setColor(mBorderColor);
            canvas.drawRect(mPlot, mPaint);
        }

        // Labels.
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            float offset = mXAxis.isCenterAxisLabelsEnabled() ? step(xValues) / 2f : 0f;
            float rotation = mXAxis.getLabelRotationAngle();
            mTextPaint.setTextAlign(rotation == 0f ? Paint.Align.CENTER : Paint.Align.RIGHT);
            for (int i = 0; i < xValues.length; i++) {
                float x = px(xValues[i] + offset);
                if (x < mPlot.left - 1f || x > mPlot.right + 1f) {
                    continue;
                }
                float y = xOnTop ? mPlot.top - dp(5f) : mPlot.bottom + dp(3f) + mTextPaint.getTextSize();
                canvas.save();
                canvas.rotate(-rotation, x, y);
                canvas.drawText(xLabels.get(i), x, y, mTextPaint);
                canvas.restore();
            }
        }
        drawYLabels(canvas, mAxisLeft, yValues, yLabels, mYMin, mYMax, true);
        drawYLabels(canvas, mAxisRight, rValues, rLabels, rr[0], rr[1], false);

        drawData(canvas);
    }

    private void drawGrid(Canvas canvas, AxisBase axis, float[] values, boolean vertical) {
        if (!axis.isDrawGridLinesEnabled()) {
            return;
        }
        mPaint.setColor(axis.getGridColor());
        mPaint.setPathEffect(axis.getGridDashPathEffect());
        float offset = axis.isCenterAxisLabelsEnabled() ? step(values) / 2f : 0f;
        for (float v : values) {
            if (vertical) {
                float x = px(v + offset);
                if (x >= mPlot.left && x <= mPlot.right) {
                    canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
                }
            } else {
                float y = py(v + offset);
                if (y >= mPlot.top && y <= mPlot.bottom) {
                    canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
                }
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, List<String> labels, float min, float max, boolean left) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || max <= min) {
            return;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mPlot.left - dp(axis.getXOffset()) : mPlot.right + dp(axis.getXOffset());
        for (int i = 0; i < values.length; i++) {
            float y = mPlot.bottom - (values[i] - min) / (max - min) * mPlot.height();
            if (y >= mPlot.top - 1f && y <= mPlot.bottom + 1f) {
                canvas.drawText(labels.get(i), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
    }

    private float labelSpace(YAxis axis, List<String> labels) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (String label : labels) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        return widest + dp(axis.getXOffset()) + dp(2f);
    }

    /** The axis range: the set minimum/maximum, else the data's, widened by the given share of it. */
    private static float[] range(AxisBase axis, float dataMin, float dataMax, float space) {
        float span = dataMax - dataMin;
        float min = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : dataMin - span * space;
        float max = axis.getAxisMaximum() != null ? axis.getAxisMaximum() : dataMax + span * space;
        if (max - min == 0f) {
            if (axis.getAxisMaximum() == null) {
                max += 1f;
            }
            if (axis.getAxisMinimum() == null) {
                min -= 1f;
            }
            if (max - min == 0f) {
                max = min + 1f;
            }
        }
        return new float[]{min, max};
    }

    /** Label values: labelCount evenly spaced ones when forced, else round steps (not below the granularity). */
    private static float[] axisValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        double range = Math.abs(max - min);
        if (range == 0 || Double.isInfinite(range)) {
            return new float[0];
        }
        if (axis.isForceLabelsEnabled()) {
            float interval = (float) range / (count - 1);
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + i * interval;
            }
            return values;
        }
        double interval = roundToNextSignificant(range / count);
        if (interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        double magnitude = roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        if ((int) (interval / magnitude) > 5 && Math.floor(10 * magnitude) != 0.0) {
            interval = Math.floor(10 * magnitude);
        }
        double first = Math.ceil(min / interval) * interval;
        if (axis.isCenterAxisLabelsEnabled()) {
            first -= interval;
        }
        double last = Math.nextUp(Math.floor(max / interval) * interval);
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= last && values.size() < 100; v += interval) {
            values.add((float) (v == 0.0 ? 0.0 : v));
        }
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }

    private static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        int pw = 1 - (int) d;
        float magnitude = (float) Math.pow(10, pw);
        long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    private static float step(float[] values) {
        return values.length > 1 ? values[1] - values[0] : 0f;
    }

    private List<String> labels(AxisBase axis, float[] values) {
        List<String> labels = new ArrayList<>();
        int decimals = 0;
        float step = step(values);
        if (step > 0f && step < 1f) {
            decimals = (int) Math.ceil(-Math.log10(step));
        }
        for (float v : values) {
            if (axis.getValueFormatter() != null) {
                labels.add(axis.getValueFormatter().getAxisLabel(v, axis));
            } else {
                labels.add(String.format(Locale.US, "%." + decimals + "f", v));
            }
        }
        return labels;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors, List<Float> formSizes) {
        // Each set gives one legend entry, in its first colour. MPAndroidChart gives a
        // multi-coloured set one legend form per colour, with the label on the last.
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
            formSizes.add(set.getFormSize());
        }
    }
}
