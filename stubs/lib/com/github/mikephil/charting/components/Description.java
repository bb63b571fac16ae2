/* Stand-in for MPAndroidChart's Description (not served here): the small text a chart draws at its bottom right while enabled. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private final String text = "Description Label";

    public Description() {
        mTextSize = 8f;
    }

    public String getText() {
        return text;
    }
}
