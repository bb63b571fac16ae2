/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback (the X5 browser core is not served
 * here). As in X5 it is an android.webkit.ValueCallback, so either kind can be handed on.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
