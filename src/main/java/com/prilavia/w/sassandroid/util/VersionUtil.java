package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's version as the manifest gives it.
 */
public class VersionUtil {
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int versionCode(Context context) {
        return info(context).versionCode;
    }

    /** The version name, shown to the user. */
    public static String versionName(Context context) {
        return info(context).versionName;
    }

    /** The device and app description sent with the profile request. */
    public static String getVesionInfo(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_Android" + Build.VERSION.RELEASE + "_V" + versionName(context);
    }
}
