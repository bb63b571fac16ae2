package com.prilavia.w.sassandroid.util.download;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.prilavia.w.sassandroid.util.OkHttpUtil;
import com.prilavia.w.sassandroid.util.UriUtil;

import java.io.File;

/**
 * Downloads to <main path>/download/<folder>/<file name> through OkHttpUtil.download. The
 * listener is called on OkHttp's threads.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpUtil okHttpUtil = new OkHttpUtil();

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /** progress 0-100 */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    /** Where a download of that name lands. */
    public File getPath(String folder, String fileName) {
        return new File(UriUtil.getMainPath() + "/download/" + folder, fileName);
    }

    public void download(Context context, String url, String folder, String fileName, final OnDownloadListener listener) {
        okHttpUtil.download(url, folder, fileName, new OkHttpUtil.OnloadListener() {
            @Override
            public void onloading(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onSuccess() {
                listener.onDownloadSuccess();
            }

            @Override
            public void onFailed() {
                listener.onDownloadFailed();
            }
        });
    }

    /**
     * The reference face of a user. A download that is not a picture (an error page, an empty
     * body) is deleted and reported as failed, so the caller can fall back to the real-name check.
     */
    public void downloadForFace(String url, String folder, String fileName, final OnDownloadListener listener) {
        final File file = getPath(folder, fileName);
        okHttpUtil.download(url, folder, fileName, new OkHttpUtil.OnloadListener() {
            @Override
            public void onloading(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onSuccess() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    listener.onDownloadSuccess();
                } else {
                    file.delete();
                    listener.onDownloadFailed();
                }
            }

            @Override
            public void onFailed() {
                listener.onDownloadFailed();
            }
        });
    }
}
