/* Stand-in for MPAndroidChart's Legend (not served here): holds how the chart draws the key of its data sets (one row below the plot, wrapped if asked). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Holds three of MPAndroidChart's forms; the library also has EMPTY, DEFAULT and LINE.
     */
    public enum LegendForm {
        NONE, SQUARE, CIRCLE
    }

    /**
     * These four enums keep one value each; MPAndroidChart also has TOP and CENTER, CENTER and
     * RIGHT, VERTICAL, and RIGHT_TO_LEFT.
     */
    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private boolean mDrawInside;
    private boolean mWordWrap;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDirection(LegendDirection direction) {
        mDirection = direction;
    }

    public void setDrawInside(boolean inside) {
        mDrawInside = inside;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrap;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }
}
