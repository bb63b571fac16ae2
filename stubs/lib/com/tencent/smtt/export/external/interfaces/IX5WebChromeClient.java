/*
 * Stand-in for Tencent X5's IX5WebChromeClient (the X5 browser core is not served here): only its
 * CustomViewCallback, which the system WebView's CustomViewCallback is handed on to.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
