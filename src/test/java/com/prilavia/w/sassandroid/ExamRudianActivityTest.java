/*
 * Lists the in-store training in ExamRudianActivity and checks the intent its result button
 * starts, before and after the user has a result for round 3. Pausing and resuming the activity
 * makes the list reload from the server.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-store training list, before and after the user sat it. */
@RunWith(RobolectricTestRunner.class)
public class ExamRudianActivityTest {

    @Test
    public void listsTheTrainingAndOpensTheUsersResult() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "褚五", 1, 1, 1);
        // Only idsEnterpriseUser is set to the new user; MyApplication.userId stays at 1.
        MyApplication.userInfoDetail.setIdsEnterpriseUser(user.getInteger("id"));
        ActivityController<ExamRudianActivity> controller = Robolectric.buildActivity(ExamRudianActivity.class).setup();
        ExamRudianActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_list);
        Wait.until(() -> list.getAdapter().getCount() > 0);

        assertEquals("入店辅导专区", ExamSupport.text(activity.getWindow().getDecorView(), R.id.tv_title));
        View row = ExamSupport.row(list, 0);
        assertEquals("新员工入店辅导", ExamSupport.text(row, R.id.tv_name));
        // The countdown is hidden on this training's row.
        assertEquals(View.GONE, row.findViewById(R.id.dj_daojishi).getVisibility());
        row.findViewById(R.id.btn_look).performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamMineRudianRusltActivity.class.getName(), look.getComponent().getClassName());
        // Before the user has sat the training, can is sent as false. The default of true makes a
        // missing extra fail the check.
        assertFalse(look.getBooleanExtra("can", true));

        ExamSupport.addResult(server, user.getIntValue("id"), 3, 2);
        // The pause and resume make the list fetch again, so the newly added result shows up.
        controller.pause().resume();
        // Once a result exists, the exam button's label changes to say the user has taken part.
        Wait.until(() -> "已参加考试".equals(ExamSupport.text(ExamSupport.row(list, 0), R.id.btn_exam)));
        ExamSupport.row(list, 0).findViewById(R.id.btn_look).performClick();
        // With a result, the result screen opens with can true.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("can", false));
    }
}
