package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A four-player battle from the bridge's "duorenduizhan" start, with its live leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class ManyBattleTest {
    private final List<BattlePlayer> others = new ArrayList<>();
    private ActivityController<ManyActivity> screen;

    @After
    public void tearDown() {
        screen.destroy();
        for (BattlePlayer p : others) {
            p.close();
        }
    }

    @Test
    public void playsWithThreeOthersAndRanksTheRoom() {
        StandInServer server = Battles.signIn(1);
        Intent intent = new Intent().putExtra("questionTypeId", 0).putExtra("questionTypes", "1");
        screen = Robolectric.buildActivity(ManyActivity.class, intent).setup();
        final ManyActivity a = screen.get();
        // The match button reading 取消 shows that the app is matching and waiting for other
        // players.
        Battles.run(() -> "取消".equals(((TextView) a.findViewById(R.id.btn_match)).getText().toString()));

        // Three clients join as users 2, 3 and 4 with question type "1", the same as the intent's
        // questionTypes.
        others.add(BattlePlayer.join(202, 2, "李娜", "1", true));
        others.add(BattlePlayer.join(202, 3, "王强", "1", false));
        // three of four: no room yet
        Battles.run(() -> others.get(1).of(206).size() == 1);
        assertEquals(View.VISIBLE, a.viewWait.getVisibility());
        others.add(BattlePlayer.join(202, 4, "赵敏", "1", false));
        // The fourth player fills the room, and the match view replaces the waiting view.
        Battles.run(() -> a.viewMatch.getVisibility() == View.VISIBLE);
        assertEquals("张伟", a.tvNameMine.getText().toString());

        Battles.answer(a.tvQuestionIndex, a.qOptionView, () -> a.timeNum, others.get(0), 0, true);
        // both right answers are in: the app's player (more seconds left) leads, 李娜 second
        Battles.run(() -> others.get(0).of(211).size() == 4 && !"0".equals(a.tvRightBar3.getText().toString()));
        assertEquals("张伟", text(a, R.id.show_user1));
        assertEquals("李娜", text(a, R.id.show_user3));
        // 李娜's 18 points for the first question add up to 180 after ten equal answers, as the
        // final row checks.
        assertEquals("18", a.tvRightBar3.getText().toString());
        assertEquals("0", a.tvRightBar2.getText().toString());

        // Questions 1 to 9 are answered the same way as question 0, so every question adds the
        // same points to each score.
        for (int i = 1; i < 10; i++) {
            Battles.answer(a.tvQuestionIndex, a.qOptionView, () -> a.timeNum, others.get(0), i, true);
        }
        Battles.run(() -> a.viewResult.getVisibility() == View.VISIBLE);
        assertEquals("挑战胜利", a.resultText.getText().toString());
        // One result row per player, ordered by points: the app's player first, 李娜 second.
        assertEquals(4, a.rlJieguo.getChildCount());
        assertEquals("张伟", ((TextView) a.rlJieguo.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("李娜", ((TextView) a.rlJieguo.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("180", ((TextView) a.rlJieguo.getChildAt(1).findViewById(R.id.tv_point)).getText().toString());
        // The newest battle the server recorded has mode many.
        assertEquals("many", server.store.table("battles").getJSONObject(server.store.table("battles").size() - 1).getString("mode"));
        // Each of the three clients has received exactly one message of kind 212.
        for (BattlePlayer p : others) {
            assertTrue(p.of(212).size() == 1);
        }
    }

    private static String text(ManyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
