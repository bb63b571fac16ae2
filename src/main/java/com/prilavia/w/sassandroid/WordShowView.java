/*
 * initLogic sends the url extra, read in loadView, down one of two paths. A document ending makes
 * it download the file, or reuse one already on disk, and open it through handleMessage. Any other
 * url loads in an X5 web view added to the frame. Both the cached-file check and the download
 * callback post message 1 to mHandler, and a failed download posts 2, so the viewer intent is
 * built on the main thread from the same derived file name. onResume and onPause bracket each
 * visit with behaviour records that share one timeStr.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.util.x5.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.io.File;

/**
 * Shows the "url" extra: a web page in the app's web view (with the page bridge, so web apps
 * such as the manager page can sign in), or a document (pdf, Word, Excel, PowerPoint), which is
 * downloaded to download/words/ and handed to the device's viewer. Extras: url, title, black (a
 * black title bar, for web apps), tag and menu (behaviour records on entering and leaving),
 * learningMaterialsId (a browse record).
 */
public class WordShowView extends BaseActivity {
    /**
     * These endings are matched against the lower-cased path with any query string removed; adding
     * an entry sends such URLs down the download path.
     */
    private static final String[] DOCUMENTS = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"};

    @ViewFindById(R.id.top)
    View top;
    @ViewFindById(R.id.tv_title)
    TextView tvTitle;
    @ViewFindById(R.id.fl_web)
    FrameLayout flWeb;

    /**
     * Created in initLogic only for non-document URLs; otherwise it stays null.
     */
    X5WebView webView;
    String url;
    String tag;
    String menu;

    @Override
    public Object getView() {
        return R.layout.activity_word_show;
    }

    @Override
    public void loadView() {
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title == null ? "" : title);
        if (getIntent().getBooleanExtra("black", false)) {
            top.setBackgroundColor(Color.BLACK);
        }
        tag = getIntent().getStringExtra("tag");
        menu = getIntent().getStringExtra("menu");
        // A missing or empty menu extra falls back to "其他", so behaviour records carry a menu.
        if (menu == null || "".equals(menu)) {
            menu = "其他";
        }
        // The extra defaults to 0 when absent, and then no browse record is sent. The reply comes
        // back as what 100, which handleMessage does not act on.
        int id = getIntent().getIntExtra("learningMaterialsId", 0);
        if (id != 0 && MyApplication.userInfoDetail != null) {
            sendPostRequest("http://203.0.113.10/phone/learn/materials/browse?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + id, "", 100);
        }
    }

    @Override
    public void initLogic() {
        // With no url the screen shows a toast and keeps only its title bar.
        if (url == null || "".equals(url)) {
            ToastUtil.showToast(this, "地址为空");
            return;
        }
        if (isDocument(url)) {
            openDocument();
            return;
        }
        webView = new X5WebView(this, null);
        // Each link is loaded in this same web view instead of being handed to another app;
        // returning true tells the view the load was handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                view.loadUrl(s);
                return true;
            }
        });
        flWeb.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    static boolean isDocument(String url) {
        String path = url.split("\\?")[0].toLowerCase();
        for (String ending : DOCUMENTS) {
            if (path.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private String fileName() {
        // Strips the query the same way but keeps the case: ".../files/Plan.docx?v=2" gives
        // "Plan.docx". This name is the cache key under "words", so two URLs with the same last
        // segment share one file.
        String path = url.split("\\?")[0];
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private void openDocument() {
        final File file = DownloadUtil.get().getPath("words", fileName());
        // A non-empty file from an earlier download is opened without any network use; a
        // zero-length file is downloaded again.
        if (file.exists() && file.length() > 0) {
            mHandler.sendEmptyMessage(1);
            return;
        }
        // The dialog is dismissed in both message cases, success and failure.
        mProgressDialog.show("加载中", true, false);
        DownloadUtil.get().download(this, url, "words", fileName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The document is on the device: the device's viewer shows it.
                mProgressDialog.dismiss();
                // Recomputes the file from url, so it is the same path the download wrote to.
                File file = DownloadUtil.get().getPath("words", fileName());
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file)
                        : Uri.fromFile(file);
                String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, type == null ? "*/*" : type);
                // Without this read grant the viewer app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no installed app handles the type, startActivity throws; the toast reports
                // that case instead.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(this, "没有可以打开此文件的应用");
                }
                break;
            }
            case 2:
                mProgressDialog.dismiss();
                ToastUtil.showToast(this, "文件下载失败");
                break;
        }
        return false;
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
    protected void onResume() {
        super.onResume();
        // A new key on each resume gives each enter/leave pair a shared sort value that differs
        // from other visits.
        timeStr = "an" + System.currentTimeMillis();
        behavior(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        behavior(1);
    }

    /** type 0 entering, 1 leaving; both carry the same sort key (timeStr). */
    private void behavior(int type) {
        // Screens opened without a tag, or before user details are loaded, send no behaviour
        // records.
        if (tag == null || MyApplication.userInfoDetail == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("menu", "" + menu);
            jsonObject.put("content", "" + tag);
            jsonObject.put("type", type);
            jsonObject.put("userId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
            jsonObject.put("sort", timeStr);
            // The reply comes back as what -201, which handleMessage does not act on.
            sendPostRequest("http://203.0.113.10/phone/behavior/", jsonObject, -201);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
