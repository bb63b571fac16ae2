/*
 * Checks the two ranking screens of a round: ExamResultActivity's passed and resit tabs, and
 * ExamMineRusltActivity's own-result header above the same ranking. counts tallies every result
 * the store keeps for a round, so the tab labels are checked against the seeded data plus whatever
 * the test adds. The static helpers tab and list read a tab's label and a fragment's list view.
 * ExamShenheActivityTest reuses them.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.fragment.exam.FragmentExamResult;
import com.prilavia.w.sassandroid.fragment.exam.FragmentExamResultBk;
import com.prilavia.w.sassandroid.view.ResultPView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A round's ranking, and my result with the round's ranking (also as the bridge's "chengji_..." opens it). */
@RunWith(RobolectricTestRunner.class)
public class ExamResultActivityTest {

    static String tab(android.app.Activity activity, int i) {
        // Throws a NullPointerException if the layout has no tab at index i.
        return String.valueOf(((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(i).getText());
    }

    static ListView list(android.support.v4.app.FragmentActivity activity, Class<?> page) {
        // Returns the list of the first attached fragment of the given class, or null if there is
        // none. The fragment's view must already be created.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_list);
            }
        }
        return null;
    }

    /** Passed and failed results the server keeps for a round. */
    private static int[] counts(StandInServer server, int roundId) {
        int[] n = new int[2];
        for (Object o : server.store.where("examResults", "roundId", roundId)) {
            // Index 0 counts results with pass 1, and index 1 counts everything else.
            n[((JSONObject) o).getIntValue("pass") == 1 ? 0 : 1]++;
        }
        return n;
    }

    @Test
    public void ranksTheRoundsPassedAndResitResults() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject best = ExamSupport.addUser(server, "卫六", 1, 1, 1);
        // Two right out of two scores 100 with pass 1. The first-row checks then expect this user
        // at rank 1, so no seeded round-1 result may score higher.
        ExamSupport.addResult(server, best.getIntValue("id"), 1, 2);
        int[] n = counts(server, 1);
        Intent intent = new Intent().putExtra("roundId", 1).putExtra("title", "年度专项考试 第一场");
        ExamResultActivity activity = Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
        // The tab labels carry the counts, and the wait ends only once the passed tab shows the
        // expected number.
        Wait.until(() -> tab(activity, 0).equals("通过区(" + n[0] + ")"));

        assertEquals("补考区(" + n[1] + ")", tab(activity, 1));
        View first = ExamSupport.row(list(activity, FragmentExamResult.class), 0);
        assertEquals("卫六", ExamSupport.text(first, R.id.tv_name));
        assertEquals("1", ExamSupport.text(first, R.id.tv_index));
        assertEquals("100", ExamSupport.text(first, R.id.tv_point));
        View resit = ExamSupport.row(list(activity, FragmentExamResultBk.class), 0);
        // The first resit row comes from the seeded data, and the resit list hides the rank
        // column.
        assertEquals("王强", ExamSupport.text(resit, R.id.tv_name));
        assertEquals(View.GONE, resit.findViewById(R.id.tv_index).getVisibility());
    }

    @Test
    public void showsMyResultAboveTheRanking() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "蒋七", 1, 1, 1);
        MyApplication.userId = user.getIntValue("id");
        MyApplication.userInfoDetail.setName("蒋七");
        // Zero right scores 0 with pass 0, which places this user in the resit group.
        ExamSupport.addResult(server, user.getIntValue("id"), 1, 0);
        int[] n = counts(server, 1);
        // as the bridge's "chengji_1_年度专项考试_1" opens it
        Intent intent = new Intent().putExtra("roundId", 1).putExtra("title", "年度专项考试").putExtra("examId", 1);
        ExamMineRusltActivity activity = Robolectric.buildActivity(ExamMineRusltActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Wait.until(() -> ExamSupport.text(root, R.id.tv_point).equals("0分"));

        assertEquals("蒋七", ExamSupport.text(root, R.id.tv_name));
        // tv_sb shows the total number of results in the round, passed and failed together.
        assertEquals("" + (n[0] + n[1]), ExamSupport.text(root, R.id.tv_sb));
        // A failed result shows the resit icon, checked by the drawable's resource id.
        assertEquals(R.drawable.icon_bk, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_pass)).getDrawable()).getCreatedFromResId());
        assertTrue(((ResultPView) activity.findViewById(R.id.cv_chengji)).getChildCount() > 0);
        // On this screen the tab strip is hidden, but its tabs still get their labels and counts.
        assertEquals(View.GONE, activity.findViewById(R.id.tablayout).getVisibility());
        assertEquals("补考区(" + n[1] + ")", tab(activity, 1));
    }
}
