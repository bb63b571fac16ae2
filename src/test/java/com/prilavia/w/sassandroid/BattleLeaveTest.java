/*
 * Covers three ways DoubleActivity leaves a battle: the back key while matching, a websocket
 * closed with code 1006, and a notification intent arriving during a battle. setUp signs in user 1
 * and runs the looper until the match button shows its cancel text, which the screen does while
 * matching. tearDown destroys the screen only when a test has not already done so, and closes the
 * helper player only when one joined. What happened on the server side is read from the frames a
 * second BattlePlayer receives.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving a running room, a dropped connection, a notification arriving mid-battle. */
@RunWith(RobolectricTestRunner.class)
public class BattleLeaveTest {
    private BattlePlayer other;
    private ActivityController<DoubleActivity> screen;
    private DoubleActivity a;

    @Before
    public void setUp() {
        Battles.signIn(1);
        screen = Robolectric.buildActivity(DoubleActivity.class, new Intent().putExtra("questionTypes", "2,1")).setup();
        a = screen.get();
        Battles.run(() -> "取消".equals(((TextView) a.findViewById(R.id.btn_match)).getText().toString()));
    }

    @After
    public void tearDown() {
        // Tests that end the screen destroy it themselves, so it is destroyed here only while
        // still alive.
        if (!a.isDestroyed()) {
            screen.destroy();
        }
        if (other != null) {
            other.close();
        }
    }

    @Test
    public void backKeyAsksFirstThenLeavesTheQueue() throws Exception {
        // Back is consumed (onKeyDown returns true) and opens a confirm dialog instead of closing
        // the screen at once.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.string68), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(a.isFinishing());
        // Driving the lifecycle through to destroy lets the screen close its socket, the second
        // half of leaving, before the helper joins.
        screen.pause().stop().destroy();

        // leaving (205, then the socket closes) took the player off the queue: another player waits alone
        other = BattlePlayer.join(201, 2, "李娜", "2,1", true);
        Battles.run(() -> other.of(206).size() == 1);
        // The pause gives a 203 frame time to arrive, so an empty list is not just a frame still
        // in flight.
        Thread.sleep(300);
        assertTrue(other.of(203).isEmpty());
    }

    @Test
    public void droppedConnectionSaysSoAndCloses() {
        // 1006 is the websocket code for an abnormal closure, the way a lost network ends the
        // connection.
        a.client.closeConnection(1006, "lost");
        // The dialog does not appear synchronously, so the looper runs until a showing dialog
        // exists.
        Battles.run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络异常，您已断开连接。", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationMidBattleLeavesTheRoomAndTheOtherWins() {
        other = BattlePlayer.join(201, 2, "李娜", "2,1", true);
        // Waits for both the run view and the helper's first 208 question, so the battle is in
        // progress when the notification comes.
        Battles.run(() -> a.viewRun.getVisibility() == View.VISIBLE && other.of(208).size() == 1);
        // as the system delivers it to a running screen: paused, new intent, resumed
        screen.pause().newIntent(new Intent().putExtra("type", 1)).resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("对战中，查看通知会退出当前对战", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(1, notice.getIntExtra("type", 0));
        // The notice screen must be started in a new task; the flag is checked by masking the
        // intent's flags.
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(a.isFinishing());
        screen.pause().stop().destroy();

        // the 213 sent on the way out ends the room for the one left
        Battles.run(() -> other.of(212).size() == 1);
        // In the 212 result, entry 1 is the helper, user 2, and wins, while entry 0 is marked as
        // not winning.
        JSONArray result = other.of(212).getJSONObject(0).getJSONArray("result");
        assertEquals(2, result.getJSONObject(1).getIntValue("userId"));
        assertTrue(result.getJSONObject(1).getBooleanValue("win"));
        assertFalse(result.getJSONObject(0).getBooleanValue("win"));
    }
}
