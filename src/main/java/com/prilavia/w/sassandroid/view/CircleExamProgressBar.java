package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown ring around a question's seconds: the same ring as CircleProgressBar, fed the
 * remaining hundredths of a second.
 */
public class CircleExamProgressBar extends CircleProgressBar {
    public CircleExamProgressBar(Context context) {
        super(context);
    }

    public CircleExamProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
