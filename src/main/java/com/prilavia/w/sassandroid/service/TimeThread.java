package com.prilavia.w.sassandroid.service;

import android.os.Handler;
import android.os.Message;

/**
 * Matching countdown: once a second posts what = 1 with arg1 = the seconds left, down to 0,
 * unless exit() is called first.
 */
public class TimeThread extends Thread {
    private int time;
    private Handler handler;
    private volatile boolean exit = false;

    public TimeThread(int time, Handler handler) {
        this.time = time;
        this.handler = handler;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!exit && time > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            if (exit) {
                break;
            }
            time--;
            Message message = handler.obtainMessage(1);
            message.arg1 = time;
            handler.sendMessage(message);
        }
    }

    public void exit() {
        exit = true;
        interrupt();
    }
}
