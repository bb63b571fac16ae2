package com.prilavia.w.sassandroid;

import android.graphics.Bitmap;
import android.graphics.Color;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.prilavia.w.sassandroid.util.FileUtil;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data: camera-like JPEG shots of two different people (a light face on blue, a dark face on
 * orange); and the user's part in the face window: wait for its camera, take the shot.
 */
public final class Faces {
    private Faces() {
    }

    public static byte[] first() {
        return shot(Color.rgb(40, 90, 200), Color.rgb(240, 210, 180));
    }

    public static byte[] second() {
        return shot(Color.rgb(230, 140, 30), Color.rgb(90, 60, 40));
    }

    /** Waits for a face window other than before to open its camera, then shoots picture. */
    public static Dialog shoot(byte[] picture, final Dialog before) {
        ShotCamera.next = picture;
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View button = d == null ? null : d.findViewById(R.id.btn_paizhao);
            return d != before && d.isShowing() && button != null && button.isEnabled();
        });
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_paizhao).performClick();
        return d;
    }

    /** With no in-app camera, does the tap and returns the system camera intent (request 112) it starts. */
    public static Intent systemCamera(Activity activity, Runnable tap) {
        Intent[] camera = new Intent[1];
        ShotCamera.busy = true;
        try {
            tap.run();
            Wait.until(() -> {
                for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                    camera[0] = r.requestCode == 112 ? r.intent : camera[0];
                }
                return camera[0] != null;
            });
        } finally {
            ShotCamera.busy = false;
        }
        return camera[0];
    }

    /** The system camera's part: writes the shot where the capture intent asks for it. */
    public static void cameraWrites(Intent capture, byte[] picture) {
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            // The FileProvider's "external" root is the external storage directory.
            path = Environment.getExternalStorageDirectory() + path.substring(path.indexOf('/', 1));
        }
        new java.io.File(path).getParentFile().mkdirs();
        FileUtil.byteArrayToFile(picture, path);
    }

    private static byte[] shot(int ground, int face) {
        int w = 480, h = 640;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x - 240) / 120.0, dy = (y - 300) / 160.0;
                pixels[y * w + x] = dx * dx + dy * dy <= 1 ? face : ground;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
