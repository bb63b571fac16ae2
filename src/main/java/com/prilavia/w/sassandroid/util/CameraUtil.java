package com.prilavia.w.sassandroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The system camera writing to a file of its own under examPhoto/. doCamera starts it for request
 * 102; getImage then gives the picture's path.
 */
public class CameraUtil {
    public static final int REQUEST_CAMERA = 102;
    private final Context context;
    private File file;

    /** context must be the Activity that receives the camera's result. */
    public CameraUtil(Context context) {
        this.context = context;
    }

    public void doCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPictureUri());
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** The path of the last picture, or null when the camera wrote none. */
    public String getImage() {
        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        }
        return file.getPath();
    }

    /** A new output file for a camera, as a Uri the camera may write to. */
    public Uri getPictureUri() {
        File dir = new File(UriUtil.getMainPath() + "/examPhoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, "face" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
