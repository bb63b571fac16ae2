package com.prilavia.w.sassandroid.util.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view: JavaScript and DOM storage on, and the page bridge AndroidToJs registered
 * under the JavaScript name "android" (pages call android.sendToApp(...), android.share(...)), so
 * every page the app shows can reach the app.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new AndroidToJs(context, this), "android");
    }
}
