/*
 * Five int event codes, 1 to 5, each value distinct.
 */
package com.prilavia.w.sassandroid.constants;

public class BusEventMsg {
    public static final int SINGLE_EXAM = 1;
    public static final int EXAM_EXIT = 2;
    public static final int GO = 3;
    public static final int NET_EXIT = 4;
    public static final int EXAM_EVENT = 5;
}
