/*
 * Checks FaceUtil against the server returned by Wait.server(). A real-name check with the wrong
 * name fails, and the matching check leaves a faceUrl on the user record. Plain checks then
 * compare new shots with that face. shoot() opens a face window, hands the picture to Faces.shoot
 * and waits until the shared listener writes result.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.Faces;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.ShotCamera;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.util.FaceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The face window (DialogFace, opened by FaceUtil) against the stand-in face services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class DialogFaceTest {
    private StandInServer server;
    private Activity activity;
    private String result;

    /**
     * One listener serves every check. It writes result, which shoot() clears before each check.
     */
    private final FaceUtil.ResultListener listener = new FaceUtil.ResultListener() {
        @Override
        public void success() {
            result = "ok";
        }

        @Override
        public void fail(String msg) {
            result = msg;
        }
    };


    @Before
    public void setUp() {
        server = Wait.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a face window and takes the shot in it. */
    private String shoot(byte[] picture, Runnable open) {
        result = null;
        // The latest dialog is captured before open runs and passed to Faces.shoot along with the
        // picture.
        Dialog before = ShadowDialog.getLatestDialog();
        open.run();
        Faces.shoot(picture, before);
        Wait.until(() -> result != null);
        return result;
    }


    @Test
    public void realNameCheckStoresTheFaceThatLaterChecksCompareWith() {
        // The user's faceUrl is read from this object again after the successful real-name check.
        JSONObject user = server.store.find("users", "id", 3);
        MyApplication.userId = 3;
        final FaceUtil faceUtil = new FaceUtil(activity);

        // The ID number matches user 3, but the name does not, so the check must fail with the
        // mismatch message.
        assertEquals("姓名与身份证号不一致", shoot(Faces.first(),
                () -> faceUtil.check(3, "王五", user.getString("idCard"), true, listener)));

        assertEquals("ok", shoot(Faces.first(),
                () -> faceUtil.check(3, user.getString("name"), user.getString("idCard"), true, listener)));
        String faceUrl = user.getString("faceUrl");
        assertTrue(faceUrl, faceUrl.startsWith("http://203.0.113.32/sass-face/face/head"));

        // MyApplication.faceUrl is pointed at the stored face. The type-2 checks below then pass
        // for the same picture and fail for a different one.
        MyApplication.faceUrl = faceUrl;
        assertEquals("ok", shoot(Faces.first(), () -> faceUtil.check(2, listener)));
        assertEquals("验证失败,不是本人", shoot(Faces.second(), () -> faceUtil.check(2, listener)));
    }
}
