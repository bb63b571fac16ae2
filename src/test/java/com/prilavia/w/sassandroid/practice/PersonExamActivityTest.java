/*
 * Plays one daily round of five questions for seed user 2, with questionTypeId 0. The first
 * question is left to time out by calling the countdown's handler directly. The test then likes
 * question 2, answers it wrong, and answers questions 3 to 5 right. After the result dialog opens,
 * it checks the score, then reads user 2's last practiceRounds row and wrongAnswers. Last, it
 * clicks btn_no to start the round again.
 */
package com.prilavia.w.sassandroid.practice;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.PersonExamActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.view.TimeDownTextView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The daily round as the bridge's "meiriyilian" starts it: 40 s a question, timeouts kept. */
@RunWith(RobolectricTestRunner.class)
public class PersonExamActivityTest {
    @Before
    public void setUp() {
        Practice.signIn(2);
    }

    /** The 40 seconds pass: the countdown's 800 ticks of 50 ms, handed to it at once. */
    private static void timeRunsOut(TimeDownTextView2 countdown) throws Exception {
        // Reads the private field named handler by reflection, so renaming that field breaks the
        // test with NoSuchFieldException. The loop calls handleMessage with what 1 for i from 0 to
        // 800, which is 801 calls. No looper time passes while they run.
        Field field = TimeDownTextView2.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler ticks = (Handler) field.get(countdown);
        for (int i = 0; i <= 800; i++) {
            Message tick = new Message();
            tick.what = 1;
            ticks.handleMessage(tick);
        }
    }

    @Test
    public void roundWithATimeoutIsScoredShownAndKept() throws Exception {
        PersonExamActivity activity = Robolectric.buildActivity(PersonExamActivity.class,
                new Intent().putExtra("questionTypeId", 0)).setup().get();
        TextView index = activity.findViewById(R.id.tv_question_index);
        // The round holds five questions, and nothing is read before the index shows the first.
        Wait.until(() -> "1/5".equals(index.getText().toString()));
        // The timed-out question's bank record is kept for the server checks at the end.
        JSONObject timedOut = Practice.shown(activity);

        timeRunsOut(activity.findViewById(R.id.tv_second));
        assertEquals("作答时间已过，请点击下一题", ShadowToast.getTextOfLatestToast());
        Button next = activity.findViewById(R.id.btn_xiayi);
        next.performClick();
        // After a timeout, btn_xiayi advances even though no option was chosen.
        assertEquals("2/5", index.getText().toString());

        // A like on question 2 counts at once and on the server.
        JSONObject second = Practice.shown(activity);
        // The count before the like is kept, so both the label and the stored record must show
        // exactly one more.
        int praise = second.getIntValue("praise");
        activity.findViewById(R.id.ll_zan).performClick();
        assertEquals(String.valueOf(praise + 1), ((TextView) activity.findViewById(R.id.tv_zan)).getText().toString());
        Wait.until(() -> second.getIntValue("praise") == praise + 1);

        // The wrong answer on question 2 and right answers on questions 3 to 5 give 3 right out of
        // 5; the timed-out question 1 is not right.
        for (int n = 2; n <= 5; n++) {
            JSONObject question = Practice.shown(activity);
            int choice = n == 2 ? Practice.wrongIndex(question) : Practice.rightIndex(question);
            Practice.option(activity, choice).performClick();
            next.performClick();
        }
        // The last answer turns the button into "完成" and sends the round.
        assertEquals("完成", next.getText().toString());
        // The result dialog opens one second after the server's answer.
        Wait.until(() -> {
            // Each poll moves the main looper 100 ms ahead, so about ten polls cover the delay
            // before the dialog opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_result) != null;
        });
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.tv_result);
        // The expected text is built with the R.string.ti resource, because the result text ends
        // with it.
        assertEquals("本局共5题，您共答对3" + activity.getString(R.string.ti), result.getText().toString());

        // The server kept the round: the timeout with no choice and the last option's prefix.
        JSONArray rounds = Practice.store().where("practiceRounds", "userId", 2);
        // The last practiceRounds row of user 2 is taken as this round.
        JSONObject round = rounds.getJSONObject(rounds.size() - 1);
        JSONObject record = round.getJSONArray("records").getJSONObject(0);
        // Record 0 is the timed-out first question: its answerAnyChoose is the string -1.
        assertEquals("-1", record.getString("answerAnyChoose"));
        JSONArray options = timedOut.getJSONArray("option");
        assertEquals(options.getJSONObject(options.size() - 1).getString("optionPrefix"), record.getString("optionPrefix"));
        // The timed-out question also appears in user 2's wrongAnswers, matched by its idtTopic.
        assertNotNull(Practice.wrongAnswer(2, timedOut.getIntValue("idtTopic")));

        // btn_no in the result dialog starts PersonExamActivity again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonExamActivity.class.getName(), again.getComponent().getClassName());
    }
}
