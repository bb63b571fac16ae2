/*
 * Plays a full two-player battle: user 1 in DoubleActivity against a BattlePlayer that always
 * answers wrong, while the test taps the right option for all ten questions. starNum is read from
 * the server store before the battle so the award can be checked afterwards in both
 * MyApplication.userInfoDetail and the store. The last stored battle must show user 1 winning with
 * ten right answers.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A head-to-head battle from the bridge's "jingjichang" start to the results. */
@RunWith(RobolectricTestRunner.class)
public class DoubleBattleTest {
    private BattlePlayer other;
    private ActivityController<DoubleActivity> screen;

    @After
    public void tearDown() {
        screen.destroy();
        if (other != null) {
            other.close();
        }
    }

    @Test
    public void playsTenQuestionsAgainstAnotherPlayerAndShowsTheWin() {
        StandInServer server = Battles.signIn(1);
        int stars;
        // The store is read under its own lock, which the server's threads share.
        synchronized (server.store) {
            stars = server.store.find("users", "id", 1).getIntValue("starNum");
        }
        Intent intent = new Intent().putExtra("questionTypeId", 0).putExtra("questionTypes", "1,2");
        screen = Robolectric.buildActivity(DoubleActivity.class, intent).setup();
        final DoubleActivity a = screen.get();
        // Waiting for the cancel text ensures the screen is already matching before the helper
        // joins.
        Battles.run(() -> "取消".equals(((TextView) a.findViewById(R.id.btn_match)).getText().toString()));

        other = BattlePlayer.join(201, 2, "李娜", "1,2", false);
        Battles.run(() -> a.viewMatch.getVisibility() == View.VISIBLE);
        assertEquals("张伟", a.tvNameMine.getText().toString());
        assertEquals("李娜", a.tvNameOther.getText().toString());

        for (int i = 0; i < 10; i++) {
            Battles.answer(a.tvQuestionIndex, a.qOptionView, () -> a.timeNum, other, i, true);
        }
        Battles.run(() -> a.viewResult.getVisibility() == View.VISIBLE);

        assertEquals("挑战胜利", a.resultText.getText().toString());
        assertEquals("本局答题正确率100%", a.resultRate.getText().toString());
        // One result row per player, with the app's user first.
        assertEquals(2, a.rlJieguo.getChildCount());
        assertEquals("张伟", ((TextView) a.rlJieguo.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The opponent, with nothing right, shows 0 on its bar while the winner's score passes 100
        // after ten right answers.
        assertEquals("0", a.tvRightBar.getText().toString());
        assertTrue(Integer.parseInt(a.tvLeftBar.getText().toString()) > 100);
        // A win adds exactly one star, seen the same in memory and in the store.
        assertEquals(stars + 1, MyApplication.userInfoDetail.getStar());
        JSONArray battles = server.store.table("battles");
        // The newest battle is the last row of the battles table; result entry 0 is user 1.
        JSONObject mine = battles.getJSONObject(battles.size() - 1).getJSONArray("result").getJSONObject(0);
        assertEquals(1, mine.getIntValue("userId"));
        assertTrue(mine.getBooleanValue("win"));
        assertEquals(10, mine.getIntValue("right"));
        assertEquals(stars + 1, server.store.find("users", "id", 1).getIntValue("starNum"));
    }
}
