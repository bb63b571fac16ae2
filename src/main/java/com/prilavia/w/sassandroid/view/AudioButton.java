/*
 * Provides a LinearLayout that plays sound through its hosting activity. Each constructor stores
 * the context and calls init, which casts the context to BaseActivity. playAudio then passes the
 * resource id on to that activity.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilavia.w.sassandroid.base.BaseActivity;

public class AudioButton extends LinearLayout {
    private BaseActivity baseActivity;
    private Context context;

    public AudioButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    public void init(){
        // The cast throws ClassCastException unless the view is created with a BaseActivity
        // context.
        baseActivity=(BaseActivity) context;
    }

    public void playAudio(int resId){
        baseActivity.playAudio(resId);
    }
}
