/*
 * Follows DoubleActivity's match button through a queue round trip: connecting starts matching, a
 * tap cancels, a second tap queues again, and the countdown running out stops matching. The
 * countdown thread is swapped for a one-second TimeThread posting to the activity's private
 * mHandler, so the timeout path runs without waiting 30 seconds. After the timeout a BattlePlayer
 * joins alone to show the app's player left the queue, and a last tap pairs the two.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.service.TimeThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Matching starts on connect, the button cancels it, the countdown times it out. */
@RunWith(RobolectricTestRunner.class)
public class BattleMatchTest {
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
    public void cancelAndTimeoutLeaveTheQueueAndMatchAgainStarts() throws Exception {
        Battles.signIn(1);
        screen = Robolectric.buildActivity(DoubleActivity.class,
                new Intent().putExtra("questionTypes", "1")).setup();
        final DoubleActivity a = screen.get();
        final TextView match = a.findViewById(R.id.btn_match);
        TextView tip = a.findViewById(R.id.tv_tip);
        Battles.run(() -> "取消".equals(match.getText().toString()));
        assertEquals(a.getString(R.string.string81), tip.getText().toString());
        // While matching, the exit button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_tuichu).getVisibility());

        match.performClick();
        assertEquals(a.getString(R.string.string82), match.getText().toString());
        assertEquals(a.getString(R.string.string83), tip.getText().toString());
        // Cancelling resets the countdown text to its full 30 seconds.
        assertEquals("30", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());

        match.performClick();
        // Waits for the running TimeThread as well as the text, so exit() below stops a live
        // thread before it is replaced.
        Battles.run(() -> "取消".equals(match.getText().toString()) && a.timeThread.isAlive());
        // the 30-second countdown, shortened to one second
        a.timeThread.exit();
        // mHandler is private and read by reflection; the new thread must post to the same handler
        // the screen reacts to, or the timeout would never show.
        a.timeThread = new TimeThread(1, (Handler) ReflectionHelpers.getField(a, "mHandler"));
        a.timeThread.start();
        Battles.run(() -> a.getString(R.string.string82).equals(match.getText().toString()));

        // the server dropped the app's player: another player waits alone
        other = BattlePlayer.join(201, 2, "李娜", "1", true);
        Battles.run(() -> other.of(206).size() == 1);
        // The pause gives a 203 frame time to arrive, so its absence is not a timing accident.
        Thread.sleep(300);
        assertTrue(other.of(203).isEmpty());

        match.performClick();
        // Now the helper is waiting, the tap pairs them: the match view shows, the wait view is
        // gone and the opponent name is the helper's nickname.
        Battles.run(() -> a.viewMatch.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.viewWait.getVisibility());
        assertEquals("李娜", a.tvNameOther.getText().toString());
    }
}
