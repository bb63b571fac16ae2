/*
 * Drives ShenheActivity against the server store: it signs in, adds two registrations, then checks
 * the list, the toast for an empty selection, approving one row, and rejecting the rest with a
 * required reason. Replies come back on other threads, so each check that depends on the server
 * polls the main looper through Wait.until.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The department's registrations, approved and rejected in ShenheActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShenheActivityTest {

    @Test
    public void approvesAndRejectsTheSelectedRegistrations() {
        StandInServer server = ExamSupport.signIn(1);
        // The department id is set before the activity is built, so the list it loads is for
        // department 77, the same id given to both added users.
        MyApplication.userInfoDetail.setDepartmentId(77);
        // The returned rows are read again after each action, so changes the server makes to their
        // status can be checked on them directly.
        JSONObject first = ExamSupport.addUser(server, "周一", 1, 77, 0);
        JSONObject second = ExamSupport.addUser(server, "吴二", 1, 77, 0);

        ShenheActivity activity = Robolectric.buildActivity(ShenheActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lv_list);
        // This waits until the reply has filled the adapter with exactly the two added rows; the
        // name cell joins the name and the phone number in parentheses.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("周一(" + first.getString("phoneNumber") + ")", ExamSupport.text(ExamSupport.row(list, 0), R.id.tv_name));

        // With nothing selected, approving only shows a toast.
        activity.findViewById(R.id.btn_yes).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        // Selecting row 0 and approving it removes that row: its status becomes 1, and the second
        // user moves up to position 0.
        list.performItemClick(ExamSupport.row(list, 0), 0, 0);
        activity.findViewById(R.id.btn_yes).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, first.getIntValue("status"));
        assertEquals("吴二(" + second.getString("phoneNumber") + ")", ExamSupport.text(ExamSupport.row(list, 0), R.id.tv_name));

        // Select-all and then reject opens a reason dialog, and an empty reason is refused with a
        // toast.
        activity.findViewById(R.id.iv_all_select).performClick();
        activity.findViewById(R.id.btn_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入驳回原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_bohui)).setText("资料不全");
        dialog.findViewById(R.id.btn_yes).performClick();
        // ll_no becoming visible marks the rejection reply as handled; status 2 and the newest
        // audits row holding the typed reason confirm what the server received.
        Wait.until(() -> activity.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
        assertEquals(2, second.getIntValue("status"));
        JSONObject audit = (JSONObject) server.store.table("audits").get(server.store.table("audits").size() - 1);
        assertEquals("资料不全", audit.getString("opinion"));
    }
}
