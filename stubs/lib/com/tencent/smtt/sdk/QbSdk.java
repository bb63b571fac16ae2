/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk (the X5 browser core and its file reader are
 * not served here): openFileReader hands the local file on to the system's viewer (ACTION_VIEW with
 * the file's MIME type). The callback hears why a file could not be opened.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;

public class QbSdk {
    private QbSdk() {
    }

    /** Returns 0 when a viewer was started, -1 otherwise. The params (style, local) ask for X5's own reader. */
    public static int openFileReader(Context context, String filePath, HashMap<String, String> params, ValueCallback<String> callback) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            if (callback != null) {
                callback.onReceiveValue("filepath error");
            }
            return -1;
        }
        String name = file.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 0;
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onReceiveValue("no viewer: " + e.getMessage());
            }
            return -1;
        }
    }
}
