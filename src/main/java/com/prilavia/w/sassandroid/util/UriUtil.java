package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Where the app keeps its files, and the file path behind a picked picture.
 */
public class UriUtil {
    /** The app's folder on external storage, without a trailing "/". */
    public static String getMainPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/sassandroid";
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
