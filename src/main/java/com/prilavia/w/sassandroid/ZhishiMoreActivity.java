/*
 * Lists ZhishiInfo items fetched from a URL given in the intent, and handles many other message
 * codes on the same handler. loadView gives the adapter a ZhishiClassListner holding this screen's
 * progress dialog and mHandler. handleMessage reacts to codes for download progress (38), success
 * (18) and failure (19), opening a local file (118), sharing (28), an email dialog (40) and its
 * reply (21). A POST tagged 26, sent through case 25 or from the dialog, makes its reply re-fetch
 * the list from the saved url through case 1.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.ZhishiNewAdater;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.fragment.ziliaoku.ZhishiClassListner;
import com.prilavia.w.sassandroid.mode.ShareModel;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.view.DialogMail;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhishiMoreActivity extends BaseActivity {
    @ViewFindById(R.id.listview)
    ListView listView;
    List<ZhishiInfo> zhishiInfos = new ArrayList<>();
    ZhishiNewAdater adater;
    @ViewFindById(R.id.ll_progress)
    LinearLayout llProgress;
    @ViewFindById(R.id.tv_progress)
    TextView tvProgress;
    @ViewFindById(R.id.tv_title) TextView tvTitle;
    int  from = 0;

    /**
     * Kept from the intent so case 26 can request the same list again later.
     */
    String url = null;
    @Override
    public void loadView() {
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        int from = getIntent().getIntExtra("from", 0);




        // Concatenating "" shows the text "null" when the intent has no title extra.
        tvTitle.setText(""+title);
        adater = new ZhishiNewAdater(this, zhishiInfos, new ZhishiClassListner(this, mProgressDialog, mHandler));
        listView.setAdapter(adater);

        if (from == 1) {
            sendGetRequest(url, 1);
        } else {
            sendGetRequest(url, 1);
        }


    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_zhishi_more;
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
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    // A reply with a non-"0" code, or one that fails to parse, leaves the old list
                    // and shows no toast. A null data array is skipped.
                    mProgressDialog.dismiss();

                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONArray list = object.getJSONArray("data");
                        if (list != null) {
                            zhishiInfos.clear();
                            for (int i = 0; i < list.size(); i++) {
                                ZhishiInfo k = new ZhishiInfo();
                                k.parse(list.getJSONObject(i));
                                zhishiInfos.add(k);
                            }
                            if (adater != null) {
                                adater.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 21:
                try {

                    // Reply to the email request made from the case 40 dialog. Code "0" shows the
                    // long success toast; any other code, or a parse error, shows the short
                    // failure toast.
                    JSONObject o = JSONObject.parseObject(msg.obj.toString());

                    if ("0".equals(o.getString("code"))) {
                        Toast.makeText(this, "资料稍后后会发送到邮箱，请您耐心等待", Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZhishiMoreActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 118:
                // Options passed, together with the path in msg.obj, to QbSdk.openFileReader; the
                // value returned to the callback is ignored.
                HashMap<String, String> map = new HashMap<>();
                map.put("style", "1");
                map.put("local", "true");
                QbSdk.openFileReader(this, "" + (String) msg.obj, map, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                break;
            case 38:

                // msg.obj must be an Integer, or the unboxing cast throws. At exactly 100 the
                // progress row hides; any other value, such as 42, shows it with "42%".
                int b = (int) msg.obj;
                if (b == 100) {
                    llProgress.setVisibility(View.GONE);
                } else {
                    llProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText("下载：" + b + "%");
                }

                break;
            case 18: {
                File file = new File(msg.obj.toString());
                // Only an existing file triggers the toast and the ACTION_MEDIA_SCANNER_SCAN_FILE
                // broadcast, which asks the media scanner to index it. A missing path does
                // nothing.
                if (file != null && file.exists()) {
                    Toast.makeText(this, "下载成功，请到本地文件管理中查看", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);

                }
                break;
            }
            case 25:
                // POSTs an empty body to the URL carried in msg.obj, tagged 26 so that its reply
                // reloads the list.
                sendPostRequest(msg.obj.toString(), "", 26);
                break;
            case 26:
                // The reply's content is not read; any reply to a 26-tagged POST simply
                // re-requests the list.
                sendGetRequest(url, 1);
                break;
            case 19:
                Toast.makeText(this, "由于网络或其他原因下载失败", Toast.LENGTH_SHORT).show();

                break;
            case 28: {
                ShareModel share = (ShareModel) msg.obj;
                File file = new File(share.getPath());

                // The share call needs the file to exist locally; otherwise the message is dropped
                // with no feedback.
                if (file != null&&file.exists()) {
                        WxShareUtils.ShareFileToWeiXin(this,MyApplication.wx_appid, share.getTitle(), share.getContext(), share.getPath(),share.getBitmap(),share.isQuan());
                }
                break;
            }
            case 40:
                // Declared final so the anonymous listener can capture it; the dialog is also
                // given this id.
                final int fileId = (int) msg.obj;

                new DialogMail(ZhishiMoreActivity.this, new DialogMail.MyListener() {
                    @Override
                    public void download(int id, String email) {
                        // The email is passed through Uri.encode so characters such as @ or +
                        // survive in the query string, and the reply comes back as case 21. The
                        // following click POST uses the captured fileId, and its reply (26)
                        // reloads the list.
                        sendGetRequest("http://203.0.113.10/phone/user/queryLearningMaterialsDownloadTwo?learningMaterialsId=" + id + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&userEmail=" + Uri.encode(email), 21);
                        sendPostRequest("http://203.0.113.10/phone/learn/materials/click?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + fileId + "&clickType=2", "", 26);
                    }
                }, fileId).showNormalDialog();
                break;
        }
        return false;
    }

}
