/*
 * Static helpers shared by the practice tests. store reaches the Store held by Wait.server().
 * signIn sets MyApplication's user statics from a users row. audioFails makes every media playback
 * error out, and audioOver steps the main looper until the options open. The remaining helpers map
 * the screen back to data: the bank record of the shown stem, its right or wrong option index, an
 * option's row, the latest dialog's title or a click in it, and a user's wrongAnswers row.
 */
package com.prilavia.w.sassandroid.practice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.view.QOpitionView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the practice tests share: the signed-in user, the audio, and reading the shown question. */
final class Practice {
    private Practice() {
    }

    static Store store() {
        return Wait.server().store;
    }

    /** Leaves the statics as the sign-in would, for the seed user with that id. */
    static void signIn(int userId) {
        // The row is cloned before pImages is replaced with an empty object, so the put goes to
        // the clone and not to the found row. If no user has that id, find's result cannot be
        // cloned and the call throws.
        JSONObject user = (JSONObject) store().find("users", "id", userId).clone();
        user.put("pImages", new JSONObject());
        UserInfoDetail detail = new UserInfoDetail();
        detail.parse(user);
        MyApplication.userInfoDetail = detail;
        // userId is set together with userInfoDetail, so both statics name the same user.
        MyApplication.userId = userId;
    }

    /** The stand-in keeps no audio (getMusic answers 404), so every playback fails at once. */
    static void audioFails() {
        // Each data source gets a 1000 ms MediaInfo with no preparation delay and an error at 1
        // ms, with what 1 and extra -1004. The provider is set statically for every
        // ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleErrorAtOffset(1, 1, -1004);
            return info;
        });
    }

    /** Lets the question's audio run out; the options open then. */
    static void audioOver(Activity activity) {
        Wait.until(() -> {
            // Each poll moves the main looper 10 ms ahead. The check passes once the option view
            // has children and option 0 is enabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            QOpitionView options = activity.findViewById(R.id.question_view);
            return options.getChildCount() > 0 && option(activity, 0).isEnabled();
        });
    }

    /** The bank's record of the question whose stem the screen shows. */
    static JSONObject shown(Activity activity) {
        String text = ((TextView) activity.findViewById(R.id.tv_question_content)).getText().toString();
        for (Object o : store().table("questions")) {
            JSONObject q = (JSONObject) o;
            // Uses contains, so the screen text may hold more than the stem. The first bank
            // question, in table order, whose content occurs in it is returned.
            if (text.contains(q.getString("content"))) {
                return q;
            }
        }
        throw new AssertionError("no question shown: " + text);
    }

    static int rightIndex(JSONObject question) {
        JSONArray options = question.getJSONArray("option");
        for (int i = 0; i < options.size(); i++) {
            // The right option is the first one whose type is the string 1. A question with none
            // throws AssertionError.
            if ("1".equals(options.getJSONObject(i).getString("type"))) {
                return i;
            }
        }
        throw new AssertionError();
    }

    static int wrongIndex(JSONObject question) {
        // Takes the option after the right one and wraps around: with 4 options and the right one
        // at index 3, (3 + 1) % 4 = 0. With a single option, the index returned is the right one
        // itself.
        return (rightIndex(question) + 1) % question.getJSONArray("option").size();
    }

    /** The tappable row (ll_bg) of option i. */
    static View option(Activity activity, int i) {
        QOpitionView view = activity.findViewById(R.id.question_view);
        // Takes child i of QOpitionView as option i. getChildAt returns null past the last child,
        // and the findViewById call then throws.
        return view.getChildAt(i).findViewById(R.id.ll_bg);
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is not showing. Otherwise it
        // reads the dialog's title view, which must exist.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.title)).getText().toString() : null;
    }

    static void clickInDialog(int id) {
        // Acts on the latest dialog whether or not it is showing.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static JSONObject wrongAnswer(int userId, int questionId) {
        // Returns the first wrongAnswers row of the user whose questionId matches, or null when
        // none does.
        for (Object o : store().where("wrongAnswers", "userId", userId)) {
            if (((JSONObject) o).getIntValue("questionId") == questionId) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
