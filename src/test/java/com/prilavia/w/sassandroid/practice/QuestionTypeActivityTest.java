/*
 * Starts the category screen for seed user 1 with three values of from, and reads its lvTypes rows
 * through the helpers. With from 1, the screen lists cars. A car row shows its question types, and
 * a type row starts PracticeActivity; back returns to the cars. With from 7, the menu's second row
 * opens WrongTypeActivity with isPractice true. With from 9, the menu's first row starts this
 * screen again with from 1.
 */
package com.prilavia.w.sassandroid.practice;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.PracticeActivity;
import com.prilavia.w.sassandroid.QuestionTypeActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WrongTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The category screen as the bridge ("xunlianchang", "cuotiben") starts it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypeActivityTest {
    @Before
    public void setUp() {
        Practice.signIn(1);
    }

    private static QuestionTypeActivity start(int from) {
        // setup() takes the activity through create, start and resume before any view is read.
        return Robolectric.buildActivity(QuestionTypeActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    private static View row(QuestionTypeActivity activity, int i) {
        ListView list = activity.findViewById(R.id.lvTypes);
        // Each call renders a new row with no convertView, so it reflects the adapter's data at
        // that moment.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void trainingGroundOpensACarThenPractisesItsType() {
        QuestionTypeActivity activity = start(1);
        ListView list = activity.findViewById(R.id.lvTypes);
        // The car list is awaited until it holds two rows.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("示例轿车", text(row(activity, 0), R.id.title));
        assertEquals("开始学习", text(row(activity, 0), R.id.btn_practice));

        // Clicking a car row replaces the list with that car's types, here a single one.
        row(activity, 0).findViewById(R.id.rl_bg).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("产品知识", text(row(activity, 0), R.id.title));
        assertEquals("共4题", text(row(activity, 0), R.id.content));
        assertEquals("去练习", text(row(activity, 0), R.id.btn_practice));
        row(activity, 0).findViewById(R.id.rl_bg).performClick();
        Intent practice = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        // The type row passes questionTypeId 1, the type practised in PracticeActivityTest.
        assertEquals(1, practice.getIntExtra("questionTypeId", 0));

        // Back at the child level returns to the cars instead of leaving.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // Back steps up one level without finishing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongBookMenuOpensTheDirectoryToReviewOrPractise() {
        QuestionTypeActivity activity = start(7);
        // The rows for from 7 and from 9 are read without waiting, so these menus must be filled
        // during setup.
        assertEquals(activity.getString(R.string.string25), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.string89), text(row(activity, 0), R.id.title));
        row(activity, 1).findViewById(R.id.rl_bg).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WrongTypeActivity.class.getName(), intent.getComponent().getClassName());
        // The second menu row opens the directory with isPractice true.
        assertEquals(true, intent.getBooleanExtra("isPractice", false));
    }

    @Test
    public void personalPracticeMenuLeadsToTheTrainingGround() {
        QuestionTypeActivity activity = start(9);
        assertEquals("个人练习", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("题型练习", text(row(activity, 0), R.id.title));
        row(activity, 0).findViewById(R.id.rl_bg).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionTypeActivity.class.getName(), intent.getComponent().getClassName());
        // The new intent's from is 1, the car-list mode tested first.
        assertEquals(1, intent.getIntExtra("from", 0));
    }
}
