/*
 * Opens ExamDoWebActivity with the extras the exam list sends. It checks that the activity loads
 * BaseUrl.examUrl with those values as query parameters, keeps in-page links in the same WebView,
 * steps back through the page history on the back key, and destroys the WebView together with the
 * activity.
 */
package com.prilavia.w.sassandroid.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.ExamDoWebActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.constants.BaseUrl;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 exam page, opened as the exam list does, with the exam's parameters in its URL. */
@RunWith(RobolectricTestRunner.class)
public class ExamDoWebActivityTest {
    @Test
    public void loadsTheExamPageStepsBackAndIsDestroyed() {
        StandInServer server = Wait.server();
        // As the H5 home leaves it: the profile and returnLink's exam page.
        MyApplication.userInfoDetail = new UserInfoDetail();
        MyApplication.userInfoDetail.parse(server.store.find("users", "id", 1));
        // examUrl is static, so it is set from the store's links before the activity builds its
        // URL from it.
        BaseUrl.examUrl = server.store.data.getJSONObject("links").getString("examUrl");
        Intent intent = new Intent().putExtra("roundId", 3).putExtra("examId", 5).putExtra("examTime", 600)
                .putExtra("examType", 2).putExtra("bukao", false).putExtra("title", "月考");
        ActivityController<ExamDoWebActivity> controller = Robolectric.buildActivity(ExamDoWebActivity.class, intent).setup();
        ExamDoWebActivity activity = controller.get();

        WebView page = MainScreen.page(activity);
        // The query order is userId, the URL-encoded userName, examId, examTime, examType,
        // roundId, roleId, then the encoded title. bukao false adds no parameter, and roleId is 0
        // because no roleId extra is given.
        assertEquals(BaseUrl.examUrl + "?userId=1&userName=%E5%BC%A0%E4%BC%9F&examId=5&examTime=600&examType=2&roundId=3&roleId=0&title=%E6%9C%88%E8%80%83",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(MainScreen.bridge(activity) != null);

        // The page moves on to its second question, a link that stays in the same view.
        String first = shadowOf(page).getLastLoadedUrl();
        // The client is called directly, as the page would trigger it, and it loads the link into
        // the same view.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, BaseUrl.examUrl + "#/q2");
        assertEquals(BaseUrl.examUrl + "#/q2", shadowOf(page).getLastLoadedUrl());
        // Two history entries give the view a page to return to; back then calls goBack once, and
        // onKeyDown returns true to consume the key.
        shadowOf(page).pushEntryToHistory(first);
        shadowOf(page).pushEntryToHistory(BaseUrl.examUrl + "#/q2");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        // Destroying the activity through the controller must also destroy its WebView.
        controller.destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }
}
