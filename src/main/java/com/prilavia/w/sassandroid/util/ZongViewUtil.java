package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;

/**
 * Small view helpers shared by many screens: the member-level corner badge on a head, and
 * whether a view is on screen.
 */
public class ZongViewUtil {

    /** The signed-in user's badge (member level from MyApplication.huiyuan). */
    public static void addJiaobiao(ImageView iv) {
        addJiaobiao(MyApplication.huiyuan == null ? 0 : MyApplication.huiyuan.getLevel(), iv);
    }

    /** The badge of member level 1..6; any other level clears it. */
    public static void addJiaobiao(int level, ImageView iv) {
        switch (level) {
            case 1:
                iv.setImageResource(R.drawable.jiaobiao_lv1);
                break;
            case 2:
                iv.setImageResource(R.drawable.jiaobiao_lv2);
                break;
            case 3:
                iv.setImageResource(R.drawable.jiaobiao_lv3);
                break;
            case 4:
                iv.setImageResource(R.drawable.jiaobiao_lv4);
                break;
            case 5:
                iv.setImageResource(R.drawable.jiaobiao_lv5);
                break;
            case 6:
                iv.setImageResource(R.drawable.jiaobiao_lv6);
                break;
            default:
                iv.setImageDrawable(null);
                break;
        }
    }

    /** True when some part of the view lies within the screen. */
    public static boolean checkIsVisible(Context context, View view) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && Rect.intersects(screen, shown);
    }
}
