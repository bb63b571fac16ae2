/*
 * Opens ExamMineRudianRusltActivity for round 3 with can true, and checks the user's own result
 * header and the round's list of passes. Two new users get round-3 results through
 * ExamSupport.addResult: the signed-in one with 1 right of 2, which is 50 points and a fail, and
 * the other with 2 right, which is 100 points and a pass.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My in-store training result and the round's passed list. */
@RunWith(RobolectricTestRunner.class)
public class ExamMineRudianRusltActivityTest {

    @Test
    public void showsMyResultAndThePassedList() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject me = ExamSupport.addUser(server, "沈八", 1, 1, 1);
        JSONObject other = ExamSupport.addUser(server, "韩九", 1, 1, 1);
        MyApplication.userId = me.getIntValue("id");
        MyApplication.userInfoDetail.setName("沈八");
        ExamSupport.addResult(server, other.getIntValue("id"), 3, 2);
        ExamSupport.addResult(server, me.getIntValue("id"), 3, 1);
        // The expected rank is one more than the number of round-3 results scoring above 50,
        // counting any already in the store. If only the other user's 100 beats 50, top is 2.
        int top = 1;
        for (Object o : server.store.where("examResults", "roundId", 3)) {
            top += ((JSONObject) o).getDoubleValue("score") > 50 ? 1 : 0;
        }

        Intent intent = new Intent().putExtra("roundId", 3).putExtra("title", "新员工入店辅导").putExtra("can", true);
        ExamMineRudianRusltActivity activity = Robolectric.buildActivity(ExamMineRudianRusltActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // The list fills asynchronously, so the header checks wait for at least one row.
        Wait.until(() -> list.getAdapter().getCount() > 0);

        View root = activity.getWindow().getDecorView();
        // With can true the result block r1 shows and v1 stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v1).getVisibility());
        assertEquals("新员工入店辅导", ExamSupport.text(root, R.id.tv_title));
        assertEquals("沈八", ExamSupport.text(root, R.id.tv_name));
        assertEquals("50分", ExamSupport.text(root, R.id.tv_point));
        assertEquals("" + top, ExamSupport.text(root, R.id.tv_sb));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(ExamSupport.text(ExamSupport.row(list, i), R.id.tv_name));
        }
        // The list holds only passes, so the other user is in it and the signed-in user, who
        // scored 50, is not.
        assertTrue(names.contains("韩九"));
        assertFalse(names.contains("沈八"));
    }
}
