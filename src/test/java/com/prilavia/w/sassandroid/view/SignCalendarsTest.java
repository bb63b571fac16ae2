/*
 * Drives DialogSignUtil and OrderCalendarView inside a DetailActivity, with sign records held by
 * the server from Wait.server(). The box test signs user 3 in through the dialog, then checks the
 * button, the first box's picture and the single stored sign. The calendar test signs user 4 in
 * with plain HTTP requests, works out today's cell in the month grid and waits until that cell is
 * marked.
 */
package com.prilavia.w.sassandroid.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.DetailActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The seven-box sign dialog (DialogSignUtil) and the monthly sign calendar (OrderCalendarView). */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarsTest {
    private StandInServer server;
    private DetailActivity host;

    @Before
    public void setUp() {
        server = Wait.server();
        host = Robolectric.buildActivity(DetailActivity.class).setup().get();
    }

    @Test
    public void boxDialogSignsTodayAndOpensItsBox() {
        MyApplication.userId = 3;
        boolean[] exited = {false};
        new DialogSignUtil(host, () -> exited[0] = true).showNormalDialog();
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView point1 = view.findViewById(R.id.point1);
        Button sign = view.findViewById(R.id.btn_sign);
        // The box points load asynchronously. The wait ends once the seventh box shows +20 and the
        // sign button is enabled, and after that the first box reads +5.
        Wait.until(() -> "+20".equals(((TextView) view.findViewById(R.id.point7)).getText().toString()) && sign.isEnabled());
        assertEquals("+5", point1.getText().toString());
        assertEquals(host.getString(R.string.string40), sign.getText().toString());

        sign.performClick();
        // The callback given at construction runs after signing. exited is an array so that the
        // lambda can set it.
        Wait.until(() -> exited[0]);
        assertEquals(host.getString(R.string.string41), sign.getText().toString());
        assertFalse(sign.isEnabled());
        ImageView box1 = view.findViewById(R.id.iv_sign_bx1);
        assertEquals(R.drawable.sign_open, shadowOf(box1.getDrawable()).getCreatedFromResId());
        // Exactly one sign record exists for user 3.
        assertEquals(1, server.store.where("signs", "userId", 3).size());
    }

    @Test
    public void calendarMarksTheSignedDay() throws Exception {
        // The session's user (4) signed in today, as the sign-in screen would have done.
        get("/phone/user/findUserById?userId=4");
        get("/phone/new/sign/add/4");
        Calendar now = Calendar.getInstance();
        OrderCalendarView calendar = new OrderCalendarView(host);
        // The month is passed zero-based, as Calendar returns it.
        calendar.initData(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        // The grid starts on the Sunday before the 1st (a full week back when the 1st is a Sunday).
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // lead is the number of cells before the 1st: DAY_OF_WEEK minus SUNDAY, or 7 when the 1st
        // is itself a Sunday. A month starting on a Wednesday (4) gives 3.
        int lead = first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // In that Wednesday month, the 10th sits at cell 3 + 10 - 1 = 12.
        int at = lead + now.get(Calendar.DAY_OF_MONTH) - 1;
        // A null convertView builds a new cell on each poll, so each poll reflects the adapter's
        // latest sign data.
        Wait.until(() -> calendar.scheduleAdapter.getView(at, null, null).findViewById(R.id.iv_tip).getVisibility() == View.VISIBLE);

        View todayView = calendar.scheduleAdapter.getView(at, null, null);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), ((TextView) todayView.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(R.drawable.sign_open, shadowOf(((ImageView) todayView.findViewById(R.id.iv_tip)).getDrawable()).getCreatedFromResId());
        // Cell 41 always lies past the month's end. lead is at most 7 and a month has at most 31
        // days, so the last day sits at index 37 or earlier.
        View lastView = calendar.scheduleAdapter.getView(41, null, null);
        assertEquals(View.GONE, lastView.findViewById(R.id.rl_bg).getVisibility());
        assertEquals(R.drawable.sign_close, shadowOf(((ImageView) lastView.findViewById(R.id.iv_tip)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Each response is read to the end and discarded, because only the request's effect on the
     * server matters. The stream is closed by try-with-resources.
     */
    private static void get(String path) throws Exception {
        try (InputStream in = new URL("http://203.0.113.10" + path).openStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }
}
