/* Stand-in for MPAndroidChart's LineDataSet (not served here): a line's points with its line, circle and fill settings. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    /**
     * Only LINEAR exists here; MPAndroidChart also has STEPPED, CUBIC_BEZIER and
     * HORIZONTAL_BEZIER.
     */
    public enum Mode {
        LINEAR
    }

    private int mCircleColor = android.graphics.Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;
    private float mCircleRadius = 8f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /** Points are always joined by straight lines. */
    public void setMode(Mode mode) {
        mMode = mode;
    }
}
