/*
 * Receives the department a user picks in DialogDepartmentUtil's list.
 */
package com.prilavia.w.sassandroid.view;

import com.prilavia.w.sassandroid.mode.SDepartmentInfo;

public interface DepartmentListner {
    public void check(SDepartmentInfo info);
}
