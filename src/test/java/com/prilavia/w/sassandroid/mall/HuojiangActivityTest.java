/*
 * Robolectric test of HuojiangActivity for user 2 opening unread notice 2. The winners appear as
 * child rows of a LinearLayout, and the screen also reports the notice as read. The static read
 * helper is shared with GonggaoDetailActivityTest.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.HuojiangActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HuojiangActivityTest {

    /**
     * Scans the user's noticeReads rows for the notice id while holding the store lock. Any match
     * returns true, so duplicate rows don't matter; a user with no rows gives false.
     */
    static boolean read(Store store, int userId, int noticeId) {
        synchronized (store) {
            for (Object o : store.where("noticeReads", "userId", userId)) {
                if (((com.alibaba.fastjson.JSONObject) o).getIntValue("noticeId") == noticeId) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void listsTheWinnersAndMarksTheNoticeRead() {
        Store store = Mall.signIn(2);
        HuojiangActivity activity = Mall.start(HuojiangActivity.class,
                new Intent().putExtra("noticeId", 2).putExtra("noticeType", 1).putExtra("isRead", false));
        LinearLayout winners = activity.findViewById(R.id.ll_huojiang);
        // Both the winner rows and the read record arrive asynchronously, so a single wait covers
        // them.
        Wait.until(() -> winners.getChildCount() == 2 && read(store, 2, 2));
        assertEquals(2, winners.getChildCount());
        View first = winners.getChildAt(0);
        assertEquals("一等奖", ((TextView) first.findViewById(R.id.tv_jidengjiang)).getText().toString());
        assertEquals("李娜", ((TextView) first.findViewById(R.id.tv_huojiangzhe)).getText().toString());
        assertEquals("( 蓝牙耳机 )", ((TextView) first.findViewById(R.id.tv_jiangpinming)).getText().toString());
        assertNotNull(first.findViewById(R.id.iv_jiangpin));
    }
}
