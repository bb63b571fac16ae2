package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The battle screens' small animations: combo and points tips pop up and fade away, panels grow
 * in, a star pops when gained and shrinks away when lost.
 */
public class ViewAnimationUtil {
    private Context context;

    public ViewAnimationUtil(Context context) {
        this.context = context;
    }

    /** "连对 X n": pops in, then fades out and hides again. */
    public void lianduiAnimation(TextView view) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(900);
        fade.setDuration(300);
        set.addAnimation(scale);
        set.addAnimation(fade);
        showThenHide(view, set);
    }

    /** "+N": rises a little while it grows, then fades out and hides again. */
    public void maxAnimation(TextView view) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        TranslateAnimation rise = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        rise.setDuration(800);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(500);
        fade.setDuration(300);
        set.addAnimation(scale);
        set.addAnimation(rise);
        set.addAnimation(fade);
        showThenHide(view, set);
    }

    /** A panel grows from the centre to its full size; the listener hears its end. */
    public void normalToBig(View view, Animation.AnimationListener listener) {
        ScaleAnimation scale = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setAnimationListener(listener);
        view.startAnimation(scale);
    }

    /** A star gained: it pops larger and settles back. */
    public void xingMaxAnimation(ImageView view) {
        ScaleAnimation scale = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
    }

    /** A star lost: it shrinks and fades away; the listener hears its end. */
    public void xingMinAnimation(ImageView view, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0.2f));
        set.setDuration(600);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }

    private void showThenHide(final View view, Animation animation) {
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
