/*
 * Drives a full round trip through three screens: a practice session in which one question is
 * answered wrong, the directory screen that counts wrong questions per type, and the review screen
 * opened from that directory. The screens share nothing directly. The practice screen uploads its
 * answers when it is destroyed, and the later screens load what was stored. For that reason the
 * test polls for the stored wrong answer before it builds the directory. Before each test, setUp
 * calls the Practice helpers store(), signIn(1) and audioFails(), so everything runs as user 1.
 */
package com.prilavia.w.sassandroid.practice;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.PracticeActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WrongShowActivity;
import com.prilavia.w.sassandroid.WrongTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A wrong answer given in practice shows in the wrong-question directory and review. */
@RunWith(RobolectricTestRunner.class)
public class WrongBookTest {
    @Before
    public void setUp() {
        Practice.store();
        Practice.signIn(1);
        Practice.audioFails();
    }

    @Test
    public void wrongPracticeAnswerIsListedAndReviewed() {
        // Practice type 2 (car 2), answer wrong, leave by the back key: onDestroy sends the answers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class).putExtra("questionTypeId", 2);
        ActivityController<PracticeActivity> practice = Robolectric.buildActivity(PracticeActivity.class, intent).setup();
        // audioOver is called on the activity before any option is clicked. The question read here
        // is kept because the review checks compare its idtTopic and option indices.
        Practice.audioOver(practice.get());
        JSONObject question = Practice.shown(practice.get());
        // This same index is used again in the review screen to find the option that should be
        // marked.
        int wrong = Practice.wrongIndex(question);
        Practice.option(practice.get(), wrong).performClick();
        // The back key goes straight to onKeyDown. The dialog it opens is checked by its title,
        // and only then is it confirmed with btn_sure.
        practice.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(practice.get().getString(R.string.string68), Practice.dialogTitle());
        Practice.clickInDialog(R.id.btn_sure);
        // Driving the controller through pause, stop and destroy is what runs onDestroy. The wait
        // polls until a record exists for user 1 and this question's idtTopic, so the directory
        // below can count it.
        practice.pause().stop().destroy();
        Wait.until(() -> Practice.wrongAnswer(1, question.getIntValue("idtTopic")) != null);

        // The directory of car 2 counts it; car 1 has none.
        WrongTypeActivity directory = Robolectric.buildActivity(WrongTypeActivity.class,
                new Intent().putExtra("isPractice", false)).setup().get();
        ListView list = directory.findViewById(R.id.lv_types);
        // The adapter fills after a load, so its count is polled. Row 0 is car 1 and row 1 is car
        // 2.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build a fresh row from its current data, so no
        // on-screen row is needed.
        View car1 = list.getAdapter().getView(0, null, list);
        View car2 = list.getAdapter().getView(1, null, list);
        assertEquals("无错题", ((TextView) car1.findViewById(R.id.btn_practice)).getText().toString());
        // A type with no wrong questions has a disabled row background, so it cannot open a
        // review.
        assertFalse(car1.findViewById(R.id.rl_bg).isEnabled());
        assertEquals("共1道错题", ((TextView) car2.findViewById(R.id.content)).getText().toString());
        assertEquals("去查看", ((TextView) car2.findViewById(R.id.btn_practice)).getText().toString());
        car2.findViewById(R.id.rl_bg).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // WrongShowActivity itself from that same intent.
        Intent review = shadowOf(directory).getNextStartedActivity();
        assertEquals(WrongShowActivity.class.getName(), review.getComponent().getClassName());

        // The review shows the question with the chosen option marked, all options closed.
        WrongShowActivity show = Robolectric.buildActivity(WrongShowActivity.class, review).setup().get();
        // The question container becomes visible only after the review has loaded, so it is polled
        // before any view is read.
        Wait.until(() -> show.findViewById(R.id.ll_question_content).getVisibility() == View.VISIBLE);
        assertEquals("1/1", ((TextView) show.findViewById(R.id.tv_question_index)).getText().toString());
        assertEquals(question.getIntValue("idtTopic"), Practice.shown(show).getIntValue("idtTopic"));
        // The option picked in practice, found by the index wrong, must have the text colour
        // 0xFFFA7373.
        TextView marked = Practice.option(show, wrong).findViewById(R.id.tv_option);
        assertEquals(0xFFFA7373, marked.getCurrentTextColor());
        // The right option is disabled as well.
        assertFalse(Practice.option(show, Practice.rightIndex(question)).isEnabled());
        // With only one question, btn_xiayi opens a dialog titled chongxinhuigu instead of moving
        // to another question.
        show.findViewById(R.id.btn_xiayi).performClick();
        assertEquals(show.getString(R.string.chongxinhuigu), Practice.dialogTitle());
    }
}
