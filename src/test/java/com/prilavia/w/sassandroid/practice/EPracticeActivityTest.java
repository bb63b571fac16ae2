/*
 * Checks the daily e-test screen for seed user 1. setUp writes a face image at the path built from
 * DownloadUtil and FileUtil, and inserts three done rounds dated today. The test then reads the
 * progress text, the tip, the progress bar and the first player line. After granting CAMERA, it
 * clicks btn_login, waits for a new dialog with an enabled btn_paizhao, and clicks it. The result
 * must be a PersonExamActivity intent with questionTypeId 0. ShotCamera is installed as a shadow,
 * and its static next is set to the same bytes as the stored face.
 */
package com.prilavia.w.sassandroid.practice;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.EPracticeActivity;
import com.prilavia.w.sassandroid.Faces;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.PersonExamActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShotCamera;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily e-test page as the bridge's "meiriyikao" starts it: progress, players, face check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class EPracticeActivityTest {
    @Before
    public void setUp() throws Exception {
        Practice.signIn(1);
        // The stored face, as the main screen's download leaves it.
        MyApplication.faceUrl = "http://203.0.113.32/sass-face/face/head-epractice.jpg";
        // The parent directories are created first because FileOutputStream throws
        // FileNotFoundException when they are missing.
        File face = DownloadUtil.get().getPath("words", FileUtil.getFacePic());
        face.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(face)) {
            // Faces.first() writes the same bytes that the test later assigns to ShotCamera.next.
            out.write(Faces.first());
        }
        // Rounds finished today: one of user 1's two, both of user 4's.
        doneToday(1);
        // These rows give user 1 one round and user 4 two; the shown progress, 1/2, belongs to
        // user 1.
        doneToday(4);
        doneToday(4);
    }

    /**
     * Inserts a practiceRounds row with done set to true, an empty questionIds array and today's
     * date. LocalDate.toString formats the date as yyyy-MM-dd.
     */
    private static void doneToday(int userId) {
        JSONObject round = new JSONObject();
        round.put("userId", userId);
        round.put("questionIds", new JSONArray());
        round.put("done", true);
        round.put("doneDate", LocalDate.now().toString());
        Practice.store().insert("practiceRounds", round);
    }

    @Test
    public void progressPlayersAndTheFaceCheckBeforeTheRound() {
        EPracticeActivity activity = Robolectric.buildActivity(EPracticeActivity.class).setup().get();
        TextView progress = activity.findViewById(R.id.tv_jindu);
        TextView player = activity.findViewById(R.id.mDanmuTv001);
        Wait.until(() -> progress.getText().length() > 0 && player.getText().length() > 0);
        // One of two rounds is done, so the progress reads 1/2 and the bar 50.
        assertEquals("1/2", progress.getText().toString());
        assertEquals("每日答题2轮即可完成今日任务", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.pb_jindu)).getProgress());
        assertEquals("售后部-赵敏完成今日答题", player.getText().toString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The dialog current before the click is kept, so the wait accepts only a dialog opened
        // after it.
        Dialog before = ShadowDialog.getLatestDialog();
        ShotCamera.next = Faces.first();
        activity.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.findViewById(R.id.btn_paizhao) != null
                    && d.findViewById(R.id.btn_paizhao).isEnabled();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_paizhao).performClick();
        Wait.until(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Intents with no component are taken off the queue while waiting. The intent read
            // afterwards is then the first one that names an activity.
            if (next != null && next.getComponent() == null) {
                shadowOf(activity).getNextStartedActivity(); // the face window's permission requests
            }
            return next != null && next.getComponent() != null;
        });
        Intent round = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonExamActivity.class.getName(), round.getComponent().getClassName());
        // A default of -1 makes a missing extra fail rather than pass as 0.
        assertEquals(0, round.getIntExtra("questionTypeId", -1));
    }
}
