package com.prilavia.w.sassandroid;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.prilavia.stub.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in server, and runs the main looper until a condition holds
 * (replies arrive on other threads and reach the screens through the main looper).
 */
public final class Wait {
    private Wait() {
    }

    private static Object testApplication;

    /**
     * Starts the stand-in server; called first by every test. A new test (Robolectric gives each its
     * own application) gets the store as the seed has it, and FileProvider's roots cleared.
     */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        if (testApplication != RuntimeEnvironment.getApplication()) {
            testApplication = RuntimeEnvironment.getApplication();
            FileProviderRoots.forget();
            server.store.reset();
        }
        QuietStart.windows = WindowManagerGlobal.getInstance();
        return server;
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps while the network is down: the proxy points at a port where nothing listens. */
    public static void offline(Runnable steps) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
