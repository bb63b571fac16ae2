/*
 * Drives the splash activity under Robolectric and checks which screen it starts next. Sign-in
 * values saved in shared preferences choose between the main screen and the login screen. A cached
 * ad entry adds a countdown, a clickable image and a skip button before that hand-over. Each step
 * writes its preferences first and only then builds the activity, because the activity reads them
 * while it is being set up.
 */
package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen hands over to the main screen or the login screen, after its ad if one is cached. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private Context app;

    @Before
    public void setUp() {
        // Runs first so that each test starts without state carried over from an earlier one, such
        // as the FileProvider root cache.
        Wait.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The intent a home-screen launch delivers, so the activity starts as it would from the
     * launcher.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls see later starts;
     * null means nothing was started yet.
     */
    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Stores user id 2 and a login time agoMillis before now, in the yyyy.MM.dd HH:mm:ss form the
     * activity parses and compares with the current time.
     */
    private void signedIn(long agoMillis) {
        SharedPreferencesUtil.save(app, "userInfo", "userId", "2");
        SharedPreferencesUtil.save(app, "login", "time",
                new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(System.currentTimeMillis() - agoMillis)));
    }

    @Test
    public void recentSignInGoesToTheMainScreenOtherwiseToLogin() {
        // One hour ago is recent enough: the main screen opens with login=1, the stored id "2" is
        // loaded into MyApplication.userId, and the splash finishes.
        signedIn(60 * 60 * 1000L);
        Activity first = Robolectric.buildActivity(FirstActivity.class, launcher()).setup().get();
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("login", 0));
        assertEquals(2, MyApplication.userId.intValue());
        assertTrue(first.isFinishing());

        // Eight days ago is too old, so login opens and the saved user id is reset to the empty
        // string.
        signedIn(8 * 24 * 60 * 60 * 1000L);
        first = Robolectric.buildActivity(FirstActivity.class, launcher()).setup().get();
        assertEquals(".LoginActivity", next(first));
        assertEquals("", SharedPreferencesUtil.get(app, "userInfo", "userId"));

        SharedPreferencesUtil.save(app, "userInfo", "userId", "2");
        // A time that cannot be parsed also leads to login rather than to an exception.
        SharedPreferencesUtil.save(app, "login", "time", "not a date");
        first = Robolectric.buildActivity(FirstActivity.class, launcher()).setup().get();
        assertEquals(".LoginActivity", next(first));
    }

    @Test
    public void cachedAdCountsDownAndOpensItsPageThenGoesOn() {
        // The ids value "7_" lists ad 7, whose page and image are then found under the keys ad7
        // and img7.
        SharedPreferencesUtil.save(app, "adInfo", "ids", "7_");
        SharedPreferencesUtil.save(app, "adInfo", "ad7", "http://203.0.113.2:8992/act/1.html");
        SharedPreferencesUtil.save(app, "adInfo", "img7", "http://203.0.113.10/phone/file/download?fileName=splash1.png");

        // Left alone, the countdown goes on to the login.
        ActivityController<FirstActivity> wait = Robolectric.buildActivity(FirstActivity.class, launcher()).setup();
        // The label ending in the skip text shows the timer already running right after setup.
        assertTrue(((TextView) wait.get().findViewById(R.id.tv_time)).getText().toString().endsWith("s跳过"));
        Wait.until(() -> wait.get().isFinishing());
        assertEquals(".LoginActivity", next(wait.get()));

        // Tapped at once, the ad opens; its page's return goes on to the login.
        ActivityController<FirstActivity> ad = Robolectric.buildActivity(FirstActivity.class, launcher()).create();
        // The tap comes before start and resume, so it lands ahead of the countdown's first tick.
        ad.get().findViewById(R.id.iv_ad).performClick();
        ad.start().resume();
        // The ad page is started for a result, and the activity may continue only once that result
        // comes back.
        Intent page = shadowOf(ad.get()).getNextStartedActivityForResult().intent;
        assertEquals(WordShowView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.2:8992/act/1.html", page.getStringExtra("url"));
        assertEquals("活动信息", page.getStringExtra("title"));
        ad.pause().stop();
        // While the ad page is open the splash stays alive; the RESULT_CANCELED result delivered
        // next is what lets it go on to login.
        assertFalse(ad.get().isFinishing());
        shadowOf(ad.get()).receiveResult(page, Activity.RESULT_CANCELED, null);
        Wait.until(() -> ad.get().isFinishing());
        assertEquals(".LoginActivity", next(ad.get()));

        // The skip button does not wait.
        ActivityController<FirstActivity> skip = Robolectric.buildActivity(FirstActivity.class, launcher()).create();
        // Skip is tapped right after create, with no start or resume, and the activity still
        // finishes and opens login.
        skip.get().findViewById(R.id.ll_go).performClick();
        Wait.until(() -> skip.get().isFinishing());
        assertEquals(".LoginActivity", next(skip.get()));
    }
}
