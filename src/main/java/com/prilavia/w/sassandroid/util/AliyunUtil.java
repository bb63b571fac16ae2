package com.prilavia.w.sassandroid.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts a picture into the object storage's public-read face bucket. The object's address (no
 * query part) is the URL handed to success(); both callbacks run on OkHttp's threads.
 */
public class AliyunUtil {
    /** The bucket's address; objects go under its face/ folder. */
    private static final String BUCKET_URL = "http://203.0.113.32/sass-face";
    private static final OkHttpClient client = new OkHttpClient();

    public interface ResultListener {
        void success(String url);

        void fail(String error);
    }

    /** The context is not needed; callers pass their screen. */
    public AliyunUtil(Context context) {
    }

    /** Uploads the file at localPath as object face/objectName. */
    public void upload(String localPath, String objectName, final ResultListener listener) {
        File file = new File(localPath);
        if (!file.exists()) {
            listener.fail("图片不存在");
            return;
        }
        final String url = BUCKET_URL + "/face/" + objectName;
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.fail("上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (response.isSuccessful()) {
                    listener.success(url);
                } else {
                    listener.fail("上传失败:" + response.code());
                }
            }
        });
    }
}
