/*
 * Chrome client for an X5 WebView that sends file inputs to CameraJsCompent, hides the loading
 * ProgressBar, and shows fullscreen custom views such as video over the Activity. onShowCustomView
 * and onHideCustomView share customView, fullscreenContainer and customViewCallback. A non-null
 * customView marks fullscreen as active, and each show is expected to be followed by a hide.
 * mContext must be an Activity, because the decor view and window flags are taken from it.
 */
package com.prilavia.w.sassandroid.util.x5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyChromeClient extends WebChromeClient {
    Context mContext;
    WebView mWebView;
    ProgressBar  progressBar;
    CameraJsCompent cameraJsCompent;

    public MyChromeClient(Context mContext,WebView mWebView, ProgressBar  progressBar) {
        this.mContext=mContext;
        this.mWebView=mWebView;
        this.progressBar=progressBar;
        cameraJsCompent = new CameraJsCompent(mContext);
    }

    /**
     * Exposes the component so that chooseAbove or chooseBelow can be called with the chooser
     * result.
     */
    public CameraJsCompent getCameraJsCompent() {
        return cameraJsCompent;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        //5.0以上
        cameraJsCompent.mUploadCallbackAboveL = filePathCallback;
        // Returning true tells the WebView that this client will answer filePathCallback;
        // takePhoto either opens the chooser or answers it with null.
        cameraJsCompent.takePhoto();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int p) {
        super.onProgressChanged(webView, p);
        // Hidden on the first progress report, whatever the value of p.
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    private View customView;
    final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // While one custom view is shown, another is declined by telling its callback that it is
        // already hidden.
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        ((Activity)mContext).getWindow( ).getDecorView( );
        FrameLayout decor = (FrameLayout) ((Activity)mContext).getWindow( ).getDecorView( );
        fullscreenContainer = new FullscreenHolder( mContext );
        fullscreenContainer.addView( view, COVER_SCREEN_PARAMS );
        // The black holder is added to the decor view at full size, so it covers the whole window.
        decor.addView( fullscreenContainer, COVER_SCREEN_PARAMS );
        customView = view;
        this.customViewCallback = customViewCallback;
        setStatusBarVisibility( false );
    }
    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }

        // Reverses onShowCustomView: restores the status bar, detaches the holder and clears the
        // shared state so a new view can be shown.
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) ((Activity)mContext).getWindow( ).getDecorView( );
        decor.removeView( fullscreenContainer );
        fullscreenContainer = null;
        customView = null;
        try {
            customViewCallback.onCustomViewHidden();
        }catch (Exception e){
            e.printStackTrace();
        }
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(null, url, message, result);
    }

    // 全屏容器
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so nothing beneath the fullscreen view reacts.
            return true;
        }

    }
    private void setStatusBarVisibility(boolean visible) {
        // setFlags uses FLAG_FULLSCREEN as the mask: passing 0 clears the flag and shows the
        // status bar, and passing the flag hides it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity)mContext).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
