package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple behind the head while matching: between start() and stop() a new circle is spawned
 * every duration/5 ms; each grows from the initial radius to the view's edge over the duration
 * and fades out, both eased by the interpolator.
 */
public class WaveView extends View {
    private float initialRadius;
    private float maxRadius;
    private long duration = 2000;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> circles = new ArrayList<>();
    private boolean running;

    private final Runnable spawn = new Runnable() {
        @Override
        public void run() {
            if (running) {
                circles.add(System.currentTimeMillis());
                invalidate();
                postDelayed(this, Math.max(1, duration / 5));
            }
        }
    };

    public WaveView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            spawn.run();
        }
    }

    /** Stops spawning; the circles already out finish growing. */
    public void stop() {
        running = false;
        removeCallbacks(spawn);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxRadius = Math.min(w, h) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        int baseAlpha = Color.alpha(paint.getColor());
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            float t = (now - it.next()) / (float) duration;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float eased = interpolator.getInterpolation(t);
            paint.setAlpha((int) (baseAlpha * (1f - eased)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    initialRadius + (maxRadius - initialRadius) * eased, paint);
        }
        paint.setAlpha(baseAlpha);
        if (!circles.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
