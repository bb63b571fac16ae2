/* Stand-in for MobSDK (ShareSDK's core, not served here): gives the application context, which the real SDK takes at start-up. */
package com.mob;

import android.content.Context;

public class MobSDK {

    /** The running application (read through the framework's ActivityThread, as the SDK's start-up does). */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
