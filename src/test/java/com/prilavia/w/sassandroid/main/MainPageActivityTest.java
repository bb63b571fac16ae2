/*
 * Robolectric tests of MainPageActivity against a StandInServer. Each test resets the session
 * through MainScreen.signedIn, builds the activity, and waits on the loaded user or on views that
 * fill in asynchronously before it asserts. Expected values are read back from the server's store
 * where possible, so the checks follow its data rather than fixed numbers. The shortcut test
 * drives the audit gate by setting MyApplication.userStatus. The newcomer test changes a user row
 * under the store lock and restores it in a finally block.
 */
package com.prilavia.w.sassandroid.main;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.ExamActivity;
import com.prilavia.w.sassandroid.MainPageActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WordShowView;
import com.prilavia.w.sassandroid.XuexiPaihangActivity;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.prilavia.w.sassandroid.main.MainScreen.dialogText;
import static com.prilavia.w.sassandroid.main.MainScreen.shown;
import static com.prilavia.w.sassandroid.main.MainScreen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native dashboard (MainPageActivity; nothing in the app starts it) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {
    /**
     * Obtained from Wait.server() before each test; tests read their expected values from its
     * store.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wait.server();
    }

    /**
     * Signs in with a cleared session, builds the activity and waits until
     * MyApplication.userInfoDetail is non-null. signedIn nulls that field first, so the wait
     * cannot pass on a value left by an earlier test.
     */
    private MainPageActivity openAs(int userId) {
        MainScreen.signedIn(userId);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, new Intent()).setup().get();
        Wait.until(() -> MyApplication.userInfoDetail != null);
        return activity;
    }

    private static String text(MainPageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheUserNoticeBannerAndBadges() {
        MainPageActivity activity = openAs(2);
        // The expected ability label is taken from user 2's integral field in the store, so the
        // check follows whatever the seeded row holds.
        int points = server.store.find("users", "id", 2).getIntValue("integral");
        // All six conditions are polled together because each view is filled by its own reply;
        // asserting any one of them directly could race the others.
        Wait.until(() -> ("能力值: " + points).equals(text(activity, R.id.tv_zhanli))
                && activity.findViewById(R.id.iv_shenhe).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ll_gonggao).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.fl_course).getVisibility() == View.VISIBLE
                && ((BannerViewPager) activity.findViewById(R.id.loop_viewpager)).getAdapter() != null
                && activity.findViewById(R.id.ll_hong).getVisibility() == View.VISIBLE);
        assertEquals("李娜", text(activity, R.id.tv_username));
        assertEquals("北京一店 | 销售经理", text(activity, R.id.tv_zhiwei));
        assertEquals("季度考试安排", text(activity, R.id.gonggao));
        assertEquals(2, ((BannerViewPager) activity.findViewById(R.id.loop_viewpager)).getAdapter().getCount());
        // The badge must be a plus sign followed by a positive integer without a leading zero: +3
        // passes, while +0 or a bare 3 fail.
        assertTrue(text(activity, R.id.tv_hong).matches("\\+[1-9]\\d*"));
    }

    @Test
    public void shortcutsOpenTheirScreensBehindTheAuditGate() {
        MainPageActivity activity = openAs(2);
        // Taps are routed only once the user is approved (userStatus 1) and the banner adapter
        // exists, so the test waits for both before clicking.
        Wait.until(() -> MyApplication.userStatus == 1
                && ((BannerViewPager) activity.findViewById(R.id.loop_viewpager)).getAdapter() != null);
        activity.findViewById(R.id.btn_paihang).performClick();
        // started drains the activity's queue of started intents until one for the given class
        // turns up, skipping unrelated starts such as permission requests.
        assertEquals(1, started(activity, XuexiPaihangActivity.class).getIntExtra("tagId", 0));
        activity.findViewById(R.id.fl_course).performClick();
        Intent course = started(activity, WordShowView.class);
        // The course URL is the store's links.course value with the user id appended as a query,
        // i.e. links.course followed by ?userId=2.
        assertEquals(server.store.data.getJSONObject("links").getString("course") + "?userId=2", course.getStringExtra("url"));
        assertEquals("课程中心", course.getStringExtra("title"));
        BannerViewPager banner = activity.findViewById(R.id.loop_viewpager);
        PagerAdapter pages = banner.getAdapter();
        // Instantiating page 0 through the adapter yields its view, so the icon inside can be
        // clicked without scrolling the pager.
        View first = (View) pages.instantiateItem(banner, 0);
        first.findViewById(R.id.loop_icon).performClick();
        assertEquals(ExamActivity.class.getName(), started(activity, ExamActivity.class).getComponent().getClassName());

        // The first tap comes before CALL_PHONE is granted, so only the toast appears. Granting
        // the permission on the application shadow lets the second tap start an ACTION_CALL to the
        // store's serviceContact phone as a tel: URI.
        activity.findViewById(R.id.iv_kefu).performClick();
        assertEquals("请到设置中打开电话权限", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.iv_kefu).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + server.store.data.getJSONObject("serviceContact").getString("phone"), call.getDataString());

        // Not approved (yet): the tap only brings up the audit state.
        MyApplication.userStatus = 0;
        // With userStatus back at 0 the tap shows the audit dialog instead. The null check on the
        // next started activity proves that no screen was launched.
        activity.findViewById(R.id.iv_cuotiben).performClick();
        assertEquals("您的账号审核中，点击关闭按钮退出登录！", dialogText(R.id.tv_title));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginIsRecordedAsABehaviourPair() {
        // The activity is built without openAs because only the behaviour rows recorded on the
        // server matter here, not the loaded user detail.
        MainScreen.signedIn(2);
        Robolectric.buildActivity(MainPageActivity.class, new Intent()).setup();
        // The login counts as recorded once user 2 has a type-1 behaviors row with the login
        // content and there is a type-0 row sharing its sort value. The two rows are linked only
        // through sort.
        Wait.until(() -> {
            for (Object o : server.store.where("behaviors", "userId", 2)) {
                JSONObject closing = (JSONObject) o;
                if (closing.getIntValue("type") == 1 && "登录".equals(closing.getString("content"))) {
                    // The partner is looked up by sort alone, across all users' rows.
                    for (Object p : server.store.where("behaviors", "sort", closing.getString("sort"))) {
                        if (((JSONObject) p).getIntValue("type") == 0) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void newcomerWithAFaceRecordIsSentToTheMustLearnPage() {
        // Giving user 3 a faceUrl is what brings up the image dialog on open. The write is made
        // under the store's lock, as the other store mutations in these tests are.
        JSONObject user = server.store.find("users", "id", 3);
        String before = user.getString("faceUrl");
        synchronized (server.store) {
            user.put("faceUrl", "http://203.0.113.10/files/newcomer.jpg");
        }
        // The finally block puts the old faceUrl back, so later tests reading user 3 see the
        // seeded row even when an assertion fails.
        try {
            MainPageActivity activity = openAs(3);
            // shown returns the latest showing dialog that contains R.id.img, or null, so this
            // polls until that dialog is up.
            Wait.until(() -> shown(R.id.img) != null);
            shown(R.id.img).findViewById(R.id.img).performClick();
            Intent study = started(activity, WordShowView.class);
            // Tapping the image opens WordShowView with the store's links.study value followed by
            // ?userId=3.
            assertEquals(server.store.data.getJSONObject("links").getString("study") + "?userId=3", study.getStringExtra("url"));
            assertEquals("新人必学", study.getStringExtra("title"));
        } finally {
            synchronized (server.store) {
                user.put("faceUrl", before);
            }
        }
    }
}
