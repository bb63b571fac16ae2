package com.prilavia.w.sassandroid.util;

import com.prilavia.w.sassandroid.MyApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking multipart upload of a picture with the user's id (parts "file" and "userId"); callers
 * run it on their own thread. A reply that is not 2xx is thrown as an IOException.
 */
public class UploadUtil {
    private static UploadUtil uploadUtil;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    private UploadUtil() {
    }

    public void upload(String url, File file, Integer userId) throws IOException {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .addFormDataPart("userId", "" + userId)
                .build();
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (MyApplication.userInfoDetail != null) {
            builder.addHeader("token", MyApplication.userInfoDetail.getPhoneToken() + "");
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: " + response.code());
            }
        }
    }
}
