package com.prilavia.w.sassandroid.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: drawn in its own colour without underline, a tap goes to the listener.
 */
public class MyClickableSpan extends ClickableSpan {
    private final int color;
    private final View.OnClickListener listener;

    public MyClickableSpan(int color, View.OnClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
