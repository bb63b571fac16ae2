/*
 * Exercises ExamActivity's formal and resit tabs, whose titles carry a session count, and the
 * buttons on a session row. list finds a tab's ListView through the attached fragment of the given
 * class, and tab reads a tab title; both are polled with Wait.until because the counts appear only
 * after loading. The camera is replaced by the ShotCamera shadow, so face checks run on pictures
 * supplied through Faces.
 */
package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.fragment.exam.FragmentBk;
import com.prilavia.w.sassandroid.fragment.exam.FragmentZs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session list with its two tabs and a row's results; the bridge's "zhuanxiangkaoshi_1" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class ExamActivityTest {

    /**
     * Returns null when no fragment of that class is attached.
     */
    private static ListView list(ExamActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_list);
            }
        }
        return null;
    }

    private static String tab(ExamActivity activity, int i) {
        // String.valueOf turns a null tab text into "null" rather than throwing.
        return String.valueOf(((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(i).getText());
    }

    @Test
    public void listsOpenSessionsCountsTheUndoneAndDropsOnesThatEnd() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "冯四", 1, 1, 1);
        // Points the signed-in user at a newly added enterprise user, whose sessions are then
        // counted in the tab title.
        MyApplication.userInfoDetail.setIdsEnterpriseUser(user.getInteger("id"));
        ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class).setup();
        ExamActivity activity = controller.get();
        Wait.until(() -> tab(activity, 0).equals("正式场次(1)"));

        // Inserts, under the store's lock, a second formal session ending 3 s from now, its end
        // time written in the same yyyy-MM-dd HH:mm:ss form as the stored rows.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        synchronized (server.store) {
            JSONObject round = new JSONObject();
            round.put("name", "即将结束的场次");
            round.put("examId", 1);
            round.put("examType", 1);
            round.put("examTime", 60);
            round.put("startTime", "2024-01-01 00:00:00");
            round.put("endTime", f.format(new Date(System.currentTimeMillis() + 3000)));
            server.store.insert("examRounds", round);
        }
        // Pausing and resuming reloads the lists, so the count goes from 1 to 2.
        controller.pause().resume();
        Wait.until(() -> tab(activity, 0).equals("正式场次(2)"));
        assertEquals("补考场次(0)", tab(activity, 1));
        ListView formal = list(activity, FragmentZs.class);
        View row = ExamSupport.row(formal, 0);
        assertEquals("年度专项考试 第一场", ExamSupport.text(row, R.id.tv_name));
        assertEquals("核验人脸并考试", ExamSupport.text(row, R.id.btn_exam));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_look).getVisibility());

        // Once the 3 s pass, the ending session drops out without another resume, back to one row.
        Wait.until(() -> tab(activity, 0).equals("正式场次(1)"));
        assertEquals(1, formal.getAdapter().getCount());

        // View results on the seeded session starts ExamResultActivity for round 1.
        row.findViewById(R.id.btn_look).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("roundId", 0));
    }

    @Test
    public void aFailedUserSeesTheTakenSessionAndItsResit() {
        ExamSupport.signIn(3);
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class,
                new Intent().putExtra("tab", 1)).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        Wait.until(() -> tab(activity, 1).equals("补考场次(1)"));
        assertEquals("正式场次(0)", tab(activity, 0));

        View taken = ExamSupport.row(list(activity, FragmentZs.class), 0);
        // A session already taken gets a disabled exam button, and view results leads to
        // ExamMineRusltActivity instead of ExamResultActivity.
        assertEquals("已参加考试", ExamSupport.text(taken, R.id.btn_exam));
        assertFalse(taken.findViewById(R.id.btn_exam).isEnabled());
        taken.findViewById(R.id.btn_look).performClick();
        assertEquals(ExamMineRusltActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View resit = ExamSupport.row(list(activity, FragmentBk.class), 0);
        assertEquals("年度专项考试 补考", ExamSupport.text(resit, R.id.tv_name));
        // A resit row offers no results button.
        assertEquals(View.GONE, resit.findViewById(R.id.btn_look).getVisibility());
    }

    @Test
    public void startsTheExamOnceTheFaceMatches() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "杨十", 1, 1, 1);
        MyApplication.userInfoDetail.setIdsEnterpriseUser(user.getInteger("id"));
        ExamSupport.enrolFace();
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class).setup().get();
        Wait.until(() -> tab(activity, 0).startsWith("正式场次("));

        // Tapping exam opens the face check, and the picture from Faces.first() is then shot.
        ExamSupport.row(list(activity, FragmentZs.class), 0).findViewById(R.id.btn_exam).performClick();
        Faces.shoot(Faces.first(), null);
        Intent[] exam = new Intent[1];
        Wait.until(() -> {
            // Drains every started intent on each poll and keeps the ExamDoWebActivity one, since
            // other screens may start before it; the one-element array lets the lambda store it.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(ExamDoWebActivity.class.getName())) {
                    exam[0] = i;
                }
            }
            return exam[0] != null;
        });
        assertEquals(1, exam[0].getIntExtra("roundId", 0));
        assertEquals(1, exam[0].getIntExtra("examId", 0));
        assertEquals(1, exam[0].getIntExtra("examType", 0));
        assertEquals(3600, exam[0].getIntExtra("examTime", 0));
        assertEquals("年度专项考试 第一场", exam[0].getStringExtra("title"));
    }

    @Test
    public void aCancelledSystemCameraComparesNoLeftoverPhoto() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "杨十一", 1, 1, 1);
        MyApplication.userInfoDetail.setIdsEnterpriseUser(user.getInteger("id"));
        ExamSupport.enrolFace();
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class).setup().get();
        Wait.until(() -> tab(activity, 0).startsWith("正式场次("));
        // Taps the exam button and returns the intent that opened the system camera.
        Intent camera = Faces.systemCamera(activity,
                () -> ExamSupport.row(list(activity, FragmentZs.class), 0).findViewById(R.id.btn_exam).performClick());
        // a shot of an earlier try is still on disk
        Faces.cameraWrites(camera, Faces.first());
        // A cancelled camera must not start a comparison, even with an older photo on disk: no
        // dialog view may show the checking text.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        ArrayList<View> checking = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(checking, "验证中", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(checking.isEmpty());
    }
}
