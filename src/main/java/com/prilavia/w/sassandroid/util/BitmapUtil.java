package com.prilavia.w.sassandroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Decoding, turning upright and shrinking of photos.
 */
public class BitmapUtil {
    /** Longest side a decoded camera photo keeps. */
    private static final int MAX_SIDE = 1024;
    /** WeChat refuses share thumbnails over 32 KB; they are kept at 120 px. */
    private static final int THUMB_SIDE = 120;
    private static final int THUMB_BYTES = 32 * 1024;

    /** Decodes a photo file at most MAX_SIDE wide or high, turned as its EXIF says. */
    public static Bitmap cameraBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) > MAX_SIDE * sample) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            degree = degree(new ExifInterface(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate(bitmap, degree);
    }

    /**
     * Turns a camera JPEG upright (by its EXIF orientation), writes it to examPhoto/<uuid>.jpg and
     * returns that path. Bytes that do not decode are written as they are.
     */
    public static String romateByte(byte[] data) {
        String path = UriUtil.getMainPath() + "/examPhoto/" + UUID.randomUUID() + ".jpg";
        new java.io.File(UriUtil.getMainPath() + "/examPhoto").mkdirs();
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            FileUtil.byteArrayToFile(data == null ? new byte[0] : data, path);
            return path;
        }
        int degree = 0;
        try {
            degree = degree(new ExifInterface(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            FileUtil.byteArrayToFile(data, path);
        } else {
            FileUtil.saveBitmapFile(rotate(bitmap, degree), path);
        }
        return path;
    }

    /** A share thumbnail: at most THUMB_SIDE px and THUMB_BYTES as JPEG. Null gives null. */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        Bitmap small = scaleDown(image, THUMB_SIDE);
        int quality = 90;
        byte[] bytes = jpeg(small, quality);
        while (bytes.length > THUMB_BYTES && quality > 10) {
            quality -= 10;
            bytes = jpeg(small, quality);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The picture saved at JPEG quality 10 and read back, for share thumbnails. */
    public static Bitmap compressImage10(Bitmap image) {
        if (image == null) {
            return null;
        }
        byte[] bytes = jpeg(scaleDown(image, THUMB_SIDE), 10);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static Bitmap scaleDown(Bitmap image, int maxSide) {
        int side = Math.max(image.getWidth(), image.getHeight());
        if (side <= maxSide) {
            return image;
        }
        float ratio = maxSide / (float) side;
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * ratio)),
                Math.max(1, Math.round(image.getHeight() * ratio)), true);
    }

    private static int degree(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
