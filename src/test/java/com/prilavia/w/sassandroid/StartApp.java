package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the test suite): runs the app in its host, Robolectric, with the
 * stand-in server up. It taps the launcher icon (the package's launch intent), lets the splash
 * screen hand over, opens the screen it hands over to and prints that screen's activity and the
 * texts it shows.
 *   mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Wait.server();
        Context app = RuntimeEnvironment.getApplication();
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launched = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap)
                .setup().get();
        Wait.until(() -> shadowOf(launched).peekNextStartedActivity() != null);
        Intent next = shadowOf(launched).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Replies to the screen's first requests arrive within a moment.
        long end = System.currentTimeMillis() + 1500;
        Wait.until(() -> System.currentTimeMillis() > end);

        System.out.println(launched.getClass().getSimpleName() + " -> " + screen.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                texts.add(tv.getText().toString());
            } else if (view instanceof EditText && tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
