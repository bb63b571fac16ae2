/*
 * Walks DialogHeadPhotoUtil through face enrolment for user 2. The steps are form validation, the
 * camera request, the photo upload, a rejected real-name check and finally a stored face. setUp
 * empties user 2's faceUrl on the server and builds MyApplication.userInfoDetail from a copy of
 * that record, and the dialog's name field is then expected to be prefilled. Results arrive
 * through three shared fields: message and busy come from the Mylisener, and stored comes from the
 * okhttp Callback once the face is saved.
 */
package com.prilavia.w.sassandroid.view;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.Faces;
import com.prilavia.w.sassandroid.FileProviderRoots;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShotCamera;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WebViewActivity;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face enrolment (DialogHeadPhotoUtil): photo, name and ID number, real-name and face checks, then the face is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class DialogHeadPhotoUtilTest {
    private StandInServer server;
    private String message;
    private Boolean busy;
    private Integer stored;


    @Before
    public void setUp() {
        server = Wait.server();
        JSONObject user = server.store.find("users", "id", 2);
        // faceUrl is emptied while holding the store's lock, so the user starts with no enrolled
        // face.
        synchronized (server.store) {
            user.put("faceUrl", "");
        }
        // The clone keeps the pImages entry added below out of the server's record.
        JSONObject profile = (JSONObject) user.clone();
        profile.put("pImages", JSONObject.parseObject("{\"Background\":[],\"home\":[]}"));
        MyApplication.userInfoDetail = new UserInfoDetail();
        MyApplication.userInfoDetail.parse(profile);
        MyApplication.userId = 2;
    }


    @Test
    public void enrolsTheFaceAfterTheNameAndNumberCheck() {
        // Any screen of the app can host it; its camera result (102) goes to putPhoto().
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This Callback receives the face-store response. A network failure is recorded as -1, so
        // the wait on stored ends in either case.
        DialogHeadPhotoUtil enrol = new DialogHeadPhotoUtil(host, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stored = -1;
            }

            @Override
            public void onResponse(Call call, Response response) {
                stored = response.code();
            }
        }, new DialogHeadPhotoUtil.Mylisener() {
            @Override
            public void showMsg(String msg) {
                message = msg;
            }

            @Override
            public void showDialog(boolean b) {
                busy = b;
            }
        }, null);
        enrol.showNormalDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("李娜", ((EditText) d.findViewById(R.id.et_name)).getText().toString());
        // Submitting with no ID number is refused by a toast. Once a number is entered, the next
        // submit is refused because there is no photo yet.
        d.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_card)).setText("110101199202020000");
        d.findViewById(R.id.btn_submit).performClick();
        assertEquals("请录入人脸", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.btn_luru).performClick();
        // The dialog starts the camera for a result with request code 102. Robolectric only
        // records the request.
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(102, camera.requestCode);
        // The picture is written to the target of the camera intent. putPhoto is then called
        // directly, in place of the activity result, and it shows the rl_head row.
        Faces.cameraWrites(camera.intent, Faces.first());
        enrol.putPhoto();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_head).getVisibility());
        // fileUrl is set once the photo upload completes, and the submit below needs it.
        Wait.until(() -> enrol.fileUrl != null);

        d.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> "姓名与身份证号不一致".equals(message));
        // After the rejected check, busy has been switched back to false.
        assertEquals(Boolean.FALSE, busy);

        ((EditText) d.findViewById(R.id.et_card)).setText("110101199202022345");
        d.findViewById(R.id.btn_submit).performClick();
        // With the corrected ID number the check passes, and the shot is taken in dialog d.
        Faces.shoot(Faces.first(), d);
        // stored holds the HTTP status of the face-store call.
        Wait.until(() -> stored != null);
        assertEquals(200, stored.intValue());
        JSONObject user = server.store.find("users", "id", 2);
        // The server's record now holds the uploaded photo's URL as the user's faceUrl.
        assertEquals(enrol.fileUrl, user.getString("faceUrl"));
        assertTrue(user.getString("faceUrl").startsWith("http://203.0.113.32/sass-face/face/face"));
    }
}
