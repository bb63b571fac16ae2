package com.prilavia.w.sassandroid.mode;

import android.graphics.Bitmap;

/**
 * A downloaded file waiting to be shared to WeChat: title, description text, local path, thumb
 * (may be null) and quan, true for moments and false for a chat.
 */
public class ShareModel {
    private String title;
    private String context;
    private String path;
    private Bitmap bitmap;
    private boolean quan;

    public ShareModel(String title, String context, String path, Bitmap bitmap, boolean quan) {
        this.title = title;
        this.context = context;
        this.path = path;
        this.bitmap = bitmap;
        this.quan = quan;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isQuan() {
        return quan;
    }
}
