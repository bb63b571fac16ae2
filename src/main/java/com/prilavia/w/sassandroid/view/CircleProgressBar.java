/*
 * Draws a grey full-circle track with a blue, round-capped arc on top, starting at the top and
 * sweeping clockwise by currentStep/maxStepNum of the circle. The update method animates
 * currentStep from wherever it is to the target, invalidating on each frame, and cancels any
 * running animation first. Ring size and stroke are recomputed from the view's shorter side at
 * every draw.
 */
package com.prilavia.w.sassandroid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to step/maxStepNum. update moves the fill to a new step
 * over the given milliseconds.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxStepNum = 100;
    /**
     * A float so the fill can rest between whole steps mid-animation; it starts at 0, so the first
     * update grows from an empty ring.
     */
    private float currentStep;
    private ValueAnimator animator;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#DDE6F0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setMaxStepNum(int maxStepNum) {
        this.maxStepNum = maxStepNum;
        invalidate();
    }

    public void update(int step, int animMillis) {
        // The new animation starts from the current currentStep, so a cancelled fill continues
        // from where it stopped without jumping.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentStep, step);
        animator.setDuration(animMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one twelfth of the shorter side with a 4px floor: a 120px view gets a 10px
        // stroke, a 30px view gets 4px.
        float stroke = Math.max(4f, size / 12f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke so the thick line stays inside the view: a 120x120
        // view with a 10px stroke gives the oval (5, 5, 115, 115).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A maximum of 0 or less draws only the track and avoids dividing by zero.
        if (maxStepNum > 0) {
            // The step is clamped to 0..maxStepNum: 25 of 100 sweeps 90 degrees from the top, 150
            // of 100 draws the full ring, and a negative step draws nothing.
            canvas.drawArc(oval, -90, 360f * Math.max(0f, Math.min(currentStep, maxStepNum)) / maxStepNum, false, progressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating a view that is no longer
        // attached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
