/* Stand-in for zhengsr viewpagerlib's MzTransformer (not served here): shrinks the pages beside the current one, as in the Meizu-style banner. */
package com.zhengsr.viewpagerlib.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MzTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float scale = position < -1 || position > 1
                ? MIN_SCALE
                : MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
