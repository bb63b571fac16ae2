/*
 * Counts down a whole number of seconds in hundredths. start() schedules a Timer that fires every
 * 50 ms on a background thread and posts a message to a Handler. The Handler lowers the remaining
 * hundredths by 5, shows the whole seconds as text and reports progress through TimeListener. On
 * each whole second the listener also gets hasTime, hasFive for 3 or less, and exit once at zero,
 * after which the timer is cancelled. A listener must be set before start(). The view also holds a
 * loaded tween animation set and can build a scale-and-fade ValueAnimator, which nothing here
 * starts.
 */
package com.prilavia.w.sassandroid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时定时的View
 */
public class TimeDownTextView2 extends TextView {
    /**
     * Whole seconds currently displayed; it is refreshed from timeNumLong only on whole-second
     * ticks.
     */
    public int timeNum;
    private int timeNumLong;    //剩余时间，单位为1/100秒
    int timeJG = 1;
    /**
     * Set once exit() has been delivered so it is not sent again; start() clears it.
     */
    private boolean exit = false;
    BaseActivity baseActivity;

    AnimationSet animationSet;  //(缩放)
    ValueAnimator animator;     //缩放和透明度
    Timer timer;
    private Handler mHandler;
    private Context mContenx;

    public TimeDownTextView2(Context context) {
        super(context);
        mContenx = context;
        init();
    }

    public TimeDownTextView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContenx = context;
        init();
    }

    public TimeDownTextView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContenx = context;
        init();
    }

    public void init() {
        initDefaultAnimate();
        // The context must be a BaseActivity, otherwise this cast throws.
        baseActivity = (BaseActivity) mContenx;
    }

    TimeListener listener;

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }


    /**
     * 开始计时
     *
     * @param time 秒
     */
    public void start(int time) {
        exit = false;
        timeNum = time;
        timeNumLong = time * 100;   //换算成1/100秒，每50毫秒减5
        // Cancels the timer from an earlier start() so two timers do not count down the same view.
        stop();
        timer = new Timer();
        invalidate();
        timer.schedule(new TimerTask() {     //TimerTask在一个后台线程里面运行的
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 50);

    }


    /**
     * Created without a Looper argument, so messages run on the thread that built the view. Each
     * tick removes 5 hundredths, so 20 ticks of 50 ms make one second.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (timeNumLong % 100 != 0) {    //不是整秒，只更新毫秒进度
                        listener.hasTimeLong(timeNumLong);
                        timeNumLong = timeNumLong - 5;
                        hanlderJust();
                    } else {
                        // Example: start(3) sets 300, so the first tick shows 3 and calls
                        // hasTime(3) and hasFive(3). The ticks at 295 down to 205 only report
                        // hasTimeLong, and 200 shows 2.
                        timeNum = timeNumLong / 100;
                        listener.hasTimeLong(timeNumLong);
                        timeNumLong = timeNumLong - 5;
                        hanlderJust();
                        listener.hasTime(timeNum);
                        if (timeNum <= 3) {
                            listener.hasFive(timeNum);
                        }
                        if (timeNum == 0 && listener != null && !exit) {    //exit标记保证只回调一次
                            listener.exit();
                            exit = true;
                            stop();
                        }
                    }
                    break;
            }
        }
    };

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void hanlderJust() {
        setText(timeNum + "");
    }


    private void initDefaultAnimate() {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
        }
        animationSet.addAnimation(AnimationUtils.loadAnimation(mContenx, R.anim.animation_timedown));
    }


    /**
     * 创建缩放和透明度动画
     */
    public void initNewAnimate() {
        // Goes from 2 to 0.5 over timeJG seconds, then back once in reverse; alpha is half the
        // scale, so it runs 1 down to 0.25 and back.
        animator = ValueAnimator.ofFloat(2f, .5f);
        animator.setDuration(
                timeJG * 1000);     //设置动画周期，2f,.5f为变化范围
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();     //取到的是2f到.5f之间的值
                setScaleX(value);
                setScaleY(value);
                setAlpha(value / 2f);
            }
        });
    }


    /**
     * 自定义接口[回调]
     */
    public interface TimeListener {
        void hasTimeLong(int time);

        void hasTime(int time);

        void hasFive(int time);

        void exit();
    }
}
