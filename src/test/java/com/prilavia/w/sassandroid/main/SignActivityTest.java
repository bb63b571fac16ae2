/*
 * Robolectric test of SignActivity for user 1. It first deletes, under the store lock, any sign
 * row of that user dated today, so the run starts unsigned. It then fills the user detail straight
 * from the store instead of going through a login. Once the week strip and an enabled button
 * appear, it signs in once and checks today's mark and the point total against the store. A second
 * tap must be refused without writing a second row.
 */
package com.prilavia.w.sassandroid.main;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.SignActivity;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen shows the week, signs today in once and refuses a second time. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    @Test
    public void signsInOnceAndShowsTodayAsSigned() {
        StandInServer server = Wait.server();
        // Today's key uses yyyy-MM-dd, the form the store's date field is compared against; the
        // JVM's default time zone decides which day that is.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (server.store) {
            JSONArray signs = server.store.table("signs");
            signs.removeIf(o -> ((com.alibaba.fastjson.JSONObject) o).getIntValue("userId") == 1
                    && today.equals(((com.alibaba.fastjson.JSONObject) o).getString("date")));
        }
        // Filled directly from user 1's store row, so the activity has a user without a login.
        MyApplication.userInfoDetail = new UserInfoDetail();
        MyApplication.userInfoDetail.parse(server.store.find("users", "id", 1));
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, new Intent()).setup().get();
        Button sign = activity.findViewById(R.id.btn_sign);
        LinearLayout week = activity.findViewById(R.id.ll_item);
        // Ready means the button is enabled, the week has seven rows, and the first row's day
        // label is a positive count followed by the day suffix.
        Wait.until(() -> sign.isEnabled() && week.getChildCount() == 7
                && ((TextView) week.getChildAt(0).findViewById(R.id.tv_day)).getText().toString().matches("[1-9]\\d*天"));

        sign.performClick();
        Wait.until(() -> "已签到".equals(sign.getText().toString()));
        assertFalse(sign.isEnabled());
        // If no row is labelled as today, todayRow stays -1, getChildAt returns null and the mark
        // lookup fails with an exception.
        int todayRow = -1;
        for (int i = 0; i < week.getChildCount(); i++) {
            if ("今日".equals(((TextView) week.getChildAt(i).findViewById(R.id.tv_date)).getText().toString())) {
                todayRow = i;
            }
        }
        ImageView mark = week.getChildAt(todayRow).findViewById(R.id.iv_type);
        assertEquals(R.drawable.i_dui, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // The expected points label is the sum of point over every sign row of user 1 in the
        // store, including the one just added.
        int points = 0;
        for (Object o : server.store.where("signs", "userId", 1)) {
            points += ((com.alibaba.fastjson.JSONObject) o).getIntValue("point");
        }
        assertEquals(String.valueOf(points), ((TextView) activity.findViewById(R.id.tv_points)).getText().toString());

        sign.performClick();
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        // Exactly one row dated today must remain, which proves the second tap wrote nothing.
        assertTrue(server.store.where("signs", "userId", 1).stream()
                .filter(o -> today.equals(((com.alibaba.fastjson.JSONObject) o).getString("date"))).count() == 1);
    }
}
