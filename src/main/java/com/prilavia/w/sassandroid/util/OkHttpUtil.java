/*
 * Sends HTTP requests through one OkHttpClient per instance and reports results asynchronously
 * through callbacks. get, post, put and delete all pass to doMethod. doMethod adds a "token"
 * header when MyApplication.userInfoDetail is set, encodes parameters as a form or JSON body, and
 * enqueues the call. download streams a response body into a file under the download folder and
 * reports percentage progress through OnloadListener; upload sends one file as a multipart part.
 * Callbacks run on OkHttp worker threads, not the main thread.
 */
package com.prilavia.w.sassandroid.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    /**
     * Codes that doMethod compares to choose between the GET branch and the body-carrying branch.
     */
    private final int GET = 0x0001;
    private final int POST = 0x0002;
    private final int PUT = 0x0003;
    private final int DELETE = 0x0004;


    private OkHttpClient okHttpClient;
    //主要向客户端传递下载进度
    public interface OnloadListener{
        void onloading(int progress);//加载过程中progress 取值范围为0-100
        void onSuccess();
        void onFailed();
    }

    /**
     * Each instance builds its own client, so connection pools are not shared between instances.
     */
    public OkHttpUtil() {
        okHttpClient = new OkHttpClient();
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    public void get(String url, Callback callback) {
        doMethod(url, null, false, callback, GET);
    }

    /**
     * isJson picks a JSON body over a form body. params may be null, which sends an empty body.
     */
    public void post(String url, Map<String, ?> params, boolean isJson, Callback callback) {
        doMethod(url, params, isJson, callback, POST);
    }

    public void put(String url, Map<String, Object> params, boolean isJson, Callback callback) {
        doMethod(url, params, isJson, callback, PUT);
    }

    public void delete(String url, Map<String, Object> params, boolean isJson, Callback callback) {
        doMethod(url, params, isJson, callback, DELETE);
    }

    /**
     * An invalid URL makes the builder throw, and onFailed is then called synchronously on the
     * caller's thread. The file is written as filename inside folder under the download directory.
     */
    public void download(String url, final String folder, final String filename, final OnloadListener listener) {
        Request request;
        try {
            //根据url,建立请求
            request = new Request.Builder()
                    .url(url)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
            return;
        }
        //开始请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //缓冲区
                byte[] buf = new byte[2048];
                //创建路径
                String path = isExistDir(folder);
                Log.w("ContentValues", "存储下载目录：" + path);
                InputStream in = null;
                FileOutputStream out = null;
                //开始读取响应内容
                try {
                    in = response.body().byteStream();
                    //获取下载文件的长度
                    long sum = 0;
                    // The length comes from the response headers and is the denominator for
                    // progress.
                    long total = response.body().contentLength();
                    File file = new File(path, filename);
                    Log.w("ContentValues", "最终路径：" + file);
                    //写入文件
                    out = new FileOutputStream(file);
                    // Reads 2048 bytes at a time and reports progress after every chunk, so
                    // listeners may be called many times per percent.
                    while (true) {
                        int len;
                        if ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // Progress is truncated, not rounded: after 512 of 2048 bytes it is
                            // (int)(0.25 * 100) = 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            //通过监听器，把进度返回到客户端
                            listener.onloading(progress);
                        } else {
                            break;
                        }
                    }
                    out.flush();
                    // Called after the flush but before the streams close in finally.
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFailed();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    //上传文件
    public void upload(String url, String path, String fileName, final OnloadListener listener) {
        // Sends the whole file at path as the form part "file" under fileName. If building the
        // body or request throws, onFailed is called at once and nothing is sent.
        Request request;
        try {
            //文件数据
            File file = new File(path);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", fileName, fileBody)
                    .build();
            //根据url,建立请求
            request = new Request.Builder()
                    .url(url).post(requestBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
            return;
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed without being read; success is judged only by the status code
                // being in the 2xx range.
                response.close();
                //通过响应结果的code来判断文件是否上传成功
                if (response.isSuccessful()) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * For GET, params and isJson are ignored. Otherwise null params become an empty map. For a
     * form body, each value is turned to text with + "", so null becomes "null"; for JSON, each
     * value goes into a fastjson object sent as application/json. The token header is also built
     * with + "", so a null token is sent as "null".
     */
    private void doMethod(String url, Map<String, ?> params, boolean isJson, Callback cb, int method) {

        Request request = null;
        RequestBody body = null;

        if (GET == method) {

                if (MyApplication.userInfoDetail != null) {
                    request = new Request.Builder()
                            .addHeader("token",MyApplication.userInfoDetail.getPhoneToken()+"")
                            .url(url)
                            .get()
                            .build();
                } else {
                    request = new Request.Builder()
                            .url(url)
                            .get()
                            .build();
                }


        } else {

            if (params == null) {
                params = new HashMap<>();
            }
            //表单方式提交
            if (!isJson) {
                FormBody.Builder builder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key) + "");
                }
                body = builder.build();

            //JSON方式提交
            } else {
                JSONObject json = new JSONObject();
                for (String key : params.keySet()) {
                    json.put(key,params.get(key));
                }
                body = RequestBody.create(MediaType.parse("application/json"), json.toJSONString());
            }

            switch (method) {
                case POST:
                case PUT:
                case DELETE: {
                    if (MyApplication.userInfoDetail != null) {
                        request = new Request.Builder()
                                .addHeader("token",MyApplication.userInfoDetail.getPhoneToken()+"")
                                .url(url)
                                .post(body)
                                .build();
                    } else {
                        request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                    }

                    break;
                }
            }

        }

        Call call = okHttpClient.newCall(request);
        call.enqueue(cb);
    }

    /**
     * 创建下载目录，创建失败时尝试创建同名文件
     */
    private String isExistDir(String folder) throws IOException {

        // 下载位置
        File downloadFile = new File(UriUtil.getMainPath() + "/download/", folder);
        // mkdirs returns false both when creation fails and when the folder already exists. In the
        // second case createNewFile just returns false and leaves the folder in place. The
        // absolute path is returned either way.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String absolutePath = downloadFile.getAbsolutePath();
        Log.w("ContentValues", "下载目录：" + absolutePath);
        return absolutePath;
    }

}
