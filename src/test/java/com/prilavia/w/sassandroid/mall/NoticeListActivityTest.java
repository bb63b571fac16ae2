/*
 * Tests NoticeListActivity, which lists one category's notices and opens each in
 * GonggaoDetailActivity. Listing category 3 shows an unread notice with its dot, and tapping it
 * passes the notice's id, read flag, link and time to the detail screen. When it is started with a
 * notice id, as a push does, it looks that notice up in the loaded list. If the notice is found,
 * the screen forwards to its detail and finishes. If it is not found, the screen stays and shows
 * the category.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.GonggaoDetailActivity;
import com.prilavia.w.sassandroid.NoticeListActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    @Test
    public void listsTheCategorysNoticesWithTheUnreadDotAndOpensOne() {
        Mall.signIn(2);
        NoticeListActivity activity = Mall.start(NoticeListActivity.class, new Intent().putExtra("noticeType", 3));
        ListView list = activity.findViewById(R.id.listview);
        // Category 3 holds one notice, so a count of one means the list reply has been bound.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新车型上市培训", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // An unread notice shows its dot and hides the icon next to the title.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_dian).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_title).getVisibility());

        // Opening the row passes notice 3 as unread, with an empty link because this notice has
        // none, together with its time label.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GonggaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("noticeId", 0));
        assertFalse(detail.getBooleanExtra("isRead", true));
        assertEquals("", detail.getStringExtra("url"));
        assertEquals("2024-03-05 10:00", detail.getStringExtra("time"));
    }

    @Test
    public void openedForOneNoticeItGoesStraightToItsDetail() {
        Mall.signIn(2);
        // as a push of category 5 for notice 4 starts it
        NoticeListActivity activity = Mall.start(NoticeListActivity.class,
                new Intent().putExtra("noticeId", 4).putExtra("noticeType", 5).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The screen loads the list before it forwards, so the test waits for it to finish rather
        // than reading the next intent right away.
        Wait.until(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GonggaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("积分商城上新", detail.getStringExtra("title"));
        assertEquals("http://203.0.113.10/notice/mall.html", detail.getStringExtra("url"));
        // The list is still filled when the screen forwards, with category 5's single notice.
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void openedForANoticeThatIsNotListedItListsTheCategory() {
        Mall.signIn(2);
        // as a push without a notice id starts it
        NoticeListActivity activity = Mall.start(NoticeListActivity.class, new Intent().putExtra("noticeId", -99).putExtra("noticeType", 3));
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // Once the list has loaded, a screen with no matching notice must not have finished.
        assertFalse(activity.isFinishing());
    }
}
