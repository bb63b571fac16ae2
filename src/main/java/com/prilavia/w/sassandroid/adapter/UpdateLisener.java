package com.prilavia.w.sassandroid.adapter;

/**
 * Receives reload requests (update) and text messages from whoever reports through it.
 */
public interface UpdateLisener {
    void update(int type);

    void message(String msg);
}
