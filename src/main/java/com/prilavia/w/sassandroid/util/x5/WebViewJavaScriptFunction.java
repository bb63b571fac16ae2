/*
 * Callback type for JavaScript calls, each identified by a single string tag.
 */
package com.prilavia.w.sassandroid.util.x5;

/**
 * JS回调接口
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
