/*
 * Drives a course battle (resId 7) in DoubleActivity to its result screen, then presses the three
 * result buttons in turn. The app's user 1 answers all ten questions wrong while a BattlePlayer,
 * user 2, answers each right, so the screen reports a loss. Started intents are taken from the
 * ShadowActivity one at a time: share starts ShareActivity with the loss flags, return only
 * finishes, and play again starts MainActivity with the same resId.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a course battle (resId), share the result, return, and play again. */
@RunWith(RobolectricTestRunner.class)
public class BattleAfterTest {
    private BattlePlayer other;
    private ActivityController<DoubleActivity> screen;

    @After
    public void tearDown() {
        screen.destroy();
        other.close();
    }

    @Test
    public void resultScreenSharesReturnsAndStartsAgain() {
        Battles.signIn(1);
        Intent intent = new Intent().putExtra("questionTypeId", 0).putExtra("questionTypes", "2").putExtra("resId", 7);
        screen = Robolectric.buildActivity(DoubleActivity.class, intent).setup();
        final DoubleActivity a = screen.get();
        // The helper joins after the screen is set up, with the same question types and resId as
        // the screen's intent.
        other = BattlePlayer.join(201, 2, "李娜", "2", 7, true);
        for (int i = 0; i < 10; i++) {
            Battles.answer(a.tvQuestionIndex, a.qOptionView, () -> a.timeNum, other, i, false);
        }
        // Runs the looper until the result view shows after the tenth answer.
        Battles.run(() -> a.viewResult.getVisibility() == View.VISIBLE);
        assertEquals("挑战失败", a.resultText.getText().toString());
        ShadowActivity shadow = shadowOf(a);

        a.findViewById(R.id.ll_share).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("from", 0));
        assertEquals(3, share.getIntExtra("come", 0));
        assertFalse(share.getBooleanExtra("win", true));
        assertFalse(share.getBooleanExtra("more", true));

        a.findViewById(R.id.btn_retun).performClick();
        assertTrue(a.isFinishing());
        // Return starts nothing, so the next intent read from the shadow is the one play again
        // starts.
        assertNull(shadow.getNextStartedActivity());

        a.findViewById(R.id.btn_agin).performClick();
        Intent again = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // Play again carries type -10 and the course's resId 7 on to MainActivity.
        assertEquals(-10, again.getIntExtra("type", 0));
        assertEquals(7, again.getIntExtra("resId", 0));
    }
}
