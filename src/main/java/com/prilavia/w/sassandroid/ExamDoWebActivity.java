/*
 * Runs an exam page inside an X5 web view that fills the screen. loadView reads the exam
 * parameters from the intent, builds the view through init and loads the exam address with user
 * and exam parameters in the query. Links stay inside the same view, the back key walks page
 * history first, and the view is destroyed with the activity.
 */
package com.prilavia.w.sassandroid;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.constants.BaseUrl;
import com.prilavia.w.sassandroid.util.x5.MyChromeClient;
import com.prilavia.w.sassandroid.util.x5.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ExamDoWebActivity extends BaseActivity {

    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private ProgressBar progressBar;
    RelativeLayout top;
    private String name = "";
    int examId, maxTime;
    int examType;
    int roundId;
    int roleId;
    String title;


    @Override
    public void loadView() {

        // Missing extras default to 0, except examType, which defaults to 1.
        examId = getIntent().getIntExtra("examId", 0);
        maxTime = getIntent().getIntExtra("examTime", 0);
        examType = getIntent().getIntExtra("examType", 1);
        roundId = getIntent().getIntExtra("roundId", 0);
        roleId = getIntent().getIntExtra("roleId", 0);
        title = getIntent().getStringExtra("title");
        init();
        // The user name and title pass through Uri.encode so spaces, ampersands or non-ASCII text
        // do not split the query; the numbers are appended as they are.
        mWebView.loadUrl(BaseUrl.examUrl + "?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&userName=" + Uri.encode(MyApplication.userInfoDetail.getName()) + "&examId=" + examId + "&examTime=" + maxTime + "&examType=" + examType + "&roundId=" + roundId + "&roleId=" + roleId + "&title=" + Uri.encode(title));
    }

    @Override
    public Object getView() {
        return R.layout.activity_word;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    private void init() {

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed; hardware acceleration is requested
            // from API 11, and a parse error is only printed.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        top = (RelativeLayout) findViewById(R.id.top);
        // The top bar of the shared layout is hidden, so the page gets the full height.
        top.setVisibility(View.GONE);
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The web view is created in code and added to the webView1 container, filling it.
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link is loaded into this same view and true is returned, so navigation
                // does not leave the activity.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        // MyChromeClient is given progressBar along with the view.
        mWebView.setWebChromeClient(new MyChromeClient(this, mWebView, progressBar));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                // On API 16 and later the key is consumed after going back; on older versions it
                // also falls through to the default back handling.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the web view before the activity is torn down.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
