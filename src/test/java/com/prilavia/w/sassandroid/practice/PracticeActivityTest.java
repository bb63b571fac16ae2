/*
 * Practises question type 1 for seed user 3 with all audio failing. Question 1 is answered wrong
 * and questions 2 to 4 right. After each answer, the colour of an uninvolved option and the locked
 * chosen option are checked. The test then pages on until the last btn_xiayi click opens the
 * restart dialog. Finally it checks the stored wrong answer and the saved progress, and that
 * btn_sure restarts the same type and finishes this activity.
 */
package com.prilavia.w.sassandroid.practice;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.PracticeActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practising one question type as the category picker starts it. */
@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {
    @Before
    public void setUp() {
        Practice.store();
        Practice.signIn(3);
        // Playback errors out at once, so each question's audio ends quickly and audioOver can
        // wait for the options to open.
        Practice.audioFails();
    }

    @Test
    public void answersAreJudgedPagedSavedAndTheWrongOneKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class).putExtra("questionTypeId", 1);
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        TextView index = activity.findViewById(R.id.tv_question_index);
        // Type 1 has four questions, so the index reads n/4.
        Wait.until(() -> "1/4".equals(index.getText().toString()));
        // The first question's id is kept because it is the one answered wrong, and wrongAnswers
        // must hold it.
        int firstId = Practice.shown(activity).getIntValue("idtTopic");

        for (int n = 1; n <= 4; n++) {
            Practice.audioOver(activity);
            JSONObject question = Practice.shown(activity);
            int choice = n == 1 ? Practice.wrongIndex(question) : Practice.rightIndex(question);
            Practice.option(activity, choice).performClick();
            // Judged at once: a wrong answer paints every other option red (white text), a right
            // one leaves them grey; either way the options are closed.
            int other = 0;
            // Picks the lowest index that is neither the chosen option nor the right one, so its
            // colour shows only the verdict. For example, a choice of 1 with the right answer at 0
            // gives other = 2.
            while (other == choice || other == Practice.rightIndex(question)) {
                other++;
            }
            TextView otherText = Practice.option(activity, other).findViewById(R.id.tv_option);
            // 0xFFFFFFFF is opaque white and 0xFF979797 opaque grey.
            assertEquals(n == 1 ? 0xFFFFFFFF : 0xFF979797, otherText.getCurrentTextColor());
            assertTrue(!Practice.option(activity, choice).isEnabled());
            String next = (n + 1) + "/4";
            // After the fourth answer no page change is awaited; the click below opens the dialog
            // instead.
            if (n < 4) {
                // The next page may still be on its way: "请完成题目" until it is there.
                Wait.until(() -> {
                    // The click is repeated inside the wait until the index shows the next page.
                    activity.findViewById(R.id.btn_xiayi).performClick();
                    return next.equals(index.getText().toString());
                });
            }
        }
        activity.findViewById(R.id.btn_xiayi).performClick();
        assertEquals(activity.getString(R.string.chongxinlianxi), Practice.dialogTitle());
        Wait.until(() -> Practice.wrongAnswer(3, firstId) != null);
        // Exactly one wrongAnswers row exists for user 3, because only question 1 was answered
        // wrong.
        assertEquals(1, Practice.store().where("wrongAnswers", "userId", 3).size());

        Practice.clickInDialog(R.id.btn_sure);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("questionTypeId", 0));
        // The activity finishes as it starts a new instance with the same questionTypeId.
        assertTrue(activity.isFinishing());
        // The last question was saved, so the type starts over.
        assertNotNull(Practice.store().find("practiceProgress", "userId", 3));
        // The saved position is 4, which is the count of questions in the type.
        assertEquals(4, Practice.store().find("practiceProgress", "userId", 3).getIntValue("position"));
    }
}
