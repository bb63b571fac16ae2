/*
 * Shows the current user's notices of one type in a list and opens a detail screen for a notice
 * that is tapped, or for the notice id passed in the launching intent. onResume sends a GET
 * request for the notice type each time the screen becomes visible. handleMessage receives the
 * reply as message 1, refills models and refreshes the adapter, which shares that same list. When
 * a nonzero noticeId came in the intent, the first reply that contains it opens that notice's
 * detail screen and finishes this activity.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.NoticeListAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.NoticeListModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity {
    @ViewFindById(R.id.listview)
    ListView lvList;
    /**
     * Backing list shared with the adapter; handleMessage clears and refills it in place, so the
     * adapter is notified rather than replaced.
     */
    private List<NoticeListModel> models;
    private NoticeListAdapter adapter;
    WebView webView;
    /**
     * Read from the launching intent on the first onResume, and 0 when the extra is absent; it is
     * sent as the noticeType query parameter on every reload.
     */
    private int noticeType;
    /**
     * Makes sure the intent extras are read only once, so later resumes keep the same type and do
     * not restore noticeId after it has been cleared.
     */
    private boolean isFirst = true;
    /**
     * Nonzero only until the first successful list reply, which resets it to 0 so that later
     * reloads do not jump to a detail page again.
     */
    private int noticeId = 0;
    @Override
    public void loadView() {
        models = new ArrayList<>();
        adapter = new NoticeListAdapter(this, models);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 notices open HuojiangActivity with only the read flag, id and type; every
                // other type opens GonggaoDetailActivity, which also gets the content, title, URL
                // and time.
                if (1 == models.get(position).getType()){
                    Intent intent = new Intent(NoticeListActivity.this, HuojiangActivity.class);
                    intent.putExtra("isRead", models.get(position).isRead());
                    intent.putExtra("noticeId", models.get(position).getId());
                    intent.putExtra("noticeType", models.get(position).getType());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(NoticeListActivity.this, GonggaoDetailActivity.class);
                    // Concatenating with an empty string makes each extra a non-null String; a
                    // null field arrives as the text "null".
                    intent.putExtra("content", "" + models.get(position).getContent());
                    intent.putExtra("title", "" + models.get(position).getTitle());
                    intent.putExtra("url", "" + models.get(position).getContentUrl());
                    intent.putExtra("isRead", models.get(position).isRead());
                    intent.putExtra("noticeId", models.get(position).getId());
                    intent.putExtra("noticeType", models.get(position).getType());
                    intent.putExtra("time", models.get(position).getTime());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public Object getView() {
        return R.layout.activity_noticelist;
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
        if (isFirst){
            noticeType = getIntent().getIntExtra("noticeType", 0);
            noticeId = getIntent().getIntExtra("noticeId", 0);
            isFirst = false;
        }
        // Runs on every resume, not only the first, so the list is fetched again whenever the user
        // comes back from a detail screen; the reply is handled as message 1.
        sendGetRequest("http://203.0.113.1/phone/notice/findAllByType" + "?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&noticeType=" + noticeType, 1);

    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try{
                    // A parse failure or a missing field throws into the catch below and leaves
                    // the current list unchanged.
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String code = object.getString("code");
                    // Only the response code "0" counts as success; any other code is dropped
                    // without a message.
                    if ("0".equals(code)) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        // A missing list array keeps the previous entries on screen.
                        if (array == null)
                            break;
                        models.clear();
                        for(int i = 0; i < array.size(); i ++){
                            NoticeListModel m = new NoticeListModel();
                            JSONObject object1 = array.getJSONObject(i);
                            m.parse(object1);
                            // When opened for a specific notice, jump straight to its detail page
                            if (noticeId != 0){
                                if (noticeId == m.getId()){
                                    if (1 == noticeType){
                                        Intent intent = new Intent(NoticeListActivity.this, HuojiangActivity.class);
                                        intent.putExtra("isRead", m.isRead());
                                        intent.putExtra("noticeId", m.getId());
                                        intent.putExtra("noticeType", m.getType());
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(NoticeListActivity.this, GonggaoDetailActivity.class);
                                        intent.putExtra("content", "" + m.getContent());
                                        intent.putExtra("title", "" + m.getTitle());
                                        intent.putExtra("url", "" + m.getContentUrl());
                                        intent.putExtra("isRead", m.isRead());
                                        intent.putExtra("noticeId", m.getId());
                                        intent.putExtra("noticeType", m.getType());
                                        intent.putExtra("time", m.getTime());
                                        startActivity(intent);
                                    }
                                    // Closes the list once the matching notice is opened, so Back
                                    // from the detail page skips this screen; the loop still runs
                                    // to the end and fills models.
                                    finish();
                                }
                            }
                            models.add(m);

                        }
                        // Cleared after the first successful reply, so the direct jump to a notice
                        // happens at most once for each launch.
                        noticeId = 0;
                        adapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    e.printStackTrace();

                }

                break;
        }
        return false;
    }
}
