package com.prilavia.w.sassandroid.util.face;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.FaceUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The real-name service: does a name belong to an ID number, and (with a live shot) is the person
 * in the shot there. Calls block, so callers run them on their own threads; the listener is called
 * on the calling thread.
 */
public class AliCompare {
    private static final String HOST = "http://203.0.113.31";
    private static final String APP_CODE = "sassRealNameAppCode";

    private static final OkHttpClient client = new OkHttpClient();

    /** The context is not needed; callers pass their screen. */
    public AliCompare(Context context) {
    }

    /** Name, ID number and live shot. */
    public void check(String name, String idCard, byte[] face, FaceUtil.ResultListener listener) {
        if (face == null || face.length == 0) {
            listener.fail("验证失败,未拍到照片");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("idCard", idCard);
        body.put("image", Base64.encodeToString(face, Base64.NO_WRAP));
        send("/verify/face", body, listener);
    }

    /** Name and ID number only. */
    public void checkIdCard(String name, String idCard, FaceUtil.ResultListener listener) {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("idCard", idCard);
        send("/verify/idcard", body, listener);
    }

    private void send(String path, JSONObject body, FaceUtil.ResultListener listener) {
        Request request = new Request.Builder()
                .url(HOST + path)
                .addHeader("Authorization", "APPCODE " + APP_CODE)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject result = JSON.parseObject(response.body().string());
            if (result != null && result.getBooleanValue("passed")) {
                listener.success();
            } else {
                listener.fail(result == null ? "实名认证失败" : "" + result.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.fail("实名认证失败,网络异常");
        }
    }
}
