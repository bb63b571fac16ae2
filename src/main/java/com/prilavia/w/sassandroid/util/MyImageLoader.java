/*
 * Wraps the Universal Image Loader singleton so screens can show images in ImageView widgets or
 * fetch a Bitmap synchronously. The constructor builds the shared display options and initialises
 * the loader. The display methods then pass those options, or options the caller supplies, to the
 * singleton. The options give a placeholder for an empty URI, memory and disk caching, and
 * EXIF-aware decoding.
 */
package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyImageLoader {
    private Context context;
    private ImageLoader loader;
     /**
      * Static, so each new instance replaces the options that every instance uses, including the
      * empty-URI drawable.
      */
     static DisplayImageOptions options;

    /**
     * defaultDrawable is a drawable resource id shown when the URI is empty. The first
     * configuration uses below-normal thread priority, a pool of 50 threads and LIFO order, so the
     * most recently requested image is loaded first.
     */
    public MyImageLoader(Context context,int defaultDrawable) {
        this.context = context;
        // Get singleton instance of ImageLoader
        loader = ImageLoader.getInstance();

        // Create configuration for ImageLoader(all parameters are optional)
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .threadPoolSize(50)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

         // Stored in the static field, so the two-argument and listener overloads of displayImage
         // use these settings.
         options = new DisplayImageOptions.Builder()
                //URI为空时显示的图片
                .showImageForEmptyUri(defaultDrawable)
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                //设置图片的显示方式
                .displayer(new SimpleBitmapDisplayer())
                //设置图片可以和EXIF信息一起解码
                .considerExifParams(true)
                .build();

        loader.init(config);
        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        loader.init(configuration);
    }

    public void displayImage(String s, ImageView imageView) {
        loader.displayImage(s,imageView,options);
    }
    public void displayImage(String s, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        loader.displayImage(s,imageView,options,imageLoadingListener);
    }
    /**
     * Uses the caller's options in place of the shared ones, so this call has no placeholder or
     * caching unless the caller sets them.
     */
    public void displayImage(String s, ImageView imageView,DisplayImageOptions option) {
        loader.displayImage(s,imageView,option);
    }

    /**
     * loadImageSync blocks the calling thread until the image is decoded, so this should not run
     * on the main thread.
     */
    public Bitmap getBitmap(String url) {
        return loader.loadImageSync(url);
    }
}
