/*
 * Robolectric tests of GonggaoActivity: the default list of five notices for user 1, and, with
 * type 1, the member's two messages. The tap helper clicks one row and returns the next started
 * intent, so each assertion sees which screen that notice opens and with what extras.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.DetailActivity;
import com.prilavia.w.sassandroid.GonggaoActivity;
import com.prilavia.w.sassandroid.GonggaoDetailActivity;
import com.prilavia.w.sassandroid.HuojiangActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.WebViewActivity;
import com.prilavia.w.sassandroid.WordShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GonggaoActivityTest {

    /**
     * Clicks a freshly rendered row at position i with id 0, then pops the next started intent.
     * The result is null if the tap started nothing.
     */
    static Intent tap(GonggaoActivity activity, ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachAnnouncementOpensTheScreenItsContentNeeds() {
        Mall.signIn(1);
        GonggaoActivity activity = Mall.start(GonggaoActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() == 5);
        assertEquals("季度考试安排", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        // Each tap consumes exactly one started intent, so rows 0, 1, 2 and 4 are tapped and read
        // in the same order; row 3 is not tapped.
        Intent pdf = tap(activity, list, 0);
        assertEquals(WordShowView.class.getName(), pdf.getComponent().getClassName());
        assertEquals(activity.getString(R.string.activity_msg), pdf.getStringExtra("title"));
        Intent page = tap(activity, list, 1);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10/notice/mall.html", page.getStringExtra("url"));
        Intent plain = tap(activity, list, 2);
        assertEquals(GonggaoDetailActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("2024-03-05", plain.getStringExtra("time"));
        Intent award = tap(activity, list, 4);
        assertEquals(HuojiangActivity.class.getName(), award.getComponent().getClassName());
    }

    @Test
    public void theMessagesAreTheMembersOwn() {
        Mall.signIn(1);
        // type 1 changes the screen title and loads the member's messages. Tapping a message opens
        // DetailActivity with the message text as content.
        GonggaoActivity activity = Mall.start(GonggaoActivity.class, new Intent().putExtra("type", 1));
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        Intent detail = tap(activity, list, 0);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("您的订单已发货，请留意查收。", detail.getStringExtra("content"));
    }
}
