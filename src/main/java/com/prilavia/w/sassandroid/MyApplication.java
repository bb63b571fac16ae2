package com.prilavia.w.sassandroid;

import android.app.Application;
import android.content.Context;

import com.prilavia.w.sassandroid.mode.UserHuiyuan;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.mode.UserZhiwei;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;

/**
 * The application: holds the signed-in user's state that the screens share.
 */
public class MyApplication extends Application {
    public static UserInfoDetail userInfoDetail;
    public static Integer userId = 0;
    public static String faceUrl;
    public static String name;
    public static String idCard;
    /** 0 registered, 1 approved, 2 rejected, 3 incomplete. */
    public static int userStatus;
    public static UserZhiwei userzhiwei = new UserZhiwei();
    public static boolean isTip;
    public static int inviterUserId;
    public static UserHuiyuan huiyuan;
    public static String wx_appid = "wx5a8c0e1f2b3d4c6e";
    /** 0 none, 1 head-to-head battle, 2 multi-player battle. */
    public static int examType;
    public static int dealerId;

    /** Fetches a new face-service token on a thread and keeps it in SharedPreferences baidu/token. */
    public static void getFaceToken(Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = BaiduCompare.getAuth();
                if (token != null) {
                    SharedPreferencesUtil.save(app, "baidu", "token", token);
                }
            }
        }).start();
    }
}
