/* Stand-in for zhengsr viewpagerlib's ZoomIndicator (not served here): a row of dots, one per banner page; the current page's dot is drawn larger and solid. */
package com.zhengsr.viewpagerlib.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zhengsr.viewpagerlib.bean.PageBean;

public class ZoomIndicator extends LinearLayout {

    private static final float ZOOM = 1.5f;

    public ZoomIndicator(Context context) {
        this(context, null);
    }

    public ZoomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Makes a dot per item of the bean and follows the pager's current page. */
    public void addPagerData(PageBean bean, ViewPager viewPager) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        int count = bean.datas == null ? 0 : bean.datas.size();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size;
            params.rightMargin = size;
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean selected = i == current;
            dot.setScaleX(selected ? ZOOM : 1f);
            dot.setScaleY(selected ? ZOOM : 1f);
            dot.setAlpha(selected ? 1f : 0.5f);
        }
    }
}
