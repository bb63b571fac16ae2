/* Stand-in for MPAndroidChart's PieChart (not served here): holds the PieData it is given and draws its slices plainly, with the hole, centre text, values and entry labels as set. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Slices are drawn as arcs from the rotation angle, and their labels follow in a second pass over
 * the same start and sweep angles. The stub has no highlighting, no touch rotation and no hole
 * colour: the hole and the translucent ring are always white.
 */
public class PieChart extends Chart<PieData> {

    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleAlpha = 100;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mUsePercentValues;
    private String mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** Kept; this plain chart is not turned by touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Values are then shown as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text == null ? "" : text;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        if (set == null || content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = Math.min(content.width(), content.height()) / 2f;
        if (outside) {
            radius /= 1f + set.getValueLinePart1Length() + 0.1f;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total == 0f) {
            return;
        }
        int count = set.getEntryCount();
        float[] starts = new float[count];
        float[] sweeps = new float[count];
        float angle = 0f;
        for (int i = 0; i < count; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            starts[i] = mRotationAngle + angle * mPhaseX;
            sweeps[i] = sweep * mPhaseY;
            angle += sweep;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, starts[i], sweeps[i], true, mPaint);
        }
        // Slice space is painted as white lines along the slice edges, whereas the library leaves
        // real gaps between slices.
        if (set.getSliceSpace() > 0f && count > 1) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(dp(set.getSliceSpace()));
            mPaint.setColor(Color.WHITE);
            for (float start : starts) {
                double a = Math.toRadians(start);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, mPaint);
            }
        }
        boolean hole = mDrawHole && mHoleRadius > 0f;
        if (mDrawHole && mTransparentCircleRadius > mHoleRadius && mTransparentCircleAlpha > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setAlpha(255);
        }
        if (hole) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
            if (mDrawCenterText && mCenterText.length() > 0) {
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                // The centre text is drawn as a single line at a fixed 12 dp in black, whereas the
                // library lays it out over several lines with its own text size and colour
                // settings.
                canvas.drawText(mCenterText, cx, cy + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }

        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float inner = hole ? radius * mHoleRadius / 100f : 0f;
        for (int i = 0; i < count; i++) {
            PieEntry e = set.getEntryForIndex(i);
            String value = null;
            if (set.isDrawValuesEnabled()) {
                float shown = mUsePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                value = format(set.getValueFormatter(), shown);
            }
            String label = mDrawEntryLabels ? e.getLabel() : null;
            if (value == null && (label == null || label.length() == 0)) {
                continue;
            }
            double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float tx;
            float ty;
            if (outside) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                float x2 = cx + cos * r2;
                float y2 = cy + sin * r2;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(set.getValueLineColor());
                canvas.drawLine(cx + cos * r1, cy + sin * r1, x2, y2, mPaint);
                canvas.drawLine(x2, y2, x3, y2, mPaint);
                mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                tx = x3 + (cos >= 0 ? 1 : -1) * dp(2f);
                ty = y2 + mTextPaint.getTextSize() / 3f;
            } else {
                float r = inner + (radius - inner) / 2f;
                tx = cx + cos * r;
                ty = cy + sin * r;
            }
            // Entry labels use the value text colour here, so the library's separate entry label
            // colour and text size are not applied.
            mTextPaint.setColor(set.getValueTextColor());
            if (value != null) {
                canvas.drawText(value, tx, ty, mTextPaint);
                ty += mTextPaint.getFontSpacing();
            }
            if (label != null && label.length() > 0) {
                canvas.drawText(label, tx, ty, mTextPaint);
            }
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors, List<Float> formSizes) {
        PieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
            formSizes.add(set.getFormSize());
        }
    }
}
