/*
 * Shows a knowledge-base category tree in KnowLinlayout, loaded once from the materials-type
 * endpoint, plus a name search whose results replace the tree with a list. The isSearch flag
 * records which view is showing. The search icon sets it and shows the list. The back icon and the
 * hardware back key first restore the tree and finish the screen only when no search is showing.
 * Replies reach handleMessage with tag 1 for the tree and tag 2 for search results; tapping a
 * result opens an image viewer or a document viewer depending on its word type.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.KnowSearchModel;
import com.prilavia.w.sassandroid.mode.ZhishikuMulu;
import com.prilavia.w.sassandroid.view.KnowLinlayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ZhishikuActivity extends BaseActivity {
    @ViewFindById(R.id.et_search)
    EditText etSearch;
    @ViewFindById(R.id.lv_notice)
    ListView lvNotice;
    @ViewFindById(R.id.ll_item)
    KnowLinlayout knowLinlayout;
    private KnowSearchAdapter noticeSearchAdapter;
    /**
     * Created in loadView before the adapter, which wraps this same list; search replies clear and
     * refill it in place.
     */
    private List<KnowSearchModel> noticeSearchModels = null;
    @ViewFindById(R.id.tv_shaixuan)
    TextView tvShaixuan;
    /**
     * True while the results list is shown in place of the tree.
     */
    boolean isSearch = false;

    @Override
    public void loadView() {
        noticeSearchModels = new ArrayList<>();
        noticeSearchAdapter = new KnowSearchAdapter(this, noticeSearchModels);
        lvNotice.setAdapter(noticeSearchAdapter);
        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possition, long l) {
                // Word type 3 opens the zoomable image screen, and every other type goes to
                // WordShowView; both get the item's url.
                if(noticeSearchModels.get(possition).getWordType()==3){
                    //图片
                    Intent intent = new Intent(ZhishikuActivity.this, ScaleImageActivity.class);
                    intent.putExtra("url", noticeSearchModels.get(possition).getUrl());
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(ZhishikuActivity.this, WordShowView.class);
                    intent.putExtra("url", noticeSearchModels.get(possition).getUrl());
                    startActivity(intent);
                }

            }
        });

        // The tag 1 reply builds the category tree.
        sendGetRequest("http://203.0.113.10:8909/phone/user/queryTheTypeOfLearningMaterials?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 1);
    }

    @Override
    public Object getView() {
        return R.layout.activity_zhishiku;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Only a code of "0" counts as success; any other reply leaves the tree empty
                    // with no message.
                    if ("0".equals(object.getString("code"))) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        List<ZhishikuMulu> list = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                ZhishikuMulu zhishikuMulu = new ZhishikuMulu();
                                zhishikuMulu.parse(jsonArray.getJSONObject(i), true);
                                list.add(zhishikuMulu);
                            }
                            // Both listener callbacks are empty, so download and turn events from
                            // the tree do nothing here.
                            knowLinlayout.addViews(list, new KnowLinlayout.MyListener() {
                                @Override
                                public void download(int id) {

                                }

                                @Override
                                public void turn(int id) {

                                }
                            }, 0);
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONArray jsonArray = object.getJSONArray("data");


                        // Without a data array, the previous results and the label stay as they
                        // were.
                        if (jsonArray != null) {
                            noticeSearchModels.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                KnowSearchModel noticeModel = new KnowSearchModel();
                                noticeModel.parseZSK(jsonArray.getJSONObject(i));
                                // The search text is read when the reply arrives, so text edited
                                // after tapping search is what each result gets as its key.
                                noticeModel.setKey("" + etSearch.getText().toString());
                                noticeSearchModels.add(noticeModel);

                            }
                            noticeSearchAdapter.notifyDataSetChanged();
                            // An empty data array clears the list and shows the no-match label.
                            if (noticeSearchModels.size() == 0) {
                                tvShaixuan.setText("无匹配内容");
                            } else {
                                tvShaixuan.setText(
                                        "搜素结果");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (isSearch) {
                    isSearch = false;
                    knowLinlayout.setVisibility(View.VISIBLE);
                    lvNotice.setVisibility(View.INVISIBLE);
                    tvShaixuan.setVisibility(View.INVISIBLE);

                } else {
                    finish();
                }

                break;
            case R.id.iv_search:
                // An empty box shows a hint and focuses the field, without switching views or
                // sending a request.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入搜索条件", Toast.LENGTH_SHORT).show();
                    etSearch.requestFocus();
                } else {
                    // The views switch to search mode before the reply arrives, so the list shows
                    // the previous results until the tag 2 reply is handled.
                    isSearch = true;
                    knowLinlayout.setVisibility(View.INVISIBLE);
                    lvNotice.setVisibility(View.VISIBLE);
                    tvShaixuan.setVisibility(View.VISIBLE);
                    sendGetRequest("http://203.0.113.10:8909/phone/user/queryLearningMaterialsByTypeNew?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&learnMaterialsName=" + URLEncoder.encode(etSearch.getText().toString()), 2);

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back icon, so the hardware key also leaves search mode before it leaves the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearch) {
                isSearch = false;
                knowLinlayout.setVisibility(View.VISIBLE);
                lvNotice.setVisibility(View.INVISIBLE);
                tvShaixuan.setVisibility(View.INVISIBLE);

            } else {
                finish();
            }
            return true;
        }
        // Returns true only for back. Other key codes reach the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nothing to do here; loadView has already sent the tree request.
     */
    @Override
    public void initLogic() {
    }

}
