/*
 * Gives report fragments empty default handlers for clicks, handler messages, time changes and
 * selection changes, so a subclass overrides only the callbacks it needs; handleMessage reports
 * every message as unhandled.
 */
package com.prilavia.w.sassandroid.base;

import android.os.Message;
import android.view.View;

import com.prilavia.w.sassandroid.fragment.baobiao.util.FragmentBLisener;

public class BaseFragmentBaobiao extends BaseFragment implements FragmentBLisener {
    @Override
    public void onClick(View v) {

    }
    @Override
    public boolean handleMessage( Message msg) {
        return false;
    }

    @Override
    public void changeTime(String time) {

    }

    @Override
    public void changeSelect(int type) {

    }
}
