/*
 * Robolectric test of GonggaoDetailActivity. The notice fields arrive as extras, and the test
 * checks that the title and time are shown and that the url is loaded into the WebView. Opening an
 * unread notice must make the server record a read for user 1 and notice 4, which
 * HuojiangActivityTest.read polls for.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.GonggaoDetailActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GonggaoDetailActivityTest {

    @Test
    public void showsTheNoticeLoadsItsPageAndMarksItRead() {
        Store store = Mall.signIn(1);
        Intent extras = new Intent().putExtra("title", "积分商城上新").putExtra("content", "积分商城新增多款礼品。")
                .putExtra("url", "http://203.0.113.10/notice/mall.html").putExtra("time", "2024-03-08 08:30")
                .putExtra("isRead", false).putExtra("noticeId", 4).putExtra("noticeType", 5);
        GonggaoDetailActivity activity = Mall.start(GonggaoDetailActivity.class, extras);

        assertEquals("积分商城上新", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_time).getVisibility());
        // The webview id names the X5 container; the system WebView whose last loaded URL
        // Robolectric records is its child 0.
        ViewGroup x5 = activity.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10/notice/mall.html", shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl());
        Wait.until(() -> HuojiangActivityTest.read(store, 1, 4));
    }
}
