package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prilavia.w.sassandroid.R;

/**
 * The app-wide MyImageLoader (Universal Image Loader), made once.
 */
public class ImageLoaderUtils {
    private static ImageLoaderUtils instance;
    private final MyImageLoader loader;

    private ImageLoaderUtils(Context context) {
        loader = new MyImageLoader(context.getApplicationContext(), R.drawable.ic_launcher);
    }

    public static synchronized ImageLoaderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtils(context);
        }
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        loader.displayImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        loader.displayImage(url, imageView, listener);
    }

    /**
     * Loads the image and returns it; on the main thread it only starts loading it into the
     * cache and returns null.
     */
    public Bitmap getBitmap(String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ImageLoader.getInstance().loadImage(url, null);
            return null;
        }
        return loader.getBitmap(url);
    }
}
