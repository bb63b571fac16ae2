package com.prilavia.w.sassandroid;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Test data: camera-like JPEG shots of two different people (a light face on blue, a dark face on
 * orange), and the camera shadow that hands a chosen shot to the app.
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
