/*
 * Runs the dealer's staff audit the way a member reaches it: the member signs in, MainActivity
 * learns the dealer, and the bridge's "shenhe" message starts ExamShenheActivity. member adds
 * users with position fields, and open returns only once zwList holds the four positions, because
 * the passed tab groups by them. The tests act on the pending tab (FragmentShenhe) and the passed
 * tab (FragmentTongguo), then check both the tab labels and the changed user records in the store.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.fragment.exam.FragmentShenhe;
import com.prilavia.w.sassandroid.fragment.exam.FragmentTongguo;
import com.prilavia.w.sassandroid.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.prilavia.w.sassandroid.ExamResultActivityTest.list;
import static com.prilavia.w.sassandroid.ExamResultActivityTest.tab;
import static org.junit.Assert.assertEquals;

/** The dealer's staff audit: approve or reject, change a position, remove a member. */
@RunWith(RobolectricTestRunner.class)
public class ExamShenheActivityTest {

    /**
     * Status 0 is pending and 1 is passed. The position fields are put on the returned record
     * after insertion, and the tests later read the server's changes off these same objects, so
     * the store must keep that instance.
     */
    private static JSONObject member(StandInServer server, String name, int dealerId, int status, int roleId, String roleName) {
        JSONObject u = ExamSupport.addUser(server, name, dealerId, 1, status);
        u.put("roleId", roleId);
        u.put("roleName", roleName);
        return u;
    }

    /**
     * The dealer's member signs in, the H5 home asks for the user's dealer and the page opens the
     * audit; returned once the role list has come (the passed tab is grouped by it).
     */
    private static ExamShenheActivity open(JSONObject member) {
        ExamSupport.signIn(member.getIntValue("id"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen requests the user's dealer asynchronously, and the bridge call needs it
        // set first.
        Wait.until(() -> MyApplication.dealerId == member.getIntValue("dealerId"));
        MainScreen.bridge(home).sendToApp("shenhe");
        Intent audit = MainScreen.started(home, ExamShenheActivity.class);
        ExamShenheActivity activity = Robolectric.buildActivity(ExamShenheActivity.class, audit).setup().get();
        // Four positions must be loaded before the passed tab can be grouped.
        Wait.until(() -> ((List<?>) ReflectionHelpers.getField(activity, "zwList")).size() == 4);
        return activity;
    }

    private static String row(ExamShenheActivity activity, Class<?> page, int i, int id) {
        // Builds row i of the given tab's list and reads one text view from it.
        return ExamSupport.text(ExamSupport.row(list(activity, page), i), id);
    }

    @Test
    public void approvesAndRejectsPendingMembers() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject manager = member(server, "秦一", 81, 1, 2, "销售经理");
        member(server, "尤二", 81, 1, 1, "销售顾问");
        JSONObject pending = member(server, "许三", 81, 0, 1, "销售顾问");
        JSONObject rejected = member(server, "何四", 81, 0, 3, "服务顾问");
        ExamShenheActivity activity = open(manager);
        // Two members of dealer 81 have status 0, so the pending tab counts 2.
        Wait.until(() -> tab(activity, 0).equals("待审核(2)"));
        // On the pending tab tv_face carries the position name, which is the second pending
        // member's 服务顾问.
        assertEquals("服务顾问", row(activity, FragmentShenhe.class, 1, R.id.tv_face));

        // Approving the first pending row sets that member's status to 1, moving the counts from 2
        // pending to 1 and from 2 passed to 3.
        ExamSupport.row(list(activity, FragmentShenhe.class), 0).findViewById(R.id.btn_yes).performClick();
        Wait.until(() -> tab(activity, 0).equals("待审核(1)") && tab(activity, 1).equals("已通过(3)"));
        assertEquals(1, pending.getIntValue("status"));
        // The title is the dealer name that addUser built from dealer 81.
        assertEquals("测试店81", ExamSupport.text(activity.getWindow().getDecorView(), R.id.tv_title));
        // grouped by position in the role list's order, a header on each group's first row
        assertEquals("尤二", row(activity, FragmentTongguo.class, 0, R.id.tv_name));
        assertEquals("销售顾问", row(activity, FragmentTongguo.class, 0, R.id.tv_zhiwei));
        assertEquals("许三", row(activity, FragmentTongguo.class, 1, R.id.tv_name));
        // Only each group's first row shows the position header, so the second 销售顾问 row hides
        // ll_tou.
        assertEquals(View.GONE, ExamSupport.row(list(activity, FragmentTongguo.class), 1).findViewById(R.id.ll_tou).getVisibility());
        assertEquals("销售经理", row(activity, FragmentTongguo.class, 2, R.id.tv_zhiwei));

        // Rejecting asks for a reason in a dialog, and confirming it sets the member's status to
        // 2.
        ExamSupport.row(list(activity, FragmentShenhe.class), 0).findViewById(R.id.btn_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_bohui)).setText("岗位不符");
        dialog.findViewById(R.id.btn_yes).performClick();
        Wait.until(() -> tab(activity, 0).equals("待审核(0)"));
        assertEquals(2, rejected.getIntValue("status"));
    }

    @Test
    public void changesAPositionAndRemovesAMember() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject moved = member(server, "吕五", 82, 1, 1, "销售顾问");
        JSONObject removed = member(server, "施六", 82, 1, 2, "销售经理");
        ExamShenheActivity activity = open(moved);
        // update(0) is called directly to load the lists for this dealer.
        activity.update(0);
        Wait.until(() -> tab(activity, 1).equals("已通过(2)"));
        // The passed tab reports that no face has been recorded for this member.
        assertEquals("是否录入人脸: 否", row(activity, FragmentTongguo.class, 0, R.id.tv_face));

        ExamSupport.row(list(activity, FragmentTongguo.class), 0).findViewById(R.id.btn_yes).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("吕五", ((android.widget.TextView) edit.findViewById(R.id.et_name)).getText().toString());
        Spinner positions = edit.findViewById(R.id.sp_gw);
        // The position spinner opens on the member's current position, at index 0.
        assertEquals(0, positions.getSelectedItemPosition());
        // Index 3 of the position list stands for roleId 4, 展厅经理, as the following wait expects.
        positions.setSelection(3);
        // The spinner's selection listener runs on the main looper and must run before submit
        // reads the choice.
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.btn_submit).performClick();
        // The new position's group comes after 销售经理 in the role order, so the moved member drops
        // to row 1.
        Wait.until(() -> moved.getIntValue("roleId") == 4 && "展厅经理".equals(row(activity, FragmentTongguo.class, 1, R.id.tv_zhiwei)));

        // Row 0 is now the other member. Removing them and confirming sets their dealerId to 0,
        // which leaves one passed member.
        ExamSupport.row(list(activity, FragmentTongguo.class), 0).findViewById(R.id.btn_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Wait.until(() -> tab(activity, 1).equals("已通过(1)"));
        assertEquals(0, removed.getIntValue("dealerId"));
        assertEquals("吕五", row(activity, FragmentTongguo.class, 0, R.id.tv_name));
    }
}
