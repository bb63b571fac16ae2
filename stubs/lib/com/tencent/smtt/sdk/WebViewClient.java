/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient (the X5 browser core is not served
 * here). The stand-in WebView calls it from the system WebView's android.webkit.WebViewClient.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
