/*
 * Exercises MemberActivity, the member centre, against the store that Mall.signIn returns. The
 * first test follows the sign-in task through its states: the task opens the week's sign-in
 * dialog, signing adds 5 points and leads to ShareActivity, and after the screen resumes the
 * task's own reward can be claimed, for 15 points that day. It then checks the links to the mall
 * and the rules. The second test seeds a level-2 member and checks that the level banner opens on
 * that member's card. Point checks compare against the balance read at the start, so they hold
 * whatever the seeded balance is.
 */
package com.prilavia.w.sassandroid.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.MailActivity;
import com.prilavia.w.sassandroid.MemberActivity;
import com.prilavia.w.sassandroid.MemberRuleActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShareActivity;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    /**
     * Binds row i afresh through the adapter and reads its status label, so each call sees the
     * current state of the task list.
     */
    static String status(ListView tasks, int i) {
        return ((TextView) tasks.getAdapter().getView(i, null, tasks).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void signingInCompletesTheTaskWhosePointsAreThenClaimed() {
        Store store = Mall.signIn(4);
        // Clearing the member data makes the screen load it itself; the level check near the end
        // of the test confirms it was filled with level 1.
        MyApplication.huiyuan = null;
        int before = Mall.points(store, 4);
        // Built through an ActivityController rather than Mall.start so that the same instance can
        // be paused and resumed later in the test.
        ActivityController<MemberActivity> controller = Robolectric.buildActivity(MemberActivity.class,
                new Intent().setClassName("com.prilavia.w.sassandroid", MemberActivity.class.getName())).setup();
        MemberActivity activity = controller.get();
        ListView tasks = activity.findViewById(R.id.listview);
        // Waits for both the four task rows and the screen's private dialogSignNew field, so the
        // tap below finds the sign-in dialog already built.
        Wait.until(() -> tasks.getAdapter().getCount() == 4 && Mall.field(activity, "dialogSignNew") != null);
        assertEquals("签到打卡", ((TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("去完成", status(tasks, 0));

        // the sign-in task opens the week's sign-in dialog
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_status).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.btn_sign).performClick();
        // Both the toast and the button relabelled to 已签到 are required, so the wait only ends
        // after the sign-in reply has been fully applied.
        Wait.until(() -> "今日签到领取5积分".equals(ShadowToast.getTextOfLatestToast())
                && "已签到".equals(((TextView) sign.findViewById(R.id.btn_sign)).getText().toString()));
        // Advancing the main looper by one second runs the delayed step that closes the dialog and
        // starts ShareActivity with come 1 and day 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(sign.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("come", 0));
        assertEquals(1, share.getIntExtra("day", 0));
        assertEquals(before + 5, Mall.points(store, 4));

        // back on the screen the task's points can be claimed
        controller.pause().resume();
        // Pausing and resuming the screen makes it reload the tasks; the sign-in task then offers
        // its reward to claim.
        Wait.until(() -> "领取".equals(status(tasks, 0)));
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_status).performClick();
        Wait.until(() -> "已领取".equals(status(tasks, 0)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // 15 points in total: 5 for signing plus 10 for claiming the task, which matches the day's
        // total shown below.
        assertEquals(before + 15, Mall.points(store, 4));
        TextView today = activity.findViewById(R.id.tv_addpoint);
        Wait.until(() -> "今日已获得积分：15".equals(today.getText().toString()));
        assertEquals(1, MyApplication.huiyuan.getLevel());

        // The mall button and the rule label each start their own screen, checked in turn through
        // the next started intent.
        activity.findViewById(R.id.btn_mail).performClick();
        assertEquals(MailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_rule).performClick();
        assertEquals(MemberRuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLevelCardsStartAtTheMembersLevel() {
        Mall.signIn(2);
        MyApplication.huiyuan = new com.prilavia.w.sassandroid.mode.UserHuiyuan();
        // A level-2 member whose experience of 400 lies between the level floor of 300 and the
        // upgrade mark of 1000.
        MyApplication.huiyuan.parse(com.alibaba.fastjson.JSON.parseObject("{\"level\":2,\"experience\":400,\"minExperience\":300,\"upgradeExperience\":1000}"));
        MemberActivity activity = Mall.start(MemberActivity.class);
        com.zhouwei.mzbanner.MZBannerView banner = activity.findViewById(R.id.banner);
        // The banner opens at index 1, the page after the first card, for a level-2 member.
        assertEquals(1, banner.getViewPager().getCurrentItem());
        View card = null;
        // Only pages attached to the pager are searched; if none is labelled for level 2, card
        // stays null and the next assertion throws.
        for (int i = 0; i < banner.getViewPager().getChildCount(); i++) {
            View page = banner.getViewPager().getChildAt(i);
            if ("Lv2会员专享".equals(((TextView) page.findViewById(R.id.tv_level)).getText().toString())) {
                card = page;
            }
        }
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_current).getVisibility());
        // The current-level marker is shown on the member's card, and its progress bar reads 100
        // for these numbers.
        assertEquals(100, ((android.widget.ProgressBar) card.findViewById(R.id.pb_level)).getProgress());
    }
}
