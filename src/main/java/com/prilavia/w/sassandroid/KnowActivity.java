/*
 * Knowledge-base screen where two lists share one area. lvType holds the material types loaded at
 * start (tag 1), and lvNotice holds search results (tag 2). Tapping a type opens
 * KnowDetailActivity with its id and title, and tapping a result opens WordShowView with its url
 * and title. Searching swaps to the result list and sets the title to "返回". The back button reads
 * that title to decide whether to return to the type list or finish.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.KnowSearchAdapter;
import com.prilavia.w.sassandroid.adapter.KnowTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.KnowSearchModel;
import com.prilavia.w.sassandroid.mode.KnowTypeModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class KnowActivity extends BaseActivity {

    @ViewFindById(R.id.et_search)
    EditText etSearch;
    @ViewFindById(R.id.tv_title)
    TextView tvTitle;

    @ViewFindById(R.id.lv_type)
    ListView lvType;
    @ViewFindById(R.id.tv_shaixuan)
    TextView tvShaixuan;

    @ViewFindById(R.id.lv_notice)
    ListView lvNotice;

    private KnowTypeAdapter noticeTypeAdapter;
    private KnowSearchAdapter noticeSearchAdapter;

    private List<KnowTypeModel> noticeTypeModels = null;
    private List<KnowSearchModel> noticeSearchModels = null;

    @Override
    public void loadView() {
        // Both model lists are created once here. handleMessage later clears and refills these
        // same objects instead of replacing them, then notifies the adapters.
        noticeTypeModels = new ArrayList<>();
        noticeTypeAdapter = new KnowTypeAdapter(this, noticeTypeModels);
        lvType.setAdapter(noticeTypeAdapter);

        noticeSearchModels = new ArrayList<>();
        noticeSearchAdapter = new KnowSearchAdapter(this,noticeSearchModels);
        lvNotice.setAdapter(noticeSearchAdapter);


        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(KnowActivity.this, KnowDetailActivity.class);
                // Click position i indexes the model list directly, so the list and the adapter
                // rows must stay in the same order.
                intent.putExtra("typeId", noticeTypeModels.get(i).getId());
                intent.putExtra("title", noticeTypeModels.get(i).getTitle());
                startActivity(intent);
            }
        });
        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(KnowActivity.this, WordShowView.class);
                intent.putExtra("url", noticeSearchModels.get(i).getUrl());
                intent.putExtra("title", noticeSearchModels.get(i).getTitle());
                startActivity(intent);
            }
        });

        String url = "http://203.0.113.10/phone/user/queryPadtumType?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise();
        sendGetRequest(url, 1);
    }

    @Override
    public Object getView() {
        return R.layout.activity_know;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject result = JSON.parseObject(msg.obj.toString());
                    // Types are replaced only when the code is the string "0". A null data array
                    // returns early and keeps the previous rows.
                    if ("0".equals(result.getString("code"))) {
                        JSONArray resultData = result.getJSONArray("data");
                        if (resultData == null) return false;
                        noticeTypeModels.clear();
                        for (int i = 0; i < resultData.size(); i++) {
                            KnowTypeModel model = new KnowTypeModel();
                            model.parse(resultData.getJSONObject(i));
                            noticeTypeModels.add(model);
                        }
                        noticeTypeAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject result = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(result.getString("code"))) {
                        JSONObject resultData = result.getJSONObject("data");
                        if (resultData == null) return false;
                        noticeSearchModels.clear();
                        // Website results are placed before Datum results. A missing array just
                        // skips its loop, so two websites and three datum entries give five rows,
                        // with the websites at positions 0 and 1.
                        JSONArray websiteArray = resultData.getJSONArray("Website");
                        for (int i = 0; websiteArray != null && i < websiteArray.size(); i++) {
                            KnowSearchModel model = new KnowSearchModel();
                            model.parseWeb(websiteArray.getJSONObject(i));
                            // The highlight key is read from the search field when the reply
                            // arrives, not when the request was sent.
                            model.setKey("" + etSearch.getText().toString());
                            noticeSearchModels.add(model);
                        }
                        JSONArray datumArray = resultData.getJSONArray("Datum");
                        for (int i = 0; datumArray != null && i < datumArray.size(); i++) {
                            KnowSearchModel model = new KnowSearchModel();
                            model.parse(datumArray.getJSONObject(i));
                            model.setKey("" + etSearch.getText().toString());
                            noticeSearchModels.add(model);
                        }
                        noticeSearchAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false marks the message as unhandled by this callback, as Handler.Callback
        // defines.
        return false;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The title text doubles as the view state: "返回" means the result list is showing.
                if ("返回".equals(tvTitle.getText().toString())) {
                    tvTitle.setText("知识库");
                    lvType.setVisibility(View.VISIBLE);
                    lvNotice.setVisibility(View.INVISIBLE);
                    tvShaixuan.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_search:
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入筛选条件", Toast.LENGTH_SHORT).show();
                    etSearch.requestFocus();
                    return;
                }
                // The result list is shown before the reply arrives, so earlier results stay
                // visible until the new reply replaces them.
                lvType.setVisibility(View.INVISIBLE);
                lvNotice.setVisibility(View.VISIBLE);
                tvShaixuan.setVisibility(View.VISIBLE);
                tvTitle.setText("返回");
                // The filter text is encoded with the one-argument URLEncoder.encode, which uses
                // the platform default charset, and the request is tagged 2.
                String url = "http://203.0.113.10/phone/user/queryLearningMaterials?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise()
                        + "&name=" + URLEncoder.encode(etSearch.getText().toString());
                sendGetRequest(url, 2);
                break;

        }

    }


}
