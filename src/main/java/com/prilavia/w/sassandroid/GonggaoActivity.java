/*
 * Lists either announcements or user messages, chosen by the "type" intent extra, and opens the
 * matching detail screen for a tapped row. loadView sets up the adapter and click handler, then
 * sends one request: tag 1 for the enterprise's announcements, or tag 2 for the user's messages.
 * handleMessage refills noticeList from the reply, reading announcements from data.list with parse
 * and messages from data with parse2. It then refreshes the adapter, which holds the same list.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.NoticeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.Notice;

import java.util.ArrayList;
import java.util.List;

public class GonggaoActivity extends BaseActivity {

    @ViewFindById(R.id.listview)
    private ListView listView;
    @ViewFindById(R.id.tv_name)
    private TextView tvName;

    /**
     * This list instance is given to NoticeAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Notice> noticeList = new ArrayList<>();
    private NoticeAdapter noticeAdapter;

    private int type = 0;//0是公告，其他是消息

    @Override
    public Object getView() {
        return R.layout.activity_gonggao;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void loadView() {
        type = getIntent().getIntExtra("type", 0);
        noticeAdapter = new NoticeAdapter(this, noticeList);
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For announcements, notice type 1 opens HuojiangActivity with the notice id.
                // Otherwise, a non-empty URL ending in .pdf or .PDF opens WordShowView and any
                // other URL opens WebViewActivity; with no URL, the text, title and time go to
                // GonggaoDetailActivity. Messages always open DetailActivity with their text.
                if (type == 0) {
                    if (1 == noticeList.get(i).getNoticeType()) {
                        Intent intent = new Intent(GonggaoActivity.this, HuojiangActivity.class);
                        intent.putExtra("noticeId", noticeList.get(i).getId());
                        startActivity(intent);
                    } else if (noticeList.get(i).getNoticeUrl() != null && !"".equals("" + noticeList.get(i).getNoticeUrl())) {
                        Intent intent;

                        if (noticeList.get(i).getNoticeUrl().endsWith(".pdf") ||
                                noticeList.get(i).getNoticeUrl().endsWith(".PDF")) {
                            intent = new Intent(GonggaoActivity.this, WordShowView.class);
                        } else {
                            intent = new Intent(GonggaoActivity.this, WebViewActivity.class);
                        }
                        intent.putExtra("url", "" + noticeList.get(i).getNoticeUrl());
                        intent.putExtra("title", getResources().getString(R.string.activity_msg));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GonggaoActivity.this, GonggaoDetailActivity.class);
                        intent.putExtra("content", "" + noticeList.get(i).getNoticeText());
                        intent.putExtra("title", "" + noticeList.get(i).getNoticeTitle());
                        intent.putExtra("time", noticeList.get(i).getTimeStr());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(GonggaoActivity.this, DetailActivity.class);
                    intent.putExtra("content", "" + noticeList.get(i).getNoticeText());
                    startActivity(intent);
                }
            }
        });

        if (type == 0) {
            sendGetRequest("http://203.0.113.10/phone/notice/phoneFindAll?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 1);
        } else {
            // Only message mode changes the header text; announcements keep the layout's own
            // title.
            tvName.setText("消息");
            sendGetRequest("http://203.0.113.10/phone/user/queryMessage?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 2);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject json = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(json.getString("code"))) {
                        JSONArray rows = json.getJSONObject("data").getJSONArray("list");
                        // A missing array returns early and leaves the previous rows on screen.
                        if (rows == null) return false;
                        noticeList.clear();
                        for (int i = 0; i < rows.size(); i++) {
                            Notice notice = new Notice();
                            notice.parse(rows.getJSONObject(i));
                            noticeList.add(notice);
                        }
                        // The adapter is notified once, after the whole list has been rebuilt.
                        noticeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // malformed response is ignored
                }
                break;
            case 2:
                try {
                    JSONObject json = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(json.getString("code"))) {
                        // Messages arrive as a direct data array and are parsed with parse2
                        // instead of parse.
                        JSONArray rows = json.getJSONArray("data");
                        if (rows == null) return false;
                        noticeList.clear();
                        for (int i = 0; i < rows.size(); i++) {
                            Notice notice = new Notice();
                            notice.parse2(rows.getJSONObject(i));
                            noticeList.add(notice);
                        }
                        noticeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // malformed response is ignored
                }
                break;
            default:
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
}
