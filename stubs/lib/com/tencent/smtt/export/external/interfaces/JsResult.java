/*
 * Stand-in for Tencent X5's JsResult (the X5 browser core is not served here): the answer to a page's
 * alert or confirm, handed on to the system WebView's android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
