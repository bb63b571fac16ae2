/*
 * Shows a countdown as hour, minute and second text. Each constructor calls start, which inflates
 * the layout and binds the three text views. updateDowntime can therefore be called with a count
 * of seconds at any time after construction.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

public class DaojishiView extends LinearLayout {
    private Context mContext;
    private LayoutInflater inflater;
    TextView tvHour, tvMinute, tvSecond;

    public DaojishiView(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        start();
    }

    public DaojishiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        start();
    }

    public void start() {
        View view = inflater.inflate(R.layout.view_daojishi, null);
        tvHour = (TextView) view.findViewById(R.id.tv_hour);
        tvMinute = (TextView) view.findViewById(R.id.tv_minute);
        tvSecond = (TextView) view.findViewById(R.id.tv_second);
        this.removeAllViews();
        this.addView(view);
    }

    /**
     * Example: 3725 gives minute 62 and second 5, then hour 1 and minute 2, shown as 01:02:05. An
     * input of 125 shows 00:02:05, and 45 takes the early return and shows 00:00:45.
     */
    public void updateDowntime(int times) {
        int minute = times / 60;
        int second = times % 60;
        if (minute == 0) {
            tvHour.setText("00");
            tvMinute.setText("00");
            tvSecond.setText(getFomTime(second));
            return;
        }
        if (minute >= 60) {
            int hour = minute / 60;
            int minute2 = minute % 60;
            tvHour.setText(getFomTime(hour));
            tvMinute.setText(getFomTime(minute2));
            tvSecond.setText(getFomTime(second));
        } else {
            tvHour.setText("00");
            tvMinute.setText(getFomTime(minute));
            tvSecond.setText(getFomTime(second));
        }
    }

    /**
     * Pads single digits with a zero, so 7 becomes "07"; values above 99, such as 120 hours, are
     * wrapped in spaces as " 120 ".
     */
    private String getFomTime(int x){
        if(x<10){
            return "0"+x;
        }else if(x>99){
            return " "+x+" ";
        }else {
            return x+"";
        }
    }
}
