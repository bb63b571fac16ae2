package com.prilavia.w.sassandroid.util.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads face pictures and shrinks camera shots before they go to the face services. A shot is
 * scaled so that its longer side is at most MAX_SIDE pixels and saved as JPEG.
 */
public class PicUtil {
    /** Longest side sent to the face compare. */
    private static final int MAX_SIDE = 640;
    /** The real-name check takes smaller pictures. */
    private static final int MAX_SIDE_ALI = 480;

    /** The file's bytes as they are, or null when it cannot be read. */
    public static byte[] file2byte(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Reads a system-camera shot and shrinks it like a live shot. */
    public static byte[] file2byteDecress(String path) {
        return decress(file2byte(path));
    }

    /** Shrinks a live shot for the face compare. */
    public static byte[] decress(byte[] data) {
        return scale(data, MAX_SIDE, 80);
    }

    /** Shrinks a live shot for the real-name check. */
    public static byte[] decressAli(byte[] data) {
        return scale(data, MAX_SIDE_ALI, 70);
    }

    /** Bytes that are no picture come back unchanged, so the service can refuse them. */
    private static byte[] scale(byte[] data, int maxSide, int quality) {
        if (data == null || data.length == 0) {
            return data;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return data;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return data;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            float ratio = maxSide / (float) side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
