package com.prilavia.w.sassandroid.adapter;

/**
 * Receives progress values and text messages from whoever reports through it.
 */
public interface UpdateLisener {
    void update(int progress);

    void message(String msg);
}
