/*
 * Drives ExamDoActivity under Robolectric against the server that ExamSupport.signIn returns. The
 * tests cover answering and moving between questions, submitting behind a face check, the warning
 * on leaving early, and the timed identity check of an in-store paper. certification() builds the
 * launch intent that most tests share, and text, choose and click turn view lookups into user
 * steps. Loads and server calls finish asynchronously, so each test waits with Wait.until before
 * it checks the screen or the server's store. Every test signs in first, because the activity
 * reads the static MyApplication fields that signIn sets.
 */
package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.view.ExamOpitionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sitting a paper, the identity checks on the way, leaving it unfinished, the time-on-page records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class ExamDoActivityTest {

    /** As the bridge's "authenticationExam_1_3" starts it. */
    static Intent certification() {
        // Round 0, exam 3, role 1, exam type 3, a 3600-second limit and no resit flag. The first
        // test's countdown check relies on that one-hour limit, and the submit test finds exam 3
        // and role 1 again in the stored result.
        return new Intent().putExtra("roundId", 0).putExtra("examId", 3).putExtra("roleId", 1).putExtra("examTime", 3600)
                .putExtra("examType", 3).putExtra("bukao", false).putExtra("title", "岗位认证考试");
    }

    static String text(ExamDoActivity activity, int id) {
        // Fails with a ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void choose(ExamDoActivity activity, int... options) {
        // Options are child indexes of the option view, clicked in the order given on each child's
        // ll_bg. One call can therefore make several picks on a multiple-choice question:
        // choose(activity, 0, 2) picks A and C.
        ExamOpitionView view = activity.findViewById(R.id.epView);
        for (int i : options) {
            view.getChildAt(i).findViewById(R.id.ll_bg).performClick();
        }
    }

    static void click(ExamDoActivity activity, int id) {
        // Fires the view's click listener directly, so it works on a view even while it isn't
        // visible.
        activity.findViewById(id).performClick();
    }

    @Test
    public void answersTheQuestionsOneAtATimeAndRecordsTheVisit() {
        StandInServer server = ExamSupport.signIn(1);
        ActivityController<ExamDoActivity> controller = Robolectric.buildActivity(ExamDoActivity.class, certification()).setup();
        ExamDoActivity activity = controller.get();
        // The countdown may already have ticked by the time it is read, so both the full hour and
        // any 59-minute reading are accepted.
        assertTrue(text(activity, R.id.tv_time_down).matches("1时0分0秒|59分\\d+秒"));
        // Questions arrive asynchronously, and until the first one is shown the content view
        // doesn't start with "1、".
        Wait.until(() -> text(activity, R.id.tv_content).startsWith("1、"));
        assertEquals("岗位认证考试", text(activity, R.id.tv_title));
        assertEquals("1、(单选)车辆首保的常见里程是？", text(activity, R.id.tv_content));

        // On the first question "previous" only shows a toast, and "next" with nothing chosen is
        // refused with a toast.
        click(activity, R.id.btn_shangyiti);
        assertEquals("当前已是第一题", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_xiayiti);
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());

        choose(activity, 0);
        GridView grid = activity.findViewById(R.id.gv_num);
        // The number grid has one cell per question, six for this paper.
        assertEquals(6, grid.getAdapter().getCount());
        click(activity, R.id.btn_xiayiti);
        assertEquals("2、(多选)以下哪些属于新能源车的三电系统？", text(activity, R.id.tv_content));
        choose(activity, 0, 2);
        // records is indexed from 0, so index 1 is the second question, and its reply joins the
        // chosen option labels with "_".
        assertEquals("A、电池_C、电控", activity.records.get(1).getReply());
        // a jump back through the number grid, then on again
        grid.getAdapter().getView(0, null, grid).performClick();
        // The click on the freshly built first grid cell moves the paper back to question 1. The
        // following "next" returns to question 2, which is already answered, so the loop starts at
        // 3.
        assertTrue(text(activity, R.id.tv_content).startsWith("1、"));
        click(activity, R.id.btn_xiayiti);
        // Each pass moves to question i and answers it with option 0, so by the end all six
        // questions have an answer.
        for (int i = 3; i <= 6; i++) {
            click(activity, R.id.btn_xiayiti);
            assertTrue(text(activity, R.id.tv_content).startsWith(i + "、"));
            choose(activity, 0);
        }
        // "Next" on the last answered question does not move on: it hides the next/previous bar
        // and shows the submit button.
        click(activity, R.id.btn_xiayiti);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_next).getVisibility());

        // Pausing sends the leave record. Both records are kept under the activity's timeStr,
        // which is read by reflection so the right pair can be found.
        controller.pause();
        int userId = MyApplication.userInfoDetail.getIdsEnterpriseUser();
        String sort = ReflectionHelpers.getField(activity, "timeStr");
        // Two behavior records are expected for the visit: the first with type 0, sent on entry,
        // and the second with type 1, sent after the pause.
        Wait.until(() -> visits(server, userId, sort).size() == 2);
        JSONObject enter = visits(server, userId, sort).getJSONObject(0);
        assertEquals("考试", enter.getString("menu"));
        assertEquals("岗位认证考试", enter.getString("content"));
        assertEquals(0, enter.getIntValue("type"));
        assertEquals(1, visits(server, userId, sort).getJSONObject(1).getIntValue("type"));
    }

    @Test
    public void submitsThePaperAndShowsTheServersScore() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "朱一", 1, 1, 1);
        // The result is stored under this new user. With faceUrl null no face is enrolled, so the
        // first submit attempt stops at a toast.
        MyApplication.userId = user.getIntValue("id");
        MyApplication.faceUrl = null;
        ExamDoActivity activity = Robolectric.buildActivity(ExamDoActivity.class, certification()).setup().get();
        Wait.until(() -> text(activity, R.id.tv_content).startsWith("1、"));
        // right, right, wrong, right, right, wrong
        int[][] picks = {{0}, {0, 1, 2}, {0}, {0, 2}, {0}, {1}};
        // Each pass answers the current question and presses "next". On question 6 that press
        // reveals the submit button instead of moving.
        for (int[] pick : picks) {
            choose(activity, pick);
            click(activity, R.id.btn_xiayiti);
        }
        click(activity, R.id.btn_submit);
        // The confirmation asks whether to hand in the paper, and its sure button is what starts
        // the face check.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认提交试卷？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        Wait.until(() -> "未录入人脸信息".equals(ShadowToast.getTextOfLatestToast()));

        // enrolFace stores the first face and sets faceUrl. Pressing sure again on the same
        // confirm dialog then opens the face window. Faces.shoot waits for a window other than
        // confirm to enable its camera, then shoots the same face so that it matches.
        ExamSupport.enrolFace();
        confirm.findViewById(R.id.btn_sure).performClick();
        Faces.shoot(Faces.first(), confirm);
        Wait.until(() -> activity.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        // Four right out of six is 66.7 percent, shown as 66 points, and the paper counts as
        // failed.
        assertEquals("66分", text(activity, R.id.tv_point));
        assertEquals("考试未通过", text(activity, R.id.tv_result_tip));
        assertEquals("答对数/总题数: 4/6", text(activity, R.id.tv_result_right));
        // The button to look at the answers is hidden after this submission.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_look).getVisibility());
        // The kept result carries exam 3 and role 1 from the launch extras, and pass 0 to match
        // the failed screen.
        JSONObject kept = server.store.where("examResults", "userId", user.get("id")).getJSONObject(0);
        assertEquals(3, kept.getIntValue("examId"));
        assertEquals(1, kept.getIntValue("roleId"));
        assertEquals(0, kept.getIntValue("pass"));
    }

    @Test
    public void aPaperCheckedByTheSystemCameraIsKeptAsARegularExam() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "朱二", 1, 1, 1);
        MyApplication.userId = user.getIntValue("id");
        // The face is enrolled before the activity starts, so the first tap on sure goes straight
        // to the camera.
        ExamSupport.enrolFace();
        ExamDoActivity activity = Robolectric.buildActivity(ExamDoActivity.class, certification()).setup().get();
        Wait.until(() -> text(activity, R.id.tv_content).startsWith("1、"));
        for (int i = 0; i < 6; i++) {
            choose(activity, 0);
            click(activity, R.id.btn_xiayiti);
        }
        click(activity, R.id.btn_submit);
        // Faces.systemCamera sets up the case with no in-app camera, taps sure, and collects the
        // capture intent started for result with request code 112.
        Intent camera = Faces.systemCamera(activity, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick());
        Faces.cameraWrites(camera, Faces.first());
        // The result comes back with null data, so the activity has to read the photo from the
        // file that cameraWrites put at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Wait.until(() -> activity.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        // makeUp 0 means the result is kept as a regular exam rather than as a resit.
        assertEquals(0, server.store.where("examResults", "userId", user.get("id")).getJSONObject(0).getIntValue("makeUp"));
    }

    private static JSONArray visits(StandInServer server, int userId, String sort) {
        JSONArray out = new JSONArray();
        // Iterates while holding the store's lock, the same lock ExamSupport writes under, so this
        // loop doesn't overlap those writes.
        synchronized (server.store) {
            // Records keep the store's order, and callers treat index 0 as the entry record.
            for (Object o : server.store.where("behaviors", "sort", sort)) {
                if (((JSONObject) o).getIntValue("userId") == userId) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    @Test
    public void asksBeforeLeavingAnUnfinishedPaper() {
        ExamSupport.signIn(1);
        ExamDoActivity activity = Robolectric.buildActivity(ExamDoActivity.class, certification()).setup().get();
        // The back key goes through onKeyDown, which opens the warning instead of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("当前退出考试可能会影响你的成绩,请谨慎操作!", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        // Here sure means staying: the dialog closes and the activity keeps running.
        tip.findViewById(R.id.btn_sure).performClick();
        assertTrue(!tip.isShowing() && !activity.isFinishing());

        // The back icon must show the same dialog instance again, since btn_no is looked up on
        // tip. Choosing it leaves and finishes the activity.
        click(activity, R.id.iv_back);
        ((TextView) tip.findViewById(R.id.btn_no)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksTheUsersIdentityTwiceDuringTheInStorePaper() {
        ExamSupport.signIn(1);
        // An in-store paper: exam type 2, a 1800-second limit, and no role or resit extras. The
        // title shown on screen is not the one passed in the intent.
        Intent intent = new Intent().putExtra("roundId", 3).putExtra("examId", 2).putExtra("examTime", 1800)
                .putExtra("examType", 2).putExtra("title", "新员工入店辅导");
        ExamDoActivity activity = Robolectric.buildActivity(ExamDoActivity.class, intent).setup().get();
        Wait.until(() -> text(activity, R.id.tv_content).startsWith("1、"));
        assertEquals("入店培训考试", text(activity, R.id.tv_title));

        Dialog first = next(activity);
        TextView sure = first.findViewById(R.id.btn_sure);
        // The check's sure button counts down from 60 seconds in its label, and the wait for 59s
        // proves that it ticks.
        assertEquals("确定　(60s)", sure.getText().toString());
        Wait.until(() -> sure.getText().toString().equals("确定　(59s)"));
        // Confirming closes the check and lets the paper go on.
        sure.performClick();
        assertTrue(!first.isShowing());

        Dialog second = next(activity);
        // the dialog is shown again for the second check, and counts from 60 again
        assertEquals("确定　(60s)", ((TextView) second.findViewById(R.id.btn_sure)).getText().toString());
    }

    /** Answers and moves on until the identity check opens; returns its dialog. */
    private static Dialog next(ExamDoActivity activity) {
        // Tries at most 11 answer-and-next steps. The check dialog is recognised by the countdown
        // label on btn_sure, and because the same dialog may be shown again, a dialog that was
        // seen before counts as long as it is showing.
        for (int i = 0; i < 11; i++) {
            choose(activity, 0);
            click(activity, R.id.btn_xiayiti);
            Dialog d = ShadowDialog.getLatestDialog();
            View sure = d == null ? null : d.findViewById(R.id.btn_sure);
            if (d != null && d.isShowing() && sure instanceof TextView && ((TextView) sure).getText().toString().startsWith("确定　(")) {
                return d;
            }
        }
        // Fails the test if no check opened within those steps.
        throw new AssertionError("no identity check");
    }
}
