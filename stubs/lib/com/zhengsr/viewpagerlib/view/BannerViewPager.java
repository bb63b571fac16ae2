/* Stand-in for zhengsr viewpagerlib's BannerViewPager (not served here): a ViewPager that inflates the given layout for each item and hands it to the listener; startAnim() turns to the next page every few seconds (back to the first after the last), stopAnim() stops. */
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;

import java.util.List;

public class BannerViewPager extends ViewPager {

    private static final long LOOP_MILLIS = 3000;

    private boolean looping;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (looping && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            if (looping) {
                postDelayed(this, LOOP_MILLIS);
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageListener(PageBean bean, final int layoutId, final PageHelperListener listener) {
        final List<?> datas = bean.datas;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas == null ? 0 : datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
                listener.getItemView(page, datas.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (bean.indicator instanceof ZoomIndicator) {
            ((ZoomIndicator) bean.indicator).addPagerData(bean, this);
        }
    }

    public void startAnim() {
        looping = true;
        removeCallbacks(next);
        postDelayed(next, LOOP_MILLIS);
    }

    public void stopAnim() {
        looping = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            removeCallbacks(next);
            postDelayed(next, LOOP_MILLIS);
        }
    }
}
