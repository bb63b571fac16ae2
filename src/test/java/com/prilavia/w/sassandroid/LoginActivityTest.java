package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, its sign-ins (ID card with face, deep link, phone and SMS code) and its entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class LoginActivityTest {
    private StandInServer server;
    private Context app;


    /**
     * userId is a static field, and a test that signs in leaves its user there. Resetting it to 0
     * keeps each test starting signed out.
     */
    @Before
    public void setUp() {
        server = Wait.server();
        app = RuntimeEnvironment.getApplication();
        MyApplication.userId = 0;
    }

    /**
     * Drains the started-activity queue until an intent for the given class turns up, and drops
     * every other intent on the way. A later call therefore cannot see an intent that an earlier
     * call has consumed or skipped. Throws an AssertionError when the queue runs out.
     */
    private static Intent next(Activity a, Class<?> type) {
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /**
     * Polls, because the toast often comes from a server reply on another thread. Only the latest
     * toast text is compared, so a newer toast hides the awaited one.
     */
    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the store's live row, not a copy: the assertions on it later in the test see what
     * the server wrote to it. The empty faceUrl makes the next card login record a new face
     * instead of comparing against a stored one.
     */
    private JSONObject withoutFace(int id) {
        JSONObject user = server.store.find("users", "id", id);
        synchronized (server.store) {
            user.put("faceUrl", "");
        }
        return user;
    }

    /**
     * Reads the dmsNotices table under the store lock. The card-login tests wait here for the type
     * 0 notice that follows a first sign-in.
     */
    private boolean noticed(int userId, int type) {
        synchronized (server.store) {
            for (Object o : server.store.table("dmsNotices")) {
                JSONObject n = (JSONObject) o;
                if (n.getIntValue("userId") == userId && n.getIntValue("type") == type) {
                    return true;
                }
            }
            return false;
        }
    }


    @Test
    public void setUpTabsAgreementAndAutoLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("欢迎来到企业培训", ((TextView) login.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("V 1.0 1", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lljing).getVisibility());
        // ll_else switches to the phone tab: the phone form appears and lljing is hidden.
        login.findViewById(R.id.ll_else).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llPhone).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.lljing).getVisibility());
        // The agreement starts ticked on a fresh screen, so a single tap clears the tick.
        login.findViewById(R.id.ll_check).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.iv_check).getVisibility());
        // The screen fetches a token on start and saves it under baidu/token. The wait lets that
        // request finish before the screen is rebuilt.
        Wait.until(() -> !SharedPreferencesUtil.get(app, "baidu", "token").isEmpty());

        // With a saved userId, the next LoginActivity skips the form. It opens MainActivity with
        // login=1, sets MyApplication.userId, finishes itself and stores today's date as the login
        // time.
        SharedPreferencesUtil.save(app, "userInfo", "userId", "2");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(1, next(login, MainActivity.class).getIntExtra("login", 0));
        assertEquals(2, MyApplication.userId.intValue());
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferencesUtil.get(app, "login", "time").startsWith(new SimpleDateFormat("yyyy.MM.dd").format(new Date())));
    }

    @Test
    public void cardLoginChecksTheRealNameFirstAndTheStoredFaceAfterwards() {
        JSONObject user = withoutFace(4);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty card number and then a number with no matching employee are each rejected with
        // a toast before any face shot is asked for.
        login.findViewById(R.id.btn_login).performClick();
        toast("请输入身份证号");
        ((EditText) login.findViewById(R.id.et_card)).setText("110101190001010000");
        login.findViewById(R.id.btn_login).performClick();
        toast("未找到该身份证号的经销商员工");

        ((EditText) login.findViewById(R.id.et_card)).setText(" " + user.getString("idCard") + " ");
        login.findViewById(R.id.btn_login).performClick();
        // User 4 has no stored face, so this first shot becomes the user's face. The login
        // finishes, the server writes a face URL on the row and adds a type 0 notice.
        Faces.shoot(Faces.first(), null);
        Wait.until(login::isFinishing);
        toast("恭喜您已完成在系统中的入职");
        next(login, MainActivity.class);
        assertEquals("4", SharedPreferencesUtil.get(app, "userInfo", "userId"));
        assertTrue(user.getString("faceUrl").startsWith("http://203.0.113.32/sass-face/face/head"));
        Wait.until(() -> noticed(4, 0));

        // Signed out again; now the shot is compared with the stored face, and someone else fails.
        SharedPreferencesUtil.remove(app, "userInfo", "userId");
        // The dialog left from the first pass is kept, so the face dialog opened by this login can
        // be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_card)).setText(user.getString("idCard"));
        login.findViewById(R.id.btn_login).performClick();
        // A different face (Faces.second) is now compared with the face stored above, and the
        // check fails.
        Dialog face = Faces.shoot(Faces.second(), before);
        toast("验证失败,不是本人");
        // Waits for a new dialog, other than the face dialog, that has a cancel button. Its
        // confirm button opens the appeal page.
        Wait.until(() -> ShadowDialog.getLatestDialog() != face && ShadowDialog.getLatestDialog().findViewById(R.id.btn_quxiao) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent appeal = next(login, WordShowView.class);
        // The appeal page is WordShowView on the server's shensu link with black=true, and the
        // login screen stays open.
        assertEquals(server.store.data.getJSONObject("links").getString("shensu"), appeal.getStringExtra("url"));
        assertTrue(appeal.getBooleanExtra("black", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anotherAppStartsTheCardLoginWithTheNumberInTheLink() {
        JSONObject user = withoutFace(2);
        // The cardNo query parameter starts the card login as soon as the screen opens, without a
        // tap on the login button.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sassandroid://login?cardNo=" + user.getString("idCard")));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        // User 2 has no stored face, so the image that failed against user 4's stored face is
        // taken here as user 2's first face.
        Faces.shoot(Faces.second(), null);
        Wait.until(login::isFinishing);
        next(login, MainActivity.class);
        assertEquals(2, MyApplication.userId.intValue());
        Wait.until(() -> noticed(2, 0));
    }

    @Test
    public void withoutTheInAppCameraTheSystemCameraTakesTheShot() {
        JSONObject user = withoutFace(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_card)).setText(user.getString("idCard"));
        // The click is run inside Faces.systemCamera, which returns the camera intent that the
        // click started.
        Intent camera = Faces.systemCamera(login, () -> login.findViewById(R.id.btn_login).performClick());
        // The shot has to be in place before RESULT_OK is delivered, because the screen reads it
        // when it receives the result.
        Faces.cameraWrites(camera, Faces.first());
        shadowOf(login).receiveResult(camera, Activity.RESULT_OK, null);
        Wait.until(login::isFinishing);
        next(login, MainActivity.class);
        assertTrue(user.getString("faceUrl").startsWith("http://203.0.113.32/sass-face/face/head"));
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_else).performClick();
        // Phone login checks the phone number before the code, so the two toasts come in this
        // order.
        login.findViewById(R.id.btn_login).performClick();
        toast("请输入手机号");
        ((EditText) login.findViewById(R.id.account)).setText("13800000003");
        login.findViewById(R.id.btn_login).performClick();
        toast("请输入验证码");

        TextView getCode = login.findViewById(R.id.tv_yzm);
        // The tap disables the button at once. The countdown text follows, and the code is saved
        // on the server asynchronously.
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        Wait.until(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        Wait.until(() -> server.store.find("smsCodes", "phone", "13800000003") != null);
        String code = server.store.find("smsCodes", "phone", "13800000003").getString("code");

        ((EditText) login.findViewById(R.id.pass)).setText(code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.btn_login).performClick();
        toast("验证码错误");
        // Clearing the agreement tick makes even the right code fail, with the agreement toast.
        // The second tap ticks it again and lets the login through.
        login.findViewById(R.id.ll_check).performClick();
        ((EditText) login.findViewById(R.id.pass)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        toast("请先阅读并勾选用户协议");
        login.findViewById(R.id.ll_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(login::isFinishing);
        next(login, MainActivity.class);
        // The number 13800000003 belongs to seed user 3, who is now signed in and saved.
        assertEquals(3, MyApplication.userId.intValue());
        assertEquals("3", SharedPreferencesUtil.get(app, "userInfo", "userId"));
    }

    @Test
    public void managerAgreementRegistrationAndServiceEntries() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JSONObject links = server.store.data.getJSONObject("links");
        // The boss link reaches the screen from the server asynchronously, so the tap is repeated
        // until the WordShowView it starts carries that link.
        Wait.until(() -> {
            login.findViewById(R.id.ll_guanliyuan).performClick();
            return links.getString("boss").equals(next(login, WordShowView.class).getStringExtra("url"));
        });
        login.findViewById(R.id.tv_xieyi).performClick();
        // The agreement link opens UserXieyiActivity with to=1, and the register button opens
        // RegisterActivity.
        assertEquals(1, next(login, UserXieyiActivity.class).getIntExtra("to", 0));
        login.findViewById(R.id.btn_register).performClick();
        next(login, RegisterActivity.class);

        String phone = server.store.data.getJSONObject("serviceContact").getString("phone");
        // kefudianhua is filled from the server's serviceContact phone. The wait keeps the service
        // button from being tapped before that phone number arrives.
        Wait.until(() -> phone.equals(login.kefudianhua));
        login.findViewById(R.id.btn_kefu).performClick();
        Dialog kefu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.tv_t2).getVisibility());
        // With CALL_PHONE granted, the dialog's button starts ACTION_CALL on tel: followed by the
        // service phone.
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        kefu.findViewById(R.id.btn_register).performClick();
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getData().toString());
    }

    @Test
    public void newVersionIsOfferedOnceADayAndForcedBelowTheMinimum() {
        // Sets the server's build code above the app's, so the screen offers version 1.1. The
        // finally block restores build 1, code 1.0 and minimum 1, so that later tests get no
        // update dialog.
        JSONObject version = server.store.data.getJSONObject("appVersion");
        synchronized (server.store) {
            version.put("buildCode", 2);
            version.put("code", "1.1");
        }
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            Wait.until(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ll_quxiao) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("1.1", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(View.VISIBLE, update.findViewById(R.id.ll_quxiao).getVisibility());
            // Cancelling closes the dialog and stores 1 under today's yy-MM-dd key in the update
            // preferences; that key is how the once-a-day offer is remembered.
            update.findViewById(R.id.ll_quxiao).performClick();
            assertFalse(update.isShowing());
            assertEquals("1", SharedPreferencesUtil.get(app, "update", new SimpleDateFormat("yy-MM-dd").format(new Date())));

            synchronized (server.store) {
                // A minimum version of 2, above the app's, forces the update: the new dialog no
                // longer shows its cancel option as visible.
                version.put("minVersion", "2");
            }
            Robolectric.buildActivity(LoginActivity.class).setup();
            // Waits for a dialog other than the first one, so the check reads the forced dialog.
            Wait.until(() -> ShadowDialog.getLatestDialog() != update
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ll_quxiao) != null);
            assertNotEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_quxiao).getVisibility());
        } finally {
            synchronized (server.store) {
                version.put("buildCode", 1);
                version.put("code", "1.0");
                version.put("minVersion", "1");
            }
        }
    }
}
