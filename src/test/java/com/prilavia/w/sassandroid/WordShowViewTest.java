/*
 * Drives WordShowView through Robolectric against the server from Wait.server(), with a profile
 * built in setUp. One test opens a web URL and checks the title, the black top bar, the loaded URL
 * and the manager sign-in through the page bridge. It then opens a PDF URL and waits for the
 * hand-off to a viewer. The other test shows the two guide dialogs over a host WordShowView and
 * checks the pages their buttons start. Both tests reach the WebView through page(), so they
 * depend on the nesting of fl_web, X5WebView and the platform WebView.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.x5.AndroidToJs;
import com.prilavia.w.sassandroid.util.x5.X5WebView;
import com.prilavia.w.sassandroid.view.DialogRenzheng;
import com.prilavia.w.sassandroid.view.DialogZhiyinUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WordShowView (the page opened by the ad, the appeal and manager entries and the guide dialogs). */
@RunWith(RobolectricTestRunner.class)
public class WordShowViewTest {
    /**
     * Set before each test; setUp reads user 1 from its store, and the PDF case files a document
     * into it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wait.server();
        // The record is cloned before pImages is put, so the put lands on the clone and not on the
        // object the store holds.
        JSONObject profile = (JSONObject) server.store.find("users", "id", 1).clone();
        profile.put("pImages", JSONObject.parseObject("{\"Background\":[],\"home\":[]}"));
        // userInfoDetail is static, so each test replaces it with a freshly parsed profile instead
        // of inheriting one from an earlier test.
        MyApplication.userInfoDetail = new UserInfoDetail();
        MyApplication.userInfoDetail.parse(profile);
    }

    /**
     * The first child of fl_web is cast to X5WebView, and its first child to the platform WebView;
     * a change to either level of nesting breaks these casts for every test.
     */
    private static WebView page(WordShowView view) {
        X5WebView x5 = (X5WebView) ((FrameLayout) view.findViewById(R.id.fl_web)).getChildAt(0);
        return (WebView) x5.getChildAt(0);
    }

    @Test
    public void showsAWebPageWithItsTitleOrHandsADocumentToTheViewer() {
        // The black extra is true here, which the assertions below see as a Color.BLACK background
        // on the top view.
        WordShowView web = Robolectric.buildActivity(WordShowView.class, new Intent()
                .putExtra("url", "http://203.0.113.2:8992/boss/index.html").putExtra("title", "管理员登录").putExtra("black", true))
                .setup().get();
        assertEquals("管理员登录", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) web.findViewById(R.id.top).getBackground()).getColor());
        assertEquals("http://203.0.113.2:8992/boss/index.html", shadowOf(page(web)).getLastLoadedUrl());
        // The manager page signs in through the page bridge.
        ((AndroidToJs) shadowOf(page(web)).getJavascriptInterface("android")).sendToApp("boss_3");
        // The id after the underscore, 3, is stored as text under userInfo/userId; the page then
        // starts MainActivity and finishes itself.
        assertEquals("3", SharedPreferencesUtil.get(web, "userInfo", "userId"));
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        // The PDF is filed in the store before the activity is built, so the file named in the URL
        // exists when the activity acts on it.
        server.store.keepFile("guide.pdf", "%PDF-1.4 guide".getBytes(StandardCharsets.UTF_8));
        WordShowView doc = Robolectric.buildActivity(WordShowView.class, new Intent()
                .putExtra("url", "http://203.0.113.10/files/guide.pdf").putExtra("title", "指引")).setup().get();
        // The hand-off is not immediate, so the test polls with peekNextStartedActivity, which
        // leaves the intent queued for getNextStartedActivity to take.
        Wait.until(() -> shadowOf(doc).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(doc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets an ACTION_VIEW intent typed application/pdf, and its data path ends in
        // /download/words/ plus the file name.
        assertTrue(viewer.getData().toString().endsWith("/download/words/guide.pdf"));
    }

    @Test
    public void guideAndNewStaffDialogsOpenTheirPages() {
        WordShowView host = Robolectric.buildActivity(WordShowView.class, new Intent()
                .putExtra("url", "http://203.0.113.2:8992/home/index.html")).setup().get();
        // Clicking btn_submit starts a page whose tag and black extras are checked, and it also
        // dismisses the dialog.
        new DialogZhiyinUtil(host, "http://203.0.113.2:8992/index2.html").showNormalDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_submit).performClick();
        Intent guide = shadowOf(host).getNextStartedActivity();
        assertEquals("考评对战新版本指引", guide.getStringExtra("tag"));
        assertTrue(guide.getBooleanExtra("black", false));
        assertTrue(!d.isShowing());

        // The close view iv_cha is hidden only when getUserPart() is 0, so the expected visibility
        // is taken from the same profile that setUp parsed.
        new DialogRenzheng(host, null, "http://203.0.113.2:8992/study/index.html").showNormalDialog();
        d = ShadowDialog.getLatestDialog();
        assertEquals(MyApplication.userInfoDetail.getUserPart() == 0 ? View.GONE : View.VISIBLE,
                d.findViewById(R.id.iv_cha).getVisibility());
        // Clicking img starts a page with the URL given to the dialog and a fixed title.
        d.findViewById(R.id.img).performClick();
        Intent study = shadowOf(host).getNextStartedActivity();
        assertEquals("http://203.0.113.2:8992/study/index.html", study.getStringExtra("url"));
        assertEquals("新人必学", study.getStringExtra("title"));
    }
}
