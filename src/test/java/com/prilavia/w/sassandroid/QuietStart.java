package com.prilavia.w.sassandroid;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.prilavia.stub.StandInServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.ArrayList;

/**
 * Test helper, a Robolectric plugin. Robolectric's setup of a test runs the main looper before it
 * has an ActivityThread, so a message that reaches the looper then from the previous test's screens
 * (a late reply, a timer's tick) and lays out a window fails the new test. Before each setup clears
 * the looper, this waits until the stand-in server's replies have reached the app, and takes the
 * previous test's windows down, so that later ticks change no window.
 */
public class QuietStart implements TestEnvironmentLifecyclePlugin {
    /** The window manager of the running test; Wait.server() records it. */
    static WindowManagerGlobal windows;

    @Override
    public void onSetupApplicationState() {
        StandInServer.awaitQuiet(150);
        if (windows != null) {
            for (View view : new ArrayList<>(windows.getWindowViews())) {
                try {
                    windows.removeView(view, true);
                } catch (RuntimeException e) {
                    // that window is gone already
                }
            }
            windows = null;
        }
    }
}
