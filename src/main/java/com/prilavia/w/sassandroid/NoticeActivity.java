package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.NoticeSearchAdapter;
import com.prilavia.w.sassandroid.adapter.NoticeTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.constants.BaseUrl;
import com.prilavia.w.sassandroid.mode.NoticeSearchModel;
import com.prilavia.w.sassandroid.mode.NoticeTypeModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心: the notice categories with their unread counts, and a text search over the notices.
 * A category opens its notice list; the extra "type" (a push's category) opens that list at once.
 */
public class NoticeActivity extends BaseActivity {
    @ViewFindById(R.id.listview)
    ListView lvType;
    @ViewFindById(R.id.lv_search)
    ListView lvSearch;
    @ViewFindById(R.id.et_search)
    EditText etSearch;

    private List<NoticeTypeModel> typeModels = new ArrayList<>();
    private NoticeTypeAdapter typeAdapter;
    private List<NoticeSearchModel> searchModels = new ArrayList<>();
    private NoticeSearchAdapter searchAdapter;

    @Override
    public Object getView() {
        return R.layout.activity_notice;
    }

    @Override
    public void loadView() {
        typeAdapter = new NoticeTypeAdapter(this, typeModels);
        lvType.setAdapter(typeAdapter);
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openType(typeModels.get(position).getNoticeType());
            }
        });
        searchAdapter = new NoticeSearchAdapter(this, searchModels);
        lvSearch.setAdapter(searchAdapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, GonggaoDetailActivity.class);
                intent.putExtra("title", "" + searchModels.get(position).getTitle());
                intent.putExtra("content", "" + searchModels.get(position).getContent());
                startActivity(intent);
            }
        });
        int type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            openType(type);
        }
    }

    @Override
    public void initLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // the unread counts change after reading, so they are fetched each time the screen shows
        sendGetRequest(BaseUrl.GONGGAO_LIST + "?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise()
                + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
    }

    private void openType(int noticeType) {
        Intent intent = new Intent(this, NoticeListActivity.class);
        intent.putExtra("noticeType", noticeType);
        startActivity(intent);
    }

    private void search() {
        String key = etSearch.getText().toString().trim();
        if ("".equals(key)) {
            lvSearch.setVisibility(View.GONE);
            lvType.setVisibility(View.VISIBLE);
            return;
        }
        try {
            sendGetRequest(BaseUrl.GONGGAO_SEARCH + "?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise()
                    + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser()
                    + "&text=" + URLEncoder.encode(key, "UTF-8"), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONArray array = object.getJSONArray("data");
                        if (array == null) {
                            return false;
                        }
                        typeModels.clear();
                        for (int i = 0; i < array.size(); i++) {
                            NoticeTypeModel model = new NoticeTypeModel();
                            model.parse(array.getJSONObject(i));
                            typeModels.add(model);
                        }
                        typeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        if (array == null) {
                            return false;
                        }
                        String key = etSearch.getText().toString().trim();
                        searchModels.clear();
                        for (int i = 0; i < array.size(); i++) {
                            NoticeSearchModel model = new NoticeSearchModel();
                            model.parse(array.getJSONObject(i));
                            model.setKey(key);
                            searchModels.add(model);
                        }
                        searchAdapter.notifyDataSetChanged();
                        lvType.setVisibility(View.GONE);
                        lvSearch.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            case R.id.tv_search:
                search();
                break;
        }
    }
}
