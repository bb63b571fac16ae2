/* Stand-in for MPAndroidChart's Chart (not served here): the base of the plain charts, a View that keeps the ChartData it is given and draws it with its legend and description. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the whole chart on each onDraw. The legend is measured first so the subclass's drawChart
 * gets the area above it, and then the legend and description are drawn over the result.
 * Animations only step the two phase fields and redraw, and subclasses scale what they draw by
 * those phases.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    /**
     * These three flags are only stored, and the stub has no touch handling, whereas in the
     * library they switch its touch gestures, drag deceleration and tap highlighting on and off.
     */
    protected boolean mTouchEnabled = true;
    protected boolean mDragDecelerationEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    /** Animation phases: the share of the data drawn along x, and the scale of the values. */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Extra space (dp) around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The value text of a data set: its formatter's, else one decimal. */
    protected static String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return new DecimalFormat("#,##0.0").format(value);
    }

    /** Draws the data inside the given area (the view minus padding, offsets and legend). */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** Legend rows: labels and their colours, and the form size (dp, NaN for the legend's own). */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors, List<Float> formSizes);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getWidth() - getPaddingRight() - dp(mExtraRight), getHeight() - getPaddingBottom() - dp(mExtraBottom));
        float legendHeight = drawLegend(canvas, content, true);
        if (!mLegend.isDrawInsideEnabled()) {
            content.bottom -= legendHeight;
        }
        drawChart(canvas, content);
        if (!mLegend.isDrawInsideEnabled()) {
            content.bottom += legendHeight;
        }
        drawLegend(canvas, content, false);
        if (mDescription != null && mDescription.isEnabled()) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            // The description's y offset is not read here: the text always sits a fixed 5 dp above
            // the bottom padding, with only its x offset applied.
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(mDescription.getXOffset()),
                    getHeight() - getPaddingBottom() - dp(5f), mTextPaint);
        }
    }

    /** Lays the legend out in rows at the bottom of the area; returns its height, drawing it unless measuring. */
    private float drawLegend(Canvas canvas, RectF area, boolean measureOnly) {
        if (!mLegend.isEnabled()) {
            return 0f;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<Float> formSizes = new ArrayList<>();
        collectLegend(labels, colors, formSizes);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(mLegend.getTextColor());
        float lineHeight = mTextPaint.getFontSpacing();
        float gap = dp(mLegend.getXEntrySpace());
        // Rows as [start index, end index) pairs.
        List<int[]> rows = new ArrayList<>();
        float x = 0f;
        int rowStart = 0;
        for (int i = 0; i < labels.size(); i++) {
            float w = entryWidth(labels.get(i), formSizes.get(i));
            if (mLegend.isWordWrapEnabled() && x > 0f && x + w > area.width()) {
                rows.add(new int[]{rowStart, i});
                rowStart = i;
                x = 0f;
            }
            x += w + gap;
        }
        if (rowStart < labels.size()) {
            rows.add(new int[]{rowStart, labels.size()});
        }
        float rowStep = lineHeight + dp(mLegend.getYEntrySpace());
        float height = rows.isEmpty() ? 0f : rows.size() * rowStep + dp(4f);
        if (measureOnly) {
            return height;
        }
        float y = area.bottom - height + lineHeight;
        for (int[] row : rows) {
            x = area.left + dp(mLegend.getXOffset());
            for (int i = row[0]; i < row[1]; i++) {
                float form = formSize(formSizes.get(i));
                if (form > 0f) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(colors.get(i));
                    float cy = y - lineHeight / 3f;
                    if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                        canvas.drawCircle(x + form / 2f, cy, form / 2f, mPaint);
                    } else {
                        canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, mPaint);
                    }
                }
                String label = labels.get(i);
                if (label != null && label.length() > 0) {
                    canvas.drawText(label, x + (form > 0f ? form + dp(3f) : 0f), y, mTextPaint);
                }
                x += entryWidth(label, formSizes.get(i)) + gap;
            }
            y += rowStep;
        }
        return height;
    }

    private float formSize(float setFormSize) {
        if (mLegend.getForm() == Legend.LegendForm.NONE) {
            return 0f;
        }
        return dp(Float.isNaN(setFormSize) ? 8f : setFormSize);
    }

    private float entryWidth(String label, float setFormSize) {
        float form = formSize(setFormSize);
        float text = label == null ? 0f : mTextPaint.measureText(label);
        return form + (form > 0f && text > 0f ? dp(3f) : 0f) + text;
    }
}
