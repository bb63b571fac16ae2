/*
 * Builds DialogPersonExamUtil for a round of 10 questions with 7 right, as PersonExamActivity
 * does. It checks the texts, the picture and that the dialog cannot be cancelled. It then checks
 * that each button reaches its own listener and that the share area starts ShareActivity.
 * Battles.signIn(1) runs first, so the dialog has a signed-in user whose name it shows.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.Battles;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShareActivity;
import com.prilavia.w.sassandroid.mode.ExamResultInfoP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The personal-practice result dialog, built the way PersonExamActivity builds it. */
@RunWith(RobolectricTestRunner.class)
public class DialogPersonExamUtilTest {
    @Test
    public void showsTheRoundAndRoutesItsButtons() {
        Battles.signIn(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExamResultInfoP result = new ExamResultInfoP();
        result.setQuestionNum(10);
        result.setRight(7);
        // clicks[0] counts the first listener, fired by btn_sure, and clicks[1] counts the second,
        // fired by btn_no. An array is used because a lambda cannot assign a local int.
        final int[] clicks = new int[2];
        new DialogPersonExamUtil(host, v -> clicks[0]++, v -> clicks[1]++, result).showNormalDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result line is built from questionNum 10 and right 7.
        assertEquals("本局共10题，您共答对7题", ((TextView) dialog.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("张伟", ((TextView) dialog.findViewById(R.id.et_username)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.ivp)).getDrawable());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_sure).performClick();
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        dialog.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // come must be 2. win must be false even though the default passed to getBooleanExtra is
        // true.
        assertEquals(2, share.getIntExtra("come", 0));
        assertFalse(share.getBooleanExtra("win", true));
    }
}
