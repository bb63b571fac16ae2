/*
 * Checks the two web screens: UserXieyiActivity picks its page and title from the "to" extra, and
 * WebViewActivity shows a given URL and title and keeps followed links in its own WebView.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement and privacy pages, and the generic web page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Test
    public void agreementOrPrivacyPageByTheToExtra() {
        // Setting "to" to 1 loads the agreement page with JavaScript enabled.
        UserXieyiActivity agreement = Robolectric.buildActivity(UserXieyiActivity.class,
                new Intent().putExtra("to", 1)).setup().get();
        WebView web = agreement.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // With no extra, the privacy page loads under the title 隐私政策, and the back icon finishes
        // the screen.
        UserXieyiActivity privacy = Robolectric.buildActivity(UserXieyiActivity.class).setup().get();
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("http://company.example/nd.jsp?id=24", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        privacy.findViewById(R.id.iv_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void webPageKeepsLinksInside() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://203.0.113.10/protocol.html").putExtra("title", "协议")).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("协议", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // The WebView client returns true for a followed link and loads it in the same view, so
        // the last loaded URL becomes the new page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10/next.html"));
        assertEquals("http://203.0.113.10/next.html", shadowOf(web).getLastLoadedUrl());
    }
}
