/*
 * Shows one of two fixed web pages in a WebView. An "to" extra of 1 loads the protocol page with
 * an empty title, and any other value, including a missing extra (default 0), loads the privacy
 * policy page with its title. JavaScript and DOM storage are enabled, and all web storage is
 * cleared before loading. The back button closes the screen.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;

public class UserXieyiActivity extends BaseActivity {
    @ViewFindById(R.id.tv_name)
     TextView tvTitle;
    @Override
    public void loadView() {
        int  type = getIntent().getIntExtra("to",0);
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSets = webView.getSettings();
        webSets.setJavaScriptEnabled(true);
        webSets.setDomStorageEnabled(true);
        // Clearing WebStorage removes data saved by any page in the app's WebViews, not only this
        // one.
        WebStorage.getInstance().deleteAllData();

        if(1 == type){
            tvTitle.setText("");
            webView.loadUrl("http://203.0.113.10/protocol.html");
        }else {
            tvTitle.setText("隐私政策");
            webView.loadUrl("http://company.example/nd.jsp?id=24");
        }

    }

    @Override
    public Object getView() {
        return R.layout.activity_yonghuxieyi;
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
                finish();
                break;
        }
    }
}
