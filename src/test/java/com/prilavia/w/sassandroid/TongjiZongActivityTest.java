/*
 * Checks TongjiZongActivity's study statistics with user 1 signed in as userType -1: the full
 * list, the name search, and the filter drawer's car and date pickers, ending on the detail screen
 * that a row opens. The @Before step builds the screen and waits for both the list reply and the
 * car reply, so each test starts from a loaded state.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavia.w.sassandroid.constants.NetConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.w.sassandroid.ReportsSupport.row;
import static com.prilavia.w.sassandroid.ReportsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study statistics list, its name search, and the filter drawer with the car picker. */
@RunWith(RobolectricTestRunner.class)
public class TongjiZongActivityTest {
    private TongjiZongActivity activity;
    private ListView list;

    @Before
    public void open() {
        // userType -1 replaces the seed user's own type.
        ReportsSupport.signIn(1, -1);
        activity = Robolectric.buildActivity(TongjiZongActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_list);
        // The list must hold one row per staff member of the enterprise, counted live because
        // other tests add users, and the car list must hold two entries before any test runs.
        Wait.until(() -> list.getAdapter().getCount() == ReportsSupport.staff() && NetConstant.departmentInfoList.size() == 2);
    }

    @Test
    public void listsEveryoneThenSearchesByName() {
        // Row 0 shows a score of 66.67, 6 answers and a 66.7% correct rate.
        View first = row(list, 0);
        assertEquals("张伟", text(first, R.id.tv_name));
        assertEquals("66.67", text(first, R.id.tv_chengji));
        assertEquals("6题", text(first, R.id.tv_datishu));
        assertEquals("66.7%", text(first, R.id.tv_zhengquelv));

        ((EditText) activity.findViewById(R.id.et_search)).setText("王");
        activity.findViewById(R.id.iv_search).performClick();
        // Searching replaces the list; after the wait, every remaining name must contain the
        // search text.
        Wait.until(() -> "王强".equals(text(row(list, 0), R.id.tv_name)));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(text(row(list, i), R.id.tv_name).contains("王"));
        }
    }

    @Test
    public void drawerFiltersByCarAndDayThenATapOpensTheDetail() {
        activity.findViewById(R.id.btn_shaixuan).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_select).getVisibility());
        // Opening the car picker and tapping position 1 sets the drawer's car label to that car's
        // name.
        activity.findViewById(R.id.ll_question_type).performClick();
        ReportsSupport.pickInDialog(1);
        assertEquals("示例SUV", text(activity.getWindow().getDecorView(), R.id.tv_question_type));
        // Both date pickers open on today, so confirming them unchanged filters to a single day.
        activity.findViewById(R.id.ll_start).performClick();
        ReportsSupport.confirmPicker();
        activity.findViewById(R.id.ll_end).performClick();
        ReportsSupport.confirmPicker();

        // Confirming closes the drawer and reloads the list with the filter: row 0 then shows 2
        // answers at 50.0% and row 2 shows none.
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.right_select).getVisibility());
        Wait.until(() -> "2题".equals(text(row(list, 0), R.id.tv_datishu)));
        assertEquals("50.0%", text(row(list, 0), R.id.tv_zhengquelv));
        assertEquals("0题", text(row(list, 2), R.id.tv_datishu));

        // Tapping row 2 opens BaobiaoXiangxiActivity with that row's user id as a string,
        // department id 2 and wantType 3.
        list.performItemClick(row(list, 2), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaobiaoXiangxiActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("userId"));
        assertEquals(2, started.getIntExtra("departmentId", 0));
        assertEquals(3, started.getIntExtra("wantType", 0));
    }
}
