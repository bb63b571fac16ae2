/*
 * Int codes 1 to 5 that select sounds: answer results, button click, countdown and login music.
 */
package com.prilavia.w.sassandroid.constants;

public class AudioConstant {
    /**
     * 1为回答正确音效
     * 2为回答错误
     */
    public static final int ANSWER_RIGHT = 1;
    public static final int ANSWER_WRONG = 2;
    public static final int BTN_CLICK = 3;
    public static final int TIME_DOWN = 4;
    public static final int LOGIN_BGM=5;

}
