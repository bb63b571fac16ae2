package com.prilavia.w.sassandroid.util.face;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The face service: an access token (getAuth) and the 1:1 compare of a stored face with a live
 * shot. Both block, so callers run them on their own threads; results reach the listener on the
 * calling thread.
 */
public class BaiduCompare {
    private static final String HOST = "http://203.0.113.30";
    private static final String API_KEY = "sassFaceApiKey";
    private static final String SECRET_KEY = "sassFaceSecretKey";
    /** Scores from this value up count as the same person. */
    private static final double MATCH_SCORE = 80;
    /** The service's codes for a token that is wrong or has run out. */
    private static final int TOKEN_INVALID = 110;
    private static final int TOKEN_EXPIRED = 111;

    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;

    public BaiduCompare(Context context) {
        this.context = context;
    }

    /** Asks for an access token; null when the service cannot be reached. */
    public static String getAuth() {
        Request request = new Request.Builder()
                .url(HOST + "/oauth/2.0/token?grant_type=client_credentials&client_id=" + API_KEY
                        + "&client_secret=" + SECRET_KEY)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""))
                .build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = JSON.parseObject(response.body().string());
            return json == null ? null : json.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Compares the stored face with the live shot: success() when they are the same person. */
    public void upload(byte[] face, byte[] live, FaceUtil.ResultListener listener) {
        if (face == null || face.length == 0) {
            listener.fail("验证失败,未找到人脸底照");
            return;
        }
        if (live == null || live.length == 0) {
            listener.fail("验证失败,未拍到照片");
            return;
        }
        try {
            JSONObject result = match(token(false), face, live);
            int code = result.getIntValue("error_code");
            if (code == TOKEN_INVALID || code == TOKEN_EXPIRED) {
                result = match(token(true), face, live);
                code = result.getIntValue("error_code");
            }
            if (code != 0) {
                listener.fail("验证失败," + result.getString("error_msg"));
                return;
            }
            double score = result.getJSONObject("result").getDoubleValue("score");
            if (score >= MATCH_SCORE) {
                listener.success();
            } else {
                listener.fail("验证失败,不是本人");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.fail("验证失败,网络异常");
        }
    }

    /** The stored token, or a new one when there is none or renew is set. */
    private String token(boolean renew) {
        String token = SharedPreferencesUtil.get(context, "baidu", "token");
        if (renew || TextUtils.isEmpty(token)) {
            token = getAuth();
            if (token != null) {
                SharedPreferencesUtil.save(context, "baidu", "token", token);
            }
        }
        return token;
    }

    private JSONObject match(String token, byte[] face, byte[] live) throws IOException {
        JSONArray images = new JSONArray();
        images.add(image(face, "CERT"));
        images.add(image(live, "LIVE"));
        Request request = new Request.Builder()
                .url(HOST + "/rest/2.0/face/v3/match?access_token=" + token)
                .post(RequestBody.create(MediaType.parse("application/json"), images.toJSONString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    private static JSONObject image(byte[] data, String faceType) {
        JSONObject image = new JSONObject();
        image.put("image", Base64.encodeToString(data, Base64.NO_WRAP));
        image.put("image_type", "BASE64");
        image.put("face_type", faceType);
        return image;
    }
}
