/* Stand-in for JPush's JPushInterface (not served here, a push service): keeps the alias the app gives in this process and contacts no push server. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean initialized;
    private static String alias;

    public static void init(Context context) {
        initialized = true;
        Log.i(TAG, "init (no push service here)");
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i(TAG, "setAlias " + sequence + ": " + newAlias + (initialized ? "" : " (before init)"));
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias " + sequence + ": " + alias);
        alias = null;
    }
}
