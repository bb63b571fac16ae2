/*
 * Callback for a changed selection index and a changed time string.
 */
package com.prilavia.w.sassandroid.fragment.baobiao.util;

public interface FragmentBLisener {
    void changeSelect(int inex);//切换

    void changeTime(String time);//时间改变

}
