/*
 * Starts two list screens for seed user 1 and checks their lvTypes rows. TiaozhuanTypeActity2 with
 * type 1 must show two business rows; clicking the second must start XuexiPaihangActivity with
 * tagId 2. WrongQuestionTypeActivity must show two question types whose rows start nothing, and
 * its back button must finish the activity.
 */
package com.prilavia.w.sassandroid.practice;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.TiaozhuanTypeActity2;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WrongQuestionTypeActivity;
import com.prilavia.w.sassandroid.XuexiPaihangActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ranking's business selection and the question-type list nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class TypeListsTest {
    @Before
    public void setUp() {
        Practice.signIn(1);
    }

    @Test
    public void businessSelectionOpensTheTagRanking() {
        TiaozhuanTypeActity2 activity = Robolectric.buildActivity(TiaozhuanTypeActity2.class,
                new Intent().putExtra("type", 1)).setup().get();
        ListView list = activity.findViewById(R.id.lvTypes);
        // The rows load after setup, so reading waits until two are present.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("业务选择", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Row 1 is the second business, and its click carries tagId 2.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("售后服务", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("去查看", ((TextView) row.findViewById(R.id.btn_practice)).getText().toString());
        row.findViewById(R.id.rl_bg).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XuexiPaihangActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("tagId", 0));
    }

    @Test
    public void questionTypeListShowsTheTypesAndOnlyLeaves() {
        WrongQuestionTypeActivity activity = Robolectric.buildActivity(WrongQuestionTypeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvTypes);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("产品知识", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.rl_bg).performClick();
        // No activity is queued, so a type row click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.iv_back).performClick();
        // Back finishes this screen directly, unlike the category screen's back at the type level.
        assertTrue(activity.isFinishing());
    }
}
