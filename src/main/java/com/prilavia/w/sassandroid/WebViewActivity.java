/*
 * Opens the page given in the "url" extra inside a WebView, with the "title" extra as the header
 * text. JavaScript and DOM storage are enabled, and the back button closes the screen.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;

public class WebViewActivity extends BaseActivity {
    @ViewFindById(R.id.tv_name)
     TextView tvTitle;

    @ViewFindById(R.id.top)
    RelativeLayout rlTop;


    @Override
    public void loadView() {
        url = getIntent().getStringExtra("url");

        String title = getIntent().getStringExtra("title");
        // Concatenating with "" shows a missing title as the text "null" instead of throwing.
        tvTitle.setText(""+title);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSets = webView.getSettings();
        webSets.setJavaScriptEnabled(true);
        webSets.setDomStorageEnabled(true);

        webView.setWebChromeClient(new MyWebChromeClient());
        //防止跳转别的浏览器
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });
        // url + "" turns a missing extra into the string "null" rather than passing null to
        // loadUrl.
        webView.loadUrl(url+"");

    }

    @Override
    public Object getView() {
        return R.layout.activity_point_mail;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                try {
                    finish();
                }catch (Exception e){}
                break;
        }
    }

    WebView webView;
    String url="";

    /**
     * Only onJsConfirm is overridden, and it defers to the default WebChromeClient handling, so
     * page confirm dialogs behave as standard.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }


}
