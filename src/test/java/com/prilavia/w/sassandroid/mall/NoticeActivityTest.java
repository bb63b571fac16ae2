/*
 * Tests NoticeActivity, the screen of notice categories. The first test waits for five category
 * rows with their unread counts and checks that tapping a row opens NoticeListActivity for that
 * category. It then searches, which replaces the category list with a list of matching notices.
 * The second test starts the screen with a category extra, as a push would, and checks that it
 * forwards straight to that category's list.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.NoticeActivity;
import com.prilavia.w.sassandroid.NoticeListActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /**
     * Reads the label with that id inside a bound row or any other parent view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCategoriesWithUnreadCountsSearchesAndOpensACategory() {
        Mall.signIn(3);
        NoticeActivity activity = Mall.start(NoticeActivity.class);
        ListView types = activity.findViewById(R.id.listview);
        // The categories arrive from a reply, so the test waits until all five rows are bound
        // before it reads them.
        Wait.until(() -> types.getAdapter().getCount() == 5);
        View company = types.getAdapter().getView(1, null, types);
        assertEquals("公司公告", text(company, R.id.tv_title));
        assertEquals("未读 ( 1 )", text(company, R.id.tv_newMsg));

        // The row at position 1 stands for category 2, and that value is what the list screen
        // receives as noticeType.
        types.performItemClick(company, 1, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("noticeType", 0));

        ((EditText) activity.findViewById(R.id.et_search)).setText("培训");
        activity.findViewById(R.id.tv_search).performClick();
        ListView hits = activity.findViewById(R.id.lv_search);
        // The results list only becomes visible once the search reply has arrived, at which point
        // the category list is hidden.
        Wait.until(() -> hits.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, types.getVisibility());
        assertEquals(2, hits.getAdapter().getCount());
        assertEquals("新车型上市培训", text(hits.getAdapter().getView(0, null, hits), R.id.tv_title));
    }

    @Test
    public void aPushedCategoryOpensItsList() {
        Mall.signIn(3);
        // The forward happens while the screen is being set up, so the started intent can be read
        // with no wait.
        NoticeActivity activity = Mall.start(NoticeActivity.class, new Intent().putExtra("type", 1));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("noticeType", 0));
    }
}
