/*
 * Runs MainActivity against the server from Wait.server(), with the test calling the WebView's
 * client, chrome client and bridge as the H5 page would. openAs signs a user in through
 * MainScreen, opens the activity and waits for the profile, and face edits one user's faceUrl in
 * the store. Tests that change shared store data lock the store and restore the data in finally,
 * so later tests see the original records. The cases cover the home URL and page hooks, the
 * profile and its cached fallback, the audit and update dialogs, face records and checks, ad
 * prefetch, invitations, intent routing, the file chooser and full-screen video.
 */
package com.prilavia.w.sassandroid.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.Faces;
import com.prilavia.w.sassandroid.LoginActivity;
import com.prilavia.w.sassandroid.MainActivity;
import com.prilavia.w.sassandroid.ManyActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.NoticeListActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShotCamera;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.prilavia.w.sassandroid.main.MainScreen.dialogText;
import static com.prilavia.w.sassandroid.main.MainScreen.lastUrl;
import static com.prilavia.w.sassandroid.main.MainScreen.page;
import static com.prilavia.w.sassandroid.main.MainScreen.shown;
import static com.prilavia.w.sassandroid.main.MainScreen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 home (MainActivity) against the stand-in server; the page's part is played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wait.server();
    }

    /**
     * Waits for the profile because most checks read MyApplication.userInfoDetail right after
     * opening.
     */
    private MainActivity openAs(int userId, Intent intent) {
        MainScreen.signedIn(userId);
        MainActivity activity = MainScreen.open(intent).get();
        Wait.until(() -> MyApplication.userInfoDetail != null);
        return activity;
    }

    /**
     * Takes the store's lock, which the other edits of store data in these tests also take.
     */
    private void face(int userId, String url) {
        synchronized (server.store) {
            server.store.find("users", "id", userId).put("faceUrl", url);
        }
    }

    @Test
    public void opensTheH5HomeAndHooksThePage() {
        MainScreen.signedIn(1);
        ActivityController<MainActivity> controller = MainScreen.open(new Intent());
        MainActivity activity = controller.get();
        // The home URL is the store's mainPage link with the signed-in userId as its only query
        // parameter.
        String home = server.store.data.getJSONObject("links").getString("mainPage") + "?userId=1";
        Wait.until(() -> home.equals(lastUrl(activity)) && MyApplication.userInfoDetail != null);
        assertEquals(View.GONE, activity.findViewById(R.id.top).getVisibility());

        WebView page = page(activity);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; the activity
        // answers with receiveFromApp(1,1), and a later pause and resume makes it load
        // updateApp().
        shadowOf(page).getWebViewClient().onPageFinished(page, home);
        assertEquals("javascript:receiveFromApp(1,1)", lastUrl(activity));
        controller.pause().resume();
        assertEquals("javascript:updateApp()", lastUrl(activity));

        // A touch while the profile is gone is taken by the re-login prompt.
        MyApplication.userInfoDetail = null;
        // dispatchTouchEvent returns true: the touch is consumed and the re-login dialog opens
        // instead of the page getting it.
        assertTrue(page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals("用户信息已失效，请重新登录", dialogText(R.id.tv_title));
    }

    @Test
    public void loadsTheProfileOnEveryResume() {
        // Loading the profile also caches its JSON under userInfo/userInfo, then fills huiyuan and
        // the position text, whose two parts are joined by a spaced bar.
        openAs(1, new Intent());
        assertEquals("张伟", MyApplication.userInfoDetail.getName());
        assertTrue(SharedPreferencesUtil.get(org.robolectric.RuntimeEnvironment.getApplication(), "userInfo", "userInfo").contains("张伟"));
        Wait.until(() -> MyApplication.huiyuan != null && !MyApplication.userzhiwei.getZhiwei().isEmpty());
        assertEquals("北京一店 | 销售顾问", MyApplication.userzhiwei.getZhiwei());
    }

    @Test
    public void fallsBackToTheCachedProfileWhenTheServerHasNone() {
        // User 99 has no record on the server, so the profile shown is the cached JSON saved just
        // before opening.
        MainScreen.signedIn(99);
        SharedPreferencesUtil.save(org.robolectric.RuntimeEnvironment.getApplication(), "userInfo", "userInfo",
                "{\"code\":\"0\",\"data\":{\"name\":\"缓存用户\",\"idsEnterpriseUser\":99,\"idEnterprise\":\"1\"}}");
        MainScreen.open(new Intent());
        Wait.until(() -> MyApplication.userInfoDetail != null);
        assertEquals("缓存用户", MyApplication.userInfoDetail.getName());
    }

    @Test
    public void pendingAccountGetsTheAuditDialogWhoseCloseLogsOut() {
        // User 4 is pending audit; closing the dialog with iv_cha starts LoginActivity, clears
        // userId and finishes the activity.
        MainActivity activity = openAs(4, new Intent());
        Wait.until(() -> "您的账号审核中，点击关闭按钮退出登录！".equals(dialogText(R.id.tv_title)));
        assertEquals("您的审核员:李娜", dialogText(R.id.tv_person));
        shown(R.id.tv_person).findViewById(R.id.iv_cha).performClick();
        assertNotNull(started(activity, LoginActivity.class));
        assertEquals("", SharedPreferencesUtil.get(activity, "userInfo", "userId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFaceRecordAsksForAPhotoAndAStoredOneIsKept() {
        // With an empty faceUrl, start-up shows the face-record dialog; a user whose URL is set
        // has it copied into MyApplication.faceUrl instead.
        face(1, "");
        openAs(1, new Intent());
        Wait.until(() -> shown(R.id.btn_luru) != null);

        String stored = "http://203.0.113.10" + server.store.keepFile("main-face2.jpg", Faces.first());
        face(2, stored);
        try {
            openAs(2, new Intent());
            Wait.until(() -> stored.equals(MyApplication.faceUrl));
        } finally {
            // Blanks user 2's face again so other tests see that user without one.
            face(2, "");
        }
    }

    @Test
    public void newerForcedVersionIsOffered() {
        // The original buildCode and isUpdate are kept and put back in finally, so later tests get
        // the first version record.
        JSONObject version = server.store.data.getJSONObject("appVersion");
        Object build = version.get("buildCode");
        Object forced = version.get("isUpdate");
        synchronized (server.store) {
            // buildCode 99 with isUpdate 1 offers a forced update, so the dialog shows the
            // record's document text and hides the cancel row ll_quxiao.
            version.put("buildCode", 99);
            version.put("isUpdate", 1);
        }
        try {
            openAs(1, new Intent().putExtra("login", 1));
            Wait.until(() -> dialogText(R.id.tv_content) != null);
            assertEquals(version.getString("document"), dialogText(R.id.tv_content));
            assertEquals(View.GONE, shown(R.id.tv_content).findViewById(R.id.ll_quxiao).getVisibility());
        } finally {
            synchronized (server.store) {
                version.put("buildCode", build);
                version.put("isUpdate", forced);
            }
        }
    }

    @Test
    public void prefetchesTheSplashAdsForTheNextStart() {
        MainActivity activity = openAs(1, new Intent());
        // The ad preferences are written asynchronously. ids joins the ad ids, each followed by an
        // underscore, giving 1_2_ for two ads, and imgN and adN hold the image and the link for ad
        // N.
        Wait.until(() -> SharedPreferencesUtil.get(activity, "adInfo", "ids") != null);
        assertEquals("1_2_", SharedPreferencesUtil.get(activity, "adInfo", "ids"));
        assertEquals("http://203.0.113.1/phone/file/download?fileName=splash1.png", SharedPreferencesUtil.get(activity, "adInfo", "img1"));
        assertEquals("http://203.0.113.2:8992/act/2.html", SharedPreferencesUtil.get(activity, "adInfo", "ad2"));
    }

    @Test
    public void recordsTheInvitation() {
        MainScreen.signedIn(1);
        // inviterUserId is static and is set before opening; the activity records an invitation
        // pairing returnUserId 1 with inviterUserId 3, and the test polls the store until it
        // appears.
        MyApplication.inviterUserId = 3;
        MainScreen.open(new Intent());
        Wait.until(() -> {
            for (Object o : server.store.where("invitations", "returnUserId", 1)) {
                if (((JSONObject) o).getIntValue("inviterUserId") == 3) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void keepsTheFaceApiToken() {
        MainActivity activity = openAs(1, new Intent());
        // The token saved in the preferences must match a faceTokens record in the store.
        Wait.until(() -> SharedPreferencesUtil.get(activity, "baidu", "token") != null);
        assertNotNull(server.store.find("faceTokens", "token", SharedPreferencesUtil.get(activity, "baidu", "token")));
    }

    @Test
    public void routesByTheIntentType() {
        MainScreen.signedIn(1);
        // Type -11 starts ManyActivity with questionTypeId 0 and question types 1,2 only after a
        // delay, so the main looper is advanced by a second.
        ActivityController<MainActivity> controller = MainScreen.open(new Intent().putExtra("type", -11));
        MainActivity activity = controller.get();
        Wait.until(() -> MyApplication.userInfoDetail != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent many = started(activity, ManyActivity.class);
        assertEquals(0, many.getIntExtra("questionTypeId", -1));
        assertEquals("1,2", many.getStringExtra("questionTypes"));

        // The second intent is delivered through pause, newIntent and resume, as a running
        // activity receives one; type 3 with id 7 opens NoticeListActivity with
        // FLAG_ACTIVITY_NEW_TASK.
        controller.pause();
        controller.newIntent(new Intent().putExtra("type", 3).putExtra("id", 7));
        controller.resume();
        Intent notice = started(activity, NoticeListActivity.class);
        assertEquals(7, notice.getIntExtra("noticeId", 0));
        assertEquals(3, notice.getIntExtra("noticeType", 0));
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aBattleLinkOpenedBeforeAnyProfileIsKnownStartsNothing() {
        // User 99 has no server record and nothing is cached in this test, so the profile stays
        // null and the -11 route must start no ManyActivity; every queued intent is checked.
        MainScreen.signedIn(99);
        MainActivity activity = MainScreen.open(new Intent().putExtra("type", -11)).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(MyApplication.userInfoDetail);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null && ManyActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void theFaceGuideWhoseStoredFaceCannotBeFetchedSaysSo() {
        // Type -98 opens the face guide for the head URL. Inside Wait.offline the file cannot be
        // fetched, so a toast reports the failed download and no shown dialog stays open.
        openAs(1, new Intent().putExtra("type", -98).putExtra("head", "http://203.0.113.10" + server.store.keepFile("guide.jpg", Faces.first())));
        Wait.offline(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Wait.until(() -> "人脸底照下载失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void checksTheFaceThePageAsksForAndAnswersIt() {
        face(1, "");
        MainScreen.signedIn(1);
        ActivityController<MainActivity> controller = MainScreen.open(new Intent());
        MainActivity activity = controller.get();
        Wait.until(() -> shown(R.id.btn_luru) != null);
        String head = "http://203.0.113.10" + server.store.keepFile("main-face1.jpg", Faces.first());
        // checkFace makes the activity start itself again; the test delivers that intent as a new
        // intent, then shoots with ShotCamera.next set to the stored face.
        MainScreen.bridge(activity).sendToApp("checkFace_" + head);
        Intent again = started(activity, MainActivity.class);
        controller.pause();
        controller.newIntent(again);
        controller.resume();

        ShotCamera.next = Faces.first();
        Wait.until(() -> shown(R.id.btn_paizhao) != null && shown(R.id.btn_paizhao).findViewById(R.id.btn_paizhao).isEnabled());
        shown(R.id.btn_paizhao).findViewById(R.id.btn_paizhao).performClick();
        // A match is reported to the page as checkResult(1), and the head URL becomes
        // MyApplication.faceUrl.
        Wait.until(() -> "javascript:checkResult(1)".equals(lastUrl(activity)));
        assertEquals(head, MyApplication.faceUrl);
    }

    @Test
    public void pageFileChooserTakesAPhotoOrAPickedFile() {
        MainActivity activity = openAs(1, new Intent());
        WebView page = page(activity);
        Uri[][] got = {null};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> got[0] = v, null);
        // Without camera and storage permissions, the chooser only toasts a hint to grant them in
        // settings.
        assertEquals("请到设置中打开相机和存储权限", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> got[0] = v, null);
        ShadowActivity.IntentForResult chooser;
        // Intents are taken until the ACTION_CHOOSER one, in case other activities were started
        // for a result before it; the chooser uses request code 11.
        do {
            chooser = shadowOf(activity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.intent.getAction()));
        assertEquals(11, chooser.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // A RESULT_OK with picked data hands that Uri to the callback as the first element of its
        // array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);
    }

    @Test
    public void fullScreenVideoCoversTheWindowUntilHidden() {
        MainActivity activity = openAs(1, new Intent());
        WebView page = page(activity);
        View video = new View(activity);
        // onShowCustomView puts the video in a holder added to the decor view and sets
        // FLAG_FULLSCREEN; onHideCustomView removes the holder and clears the flag.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
        ViewGroup holder = (ViewGroup) video.getParent();
        assertEquals(activity.getWindow().getDecorView(), holder.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertNull(holder.getParent());
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
