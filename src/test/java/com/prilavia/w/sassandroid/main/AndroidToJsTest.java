/*
 * Exercises the AndroidToJs bridge that MainScreen.bridge takes from a signed-in MainActivity,
 * calling it as the H5 pages do. setUp waits for the profile and drains the activities started at
 * launch, so each later getNextStartedActivity returns only what a bridge call started. The send
 * helper pairs one sendToApp message with the screen it must open. The tests cover the message
 * table and its extras, the share calls, refresh, exit and logout, manager sign-in, the call
 * dialog, and the exam photo check, which answers the page with a javascript: URL.
 */
package com.prilavia.w.sassandroid.main;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.DoubleActivity;
import com.prilavia.w.sassandroid.EPracticeActivity;
import com.prilavia.w.sassandroid.ExamActivity;
import com.prilavia.w.sassandroid.ExamDoActivity;
import com.prilavia.w.sassandroid.ExamMineRusltActivity;
import com.prilavia.w.sassandroid.ExamShenheActivity;
import com.prilavia.w.sassandroid.Faces;
import com.prilavia.w.sassandroid.InfoActivity;
import com.prilavia.w.sassandroid.LoginActivity;
import com.prilavia.w.sassandroid.MailActivity;
import com.prilavia.w.sassandroid.MainActivity;
import com.prilavia.w.sassandroid.ManyActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.NoticeActivity;
import com.prilavia.w.sassandroid.PersonExamActivity;
import com.prilavia.w.sassandroid.PracticeActivity;
import com.prilavia.w.sassandroid.QuestionTypeActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShotCamera;
import com.prilavia.w.sassandroid.UserInfoActivity;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.XuexiPaihangActivity;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.x5.AndroidToJs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.prilavia.w.sassandroid.main.MainScreen.dialogText;
import static com.prilavia.w.sassandroid.main.MainScreen.lastUrl;
import static com.prilavia.w.sassandroid.main.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page calls the bridge (window.android) of the H5 home as the H5 pages do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class AndroidToJsTest {
    private StandInServer server;
    private MainActivity activity;
    private AndroidToJs page;

    @Before
    public void setUp() {
        server = Wait.server();
        MainScreen.signedIn(1);
        activity = MainScreen.open(new Intent()).get();
        // The profile arrives asynchronously; bridge calls that depend on it would race without
        // this wait.
        Wait.until(() -> MyApplication.userInfoDetail != null);
        page = MainScreen.bridge(activity);
        // The empty loop takes every queued intent, so the first send() sees only its own start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
    }

    /**
     * Sends one message and asserts that the next started activity is screen, with the message as
     * the failure text so a broken entry names itself. It returns the intent for extra checks, and
     * it fails with a NullPointerException if the message started nothing.
     */
    private Intent send(String type, Class<?> screen) {
        page.sendToApp(type);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(type, screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void opensEachScreenOfTheTableWithItsExtras() {
        send("exam", ExamActivity.class);
        send("userinfo", UserInfoActivity.class);
        send("pointMail", MailActivity.class);
        send("notice", NoticeActivity.class);
        send("shenhe", ExamShenheActivity.class);
        send("zhishiku", InfoActivity.class);
        // Some messages fix their extras rather than parse them: xunlianchang opens
        // QuestionTypeActivity with from 1, while cuotiben opens it with from 7.
        assertEquals(1, send("xunlianchang", QuestionTypeActivity.class).getIntExtra("from", 0));
        send("meiriyikao", EPracticeActivity.class);
        assertEquals(0, send("meiriyilian", PersonExamActivity.class).getIntExtra("questionTypeId", -1));
        // Text after an underscore is parsed as a number, so lianxi_5 gives questionTypeId 5;
        // meiriyilian has no suffix and sets questionTypeId 0.
        assertEquals(5, send("lianxi_5", PracticeActivity.class).getIntExtra("questionTypeId", 0));
        Intent battle = send("jingjichang", DoubleActivity.class);
        // Both battle messages pass the question types as the comma-joined text 1,2.
        assertEquals("1,2", battle.getStringExtra("questionTypes"));
        assertEquals("1,2", send("duorenduizhan", ManyActivity.class).getStringExtra("questionTypes"));
        assertEquals(7, send("cuotiben", QuestionTypeActivity.class).getIntExtra("from", 0));
        // A suffix of 0 adds no tab extra, while a suffix of 1 sets tab to 1.
        assertFalse(send("zhuanxiangkaoshi_0", ExamActivity.class).hasExtra("tab"));
        assertEquals(1, send("zhuanxiangkaoshi_1", ExamActivity.class).getIntExtra("tab", 0));
        assertEquals(1, send("paihangbang", XuexiPaihangActivity.class).getIntExtra("type", 0));
        // chengji splits into three values after the prefix: roundId 12, the title text and examId
        // 34.
        Intent result = send("chengji_12_月考_34", ExamMineRusltActivity.class);
        assertEquals(12, result.getIntExtra("roundId", 0));
        assertEquals("月考", result.getStringExtra("title"));
        assertEquals(34, result.getIntExtra("examId", 0));
        assertEquals(9, send("course_9", DoubleActivity.class).getIntExtra("resId", 0));
        // Everything after checkFace_ becomes the head extra, so the URL passes whole;
        // MainActivity is started again with type -98.
        Intent face = send("checkFace_http://203.0.113.10/files/f.jpg", MainActivity.class);
        assertEquals(-98, face.getIntExtra("type", 0));
        assertEquals("http://203.0.113.10/files/f.jpg", face.getStringExtra("head"));
        // roleId and examId come from the message, while examType 3 and the title are fixed by the
        // bridge.
        Intent exam = send("authenticationExam_2_34", ExamDoActivity.class);
        assertEquals(2, exam.getIntExtra("roleId", 0));
        assertEquals(34, exam.getIntExtra("examId", 0));
        assertEquals(3, exam.getIntExtra("examType", 0));
        assertEquals("岗位认证考试", exam.getStringExtra("title"));
        // A split form without its parts opens nothing.
        page.sendToApp("chengji_12");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesToWeChatWhichIsNotInstalledHere() {
        // Each share first toasts that the app is starting; the app is not installed under
        // Robolectric, so a later toast says it is missing, hence the wait.
        page.share("新车型培训", "周五下午两点", "", "http://203.0.113.2:8992/share/1.html");
        assertEquals("微信启动中", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        page.shareToMoment("新车型培训", "周五下午两点", "", "http://203.0.113.2:8992/share/1.html");
        assertEquals("微信启动中", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshExitAndLogout() {
        // refresh clears isTip, so the flag is set first to make the change visible.
        MyApplication.isTip = true;
        page.sendToApp("refresh");
        assertFalse(MyApplication.isTip);
        page.sendToApp("exit");
        assertTrue(activity.isFinishing());
        // exitLogin still starts LoginActivity after exit has finished the activity, and it
        // empties the stored userId.
        page.sendToApp("exitLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.get(activity, "userInfo", "userId"));
    }

    @Test
    public void managerSignsInAsAUser() {
        send("boss_2", MainActivity.class);
        // boss_2 sets both MyApplication.userId and the userId preference to 2, saves the login
        // time as yyyy.MM.dd HH:mm:ss text, and restarts MainActivity.
        assertEquals(2, (int) MyApplication.userId);
        assertEquals("2", SharedPreferencesUtil.get(activity, "userInfo", "userId"));
        assertTrue(SharedPreferencesUtil.get(activity, "login", "time").matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceNumberOpensTheCallDialog() {
        page.sendToApp("phone_4008001234");
        // The number after phone_ is shown in the call dialog's tv_t1, prefixed with tel and a
        // spaced colon.
        assertEquals("tel : 4008001234", dialogText(R.id.tv_t1));
    }

    @Test
    public void examPhotoCheckReportsToThePage() {
        // The stored face, as the face record (1211) and FaceUtil's download leave it.
        Wait.until(() -> shown(R.id.btn_luru) != null);
        // faceUrl points at a face file kept in the store, so the check has a stored face, and
        // ShotCamera.next below is set to the same face.
        MyApplication.faceUrl = "http://203.0.113.10" + server.store.keepFile("main-face3.jpg", Faces.first());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShotCamera.next = Faces.first();
        page.sendToApp("examCheckPhoto");
        // The test waits until the shutter button is enabled, because performClick on a disabled
        // view does nothing.
        Wait.until(() -> shown(R.id.btn_paizhao) != null && shown(R.id.btn_paizhao).findViewById(R.id.btn_paizhao).isEnabled());
        shown(R.id.btn_paizhao).findViewById(R.id.btn_paizhao).performClick();
        // Each poll advances the main looper by 200 ms so the delayed steps of the check can run;
        // the check ends by loading javascript:getCheckPhoto() into the page.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "javascript:getCheckPhoto()".equals(lastUrl(activity));
        });
    }
}
