/*
 * Seeds one wrong answer for user 4, shows it in WrongPracticeActivity for type 1, and answers it
 * right. After declining to practise again, it checks that the entry is gone, both through
 * Practice.wrongAnswer and by scanning the store's wrongAnswers table.
 */
package com.prilavia.w.sassandroid.practice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WrongPracticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Practising one directory's wrong questions again; a right answer leaves the book. */
@RunWith(RobolectricTestRunner.class)
public class WrongPracticeActivityTest {
    @Before
    public void setUp() {
        Practice.signIn(4);
        // What a wrong answer in practice left in the book: question 3 (car 1), option B chosen.
        JSONObject wrong = new JSONObject();
        wrong.put("userId", 4);
        wrong.put("questionId", 3);
        wrong.put("answerAnyChoose", "1");
        wrong.put("typeTable", 4);
        // The record is inserted straight into the store, so the activity's load has to find it by
        // userId 4. answerAnyChoose holds the earlier choice as a string.
        Practice.store().insert("wrongAnswers", wrong);
    }

    @Test
    public void rightAnswerIsUploadedAndLeavesTheBook() {
        WrongPracticeActivity activity = Robolectric.buildActivity(WrongPracticeActivity.class,
                new Intent().putExtra("questionTypeId", 1)).setup().get();
        // btn_xiayi becomes visible only after the questions have loaded, so the title and index
        // are read after this wait.
        Wait.until(() -> activity.findViewById(R.id.btn_xiayi).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.string91), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.tv_question_index)).getText().toString());

        // The only question is answered right, so the toast at once reports that no wrong
        // questions remain.
        Practice.option(activity, Practice.rightIndex(Practice.shown(activity))).performClick();
        assertEquals("您已经答完全部错题", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_xiayi).performClick();
        assertEquals(activity.getString(R.string.chongxinlianxi), Practice.dialogTitle());
        // btn_no closes the dialog. The removal is checked only once isFinishing has turned true.
        Practice.clickInDialog(R.id.btn_no);
        Wait.until(activity::isFinishing);
        // Both the helper lookup for user 4, question 3 and the raw table scan by userId must come
        // back empty.
        assertNull(Practice.wrongAnswer(4, 3));
        assertTrue(Practice.store().where("wrongAnswers", "userId", 4).isEmpty());
    }
}
