/*
 * Shows one announcement's title, text and optional time, and loads a web page when a "url" extra
 * is present. If the caller passes isRead as false, it also sends a have-read request carrying the
 * notice id, the current user's id and the notice type. The reply to that request is ignored.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GonggaoDetailActivity extends BaseActivity {

    @ViewFindById(R.id.tv_title)
    TextView tvTitle;
    @ViewFindById(R.id.tv_content)
    TextView tvContent;
    @ViewFindById(R.id.webview)
    WebView webView;
    @ViewFindById(R.id.tv_time)
    TextView tvTime;

    @Override
    public Object getView() {
        return R.layout.activity_gonggao_detail;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void loadView() {
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String url = getIntent().getStringExtra("url");
        // noticeType and noticeId default to 0 when the caller does not send them.
        int type = getIntent().getIntExtra("noticeType", 0);
        int noticeId = getIntent().getIntExtra("noticeId", 0);
        // isRead defaults to true, so the have-read request is sent only when a caller passes
        // false explicitly; GonggaoActivity passes only title, content and time.
        boolean isRead = getIntent().getBooleanExtra("isRead", true);
        String timeStr = getIntent().getStringExtra("time");

        tvTitle.setText("" + title);
        tvContent.setText("" + content);

        // The time row is hidden unless a non-empty time string was passed.
        if (timeStr != null && !"".equals(timeStr)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // The web view is set up and loaded only for a non-empty URL; otherwise it is left
        // untouched.
        if (url != null && !"".equals(url)) {
            WebSettings settings = webView.getSettings();
            // 支持js
            settings.setJavaScriptEnabled(true);
            // 启用DomStorage
            settings.setDomStorageEnabled(true);
            // 支持缩放
            settings.setSupportZoom(true);
            // 显示缩放控件
            settings.setBuiltInZoomControls(true);
            // 让webview支持可以显示宽度大于屏幕的页面
            settings.setUseWideViewPort(true);
            // 让webview自适应屏幕宽度
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 对任意大小的页面都可以自适应
            settings.setLoadWithOverviewMode(true);

            // A plain WebViewClient keeps link navigation inside this web view rather than handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }

        if (!isRead) {
            sendGetRequest("http://203.0.113.10/phone/notice/haveRead?noticeId=" + noticeId + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&noticeType=" + type, 1);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies, including the one to the have-read request, are not processed here.
        return false;
    }
}
