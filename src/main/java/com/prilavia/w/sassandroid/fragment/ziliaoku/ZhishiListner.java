/*
 * Callback contract for updating folder tree data, picking the root view item and changing item
 * position.
 */
package com.prilavia.w.sassandroid.fragment.ziliaoku;

import android.content.Context;

import com.prilavia.w.sassandroid.mode.FolderTreeList;

import java.util.List;

public interface ZhishiListner {
    void updateData( List<FolderTreeList > data , Context context);
    void updateRootView(int item);
    void changeItemPosition(int position);
}
