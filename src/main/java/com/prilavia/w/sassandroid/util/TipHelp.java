/*
 * Vibrates the device for the given number of milliseconds through the system vibrator service,
 * keeping the last service in a static field.
 */
package com.prilavia.w.sassandroid.util;

import android.app.Activity;
import android.os.Vibrator;

public class TipHelp {

    private static Vibrator vib;

    /**
     * 打开系统设置的震动
     *
     * @param millisecond 设定震动的时间，以毫秒为单位，震动方式
     */
    public static void Vibrate(Activity activity, long millisecond) {

        vib = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);

        // Needs the VIBRATE permission declared in the manifest.
        vib.vibrate(millisecond);

    }

}
