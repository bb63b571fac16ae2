package com.prilavia.w.sassandroid.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.MainActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.x5.AndroidToJs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the main screen: a signed-in user as the login leaves it, the H5 home and its page. */
public final class MainScreen {
    private MainScreen() {
    }

    /** The state a login leaves: the user id saved, nothing loaded yet this session. */
    static void signedIn(int userId) {
        MyApplication.userId = 0;
        MyApplication.userInfoDetail = null;
        MyApplication.isTip = false;
        MyApplication.userStatus = 0;
        MyApplication.inviterUserId = 0;
        MyApplication.faceUrl = null;
        MyApplication.huiyuan = null;
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.save(app, "userInfo", "userId", "" + userId);
    }

    static ActivityController<MainActivity> open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The system WebView inside the X5WebView that MainActivity (or any screen) put into webView1. */
    static WebView page(Activity activity) {
        ViewGroup x5 = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.webView1)).getChildAt(0);
        return (WebView) x5.getChildAt(0);
    }

    static String lastUrl(Activity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** The bridge as the page sees it: window.android. */
    public static AndroidToJs bridge(Activity activity) {
        return (AndroidToJs) shadowOf(page(activity)).getJavascriptInterface("android");
    }

    /** The text of that view in the latest shown dialog that has it. */
    static String dialogText(int id) {
        Dialog d = shown(id);
        return d == null ? null : ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The latest shown dialog that has a view of that id. */
    static Dialog shown(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    /** The next started screen of that class (permission requests and other starts are skipped). */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent[] found = {null};
        Wait.until(() -> {
            Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
