/*
 * Loads the learning materials of one type and shows them in a list, where tapping a row opens
 * WordShowView with that row's url and title. loadView reads the typeId and title extras, binds
 * the adapter to noticeTypeModels and sends a GET request with request code 1. handleMessage
 * handles the reply with that same code, parsing the JSON and refilling the shared list in place.
 * The list and adapter must exist before any reply arrives, which loadView ensures by creating
 * them before sending the request.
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
import com.prilavia.w.sassandroid.adapter.KnowTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.KnowTypeModel;

import java.util.ArrayList;
import java.util.List;

public class KnowDetailActivity extends BaseActivity {

    @ViewFindById(R.id.tv_title)
    TextView tvTitle;
    @ViewFindById(R.id.lv_type)
    ListView lvType;

    private KnowTypeAdapter noticeTypeAdapter;
    private List<KnowTypeModel> noticeTypeModels = null;

    @Override
    public void loadView() {
        // A missing extra gives typeId 0, which is then sent in the query as typeId=0.
        int typeId = getIntent().getIntExtra("typeId", 0);
        String title = getIntent().getStringExtra("title");
        // The adapter keeps this same list instance, so handleMessage must clear and refill it
        // rather than assign a new list, or notifyDataSetChanged would show nothing new.
        noticeTypeModels = new ArrayList<>();
        noticeTypeAdapter = new KnowTypeAdapter(this, noticeTypeModels);
        lvType.setAdapter(noticeTypeAdapter);
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KnowDetailActivity.this,WordShowView.class);
                // position indexes noticeTypeModels directly, which holds because the adapter is
                // backed by this very list.
                intent.putExtra("url",noticeTypeModels.get(position).getUrl());
                intent.putExtra("title",noticeTypeModels.get(position).getTitle());
                startActivity(intent);
            }
        });
        // Concatenating with "" means a missing title is shown as the text "null" rather than
        // causing an error.
        tvTitle.setText(""+title);
        // Reads MyApplication.userInfoDetail, so it must already be set before this screen opens;
        // code 1 is the value handleMessage checks for.
        sendGetRequest("http://203.0.113.10/phone/user/queryLearningMaterialsByType?enterpriseId=" +
                MyApplication.userInfoDetail.getIdEnterprise() + "&typeId="+typeId, 1);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_know_detail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                JSONObject object = JSON.parseObject(msg.obj.toString());
                // Only code "0" counts as success; any other code, or a missing data array, leaves
                // the current rows on screen unchanged.
                if ("0".equals(object.getString("code"))) {
                    JSONArray array = object.getJSONArray("data");
                    if (array != null) {
                        noticeTypeModels.clear();
                        for (int i = 0; i < array.size(); i++) {
                            KnowTypeModel noticeTypeModel = new KnowTypeModel();
                            noticeTypeModel.parse2(array.getJSONObject(i));
                            noticeTypeModels.add(noticeTypeModel);
                        }
                        noticeTypeAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Any parse failure, such as a non-JSON body or a null msg.obj, is only logged and
                // the list keeps its old contents.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void click(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
