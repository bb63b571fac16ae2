package com.prilavia.w.sassandroid.base;

import android.content.Context;

import com.prilavia.w.sassandroid.fragment.ziliaoku.ZhishiListner;
import com.prilavia.w.sassandroid.mode.FolderTreeList;

import java.util.List;

/**
 * Base of the knowledge-base fragments, beside BaseFragmentBaobiao: InfoActivity drives each
 * page through ZhishiListner, and a page overrides only what it uses.
 */
public abstract class BaseFragmentZhishi extends BaseFragment implements ZhishiListner {
    @Override
    public void updateData(List<FolderTreeList> data, Context context) {
    }

    @Override
    public void updateRootView(int item) {
    }

    @Override
    public void changeItemPosition(int position) {
    }
}
