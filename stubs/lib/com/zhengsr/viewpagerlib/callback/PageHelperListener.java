/* Stand-in for zhengsr viewpagerlib's PageHelperListener (not served here): fills a banner page's view with its item. */
package com.zhengsr.viewpagerlib.callback;

import android.view.View;

public interface PageHelperListener<T> {

    void getItemView(View view, T data);
}
