package com.prilavia.w.sassandroid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumTextView extends TextView {
    private ValueAnimator animator;
    private int target;

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * num is added to the integer currently shown, or to the value a running count is heading
     * for, counting up over 200 ms. Text that is not an
     * integer, such as empty text, counts from 0. With "5" and addNum(3) it shows 5 through 8. The
     * sum wraps on int overflow.
     */
    public void addNum(int num){
        int number=0;
        try{
            number = Integer.parseInt(getText().toString());

        }catch (Exception e){

        }

        int end = number+num;
        if (animator != null && animator.isRunning()) {
            end = target+num;
            animator.cancel();
        }
        target = end;
        animator = ValueAnimator.ofInt(number, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setText(String.valueOf(value));
            }
        });
        animator.start();

    }

}
