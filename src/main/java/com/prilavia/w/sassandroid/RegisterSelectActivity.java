/*
 * Lets the user pick one entry from a server-supplied list for one registration field: brand, car
 * model, region, dealer or position, chosen by the "from" extra. loadView sets the title and
 * search bar for that kind and sends a GET tagged with the same constant. handleMessage turns the
 * JSON reply into RegisterModel items in models, the list the adapter shows, and switches between
 * the list and the empty image. A tap returns the item's name, plus ids for some kinds, through
 * setResult with from as the result code, then closes the screen. Region and dealer lists can be
 * queried again by text from the search box.
 */
package com.prilavia.w.sassandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.RegisterSelectAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.RegisterModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RegisterSelectActivity extends BaseActivity {

    /**
     * Each constant serves as the value of the "from" extra, the request tag, the handleMessage
     * case and the result code returned to the caller.
     */
    public static final int PINPAI = 1;
    public static final int CHEXING = 2;
    public static final int QUYU = 3;
    public static final int JINGXIAODIAN = 4;
    public static final int ZHIWEI = 5;
    /**
     * Which list this screen shows; set once in loadView and read by the tap, key, reply and click
     * handlers.
     */
    int from = 0;
    /**
     * Taken from the caller's extras and sent, URL-encoded, with every region request.
     */
    String source = "";
    /**
     * Shared with the adapter and refilled in place by each reply, so the adapter must be notified
     * after every change.
     */
    private List<RegisterModel> models;
    private RegisterSelectAdapter adapter;


    @ViewFindById(value = R.id.lv_list)
    ListView lvInfos;

    @ViewFindById(value = R.id.tv_title)
    TextView tvTitle;

    @ViewFindById(value = R.id.et_search)
    EditText etSearch;

    @ViewFindById(value = R.id.tv_shaixuan)
    TextView tvShaixuan;

    @ViewFindById(value = R.id.ll_search)
    LinearLayout llSearch;


    @ViewFindById(value = R.id.iv_none)
    ImageView ivNone;

    @Override
    public void loadView() {
        // A missing extra falls back to PINPAI, the brand list.
        from = getIntent().getIntExtra("from", PINPAI);
        source = getIntent().getStringExtra("source");
        models = new ArrayList<>();
        adapter = new RegisterSelectAdapter(this, models);
        lvInfos.setAdapter(adapter);
        lvInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Region and dealer picks both return the item id under departmentId. For dealers
                // that id comes from the reply's id field, and for regions from idsDepartment.
                if (from == JINGXIAODIAN || from == QUYU) {
                    intent.putExtra("result", models.get(i).getName());
                    intent.putExtra("departmentId", models.get(i).getId());

                } else if (from == ZHIWEI) {
                    intent.putExtra("result", models.get(i).getName());
                    intent.putExtra("roleId", models.get(i).getId());
                    intent.putExtra("userType", models.get(i).getUserType());
                } else {
                    intent.putExtra("result", models.get(i).getName());
                }
                // from is the result code, so the caller can tell which field the answer belongs
                // to.
                setResult(from, intent);
                finish();
            }
        });

        // The search bar and filter label are shown only for region and dealer, the two kinds that
        // take a text query.
        switch (from) {
            case PINPAI:
                llSearch.setVisibility(View.GONE);
                tvShaixuan.setVisibility(View.GONE);
                tvTitle.setText("品牌选择");
                sendGetRequest("http://203.0.113.10/phone/user/register/source?enterpriseId=1", PINPAI);
                break;
            case CHEXING:
                llSearch.setVisibility(View.GONE);
                tvShaixuan.setVisibility(View.GONE);
                tvTitle.setText("车型选择");
                sendGetRequest("http://203.0.113.10/phone/user/register/car?enterpriseId=1", CHEXING);
                break;
            case QUYU:
                llSearch.setVisibility(View.VISIBLE);
                tvShaixuan.setVisibility(View.VISIBLE);
                tvTitle.setText("大区选择");
                // The region list is limited to the source passed in by the caller.
                sendGetRequest("http://203.0.113.10/phone/user/register/sourceDepartments?enterpriseId=1&source=" + URLEncoder.encode(source), QUYU);
                break;
            case JINGXIAODIAN:
                llSearch.setVisibility(View.VISIBLE);
                tvShaixuan.setVisibility(View.VISIBLE);
                tvTitle.setText("经销店选择");
                // Dealers are first loaded without a name filter.
                sendGetRequest("http://203.0.113.10/phone/audit/isShop", JINGXIAODIAN);
                break;
            case ZHIWEI:
                llSearch.setVisibility(View.GONE);
                tvShaixuan.setVisibility(View.GONE);
                tvTitle.setText("职位选择");
                sendGetRequest("http://203.0.113.10/phone/user/register/roleList?enterpriseId=1", ZHIWEI);
                break;
        }

        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // Acts only when the Enter key is released, so one press runs one search rather
                // than one on key down and another on key up.
                if (arg1 == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_UP) {
                    // 隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),

                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Runs the same queries as the search icon in click, adding the dealer-name or
                    // region-name filter URL-encoded; Enter does nothing for the other kinds.
                    if (from == JINGXIAODIAN) {
                        try {
                            sendGetRequest("http://203.0.113.10/phone/audit/isShop?dealerName=" + URLEncoder.encode(etSearch.getText().toString()), JINGXIAODIAN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (from == QUYU) {
                        sendGetRequest("http://203.0.113.10/phone/user/register/sourceDepartments?enterpriseId=1&source=" + URLEncoder.encode(source) + "&departmentName=" +
                                URLEncoder.encode(etSearch.getText().toString()), QUYU);

                    }

                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;

            }

        });
    }

    @Override
    public void initLogic() {


    }

    @Override
    public Object getView() {
        return R.layout.activity_register_select;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Brand replies hold plain strings, so brand items get a name but no id.
            case PINPAI:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    // In every case only code "0" changes the list. A null data array returns
                    // early and leaves the old list and visibility as they were, while an empty
                    // array clears the list.
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray == null) {
                            return false;
                        }
                        // Cleared just before refilling, so a new search replaces the previous
                        // results instead of adding to them.
                        models.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RegisterModel model = new RegisterModel();
                            model.setName(jsonArray.getString(i));
                            models.add(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHEXING:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray == null) {
                            return false;
                        }
                        models.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RegisterModel model = new RegisterModel();
                            // Car items take carName and id.
                            model.setName(jsonArray.getJSONObject(i).getString("carName"));
                            model.setId(jsonArray.getJSONObject(i).getIntValue("id"));
                            models.add(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case QUYU:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray == null) {
                            return false;
                        }
                        models.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RegisterModel model = new RegisterModel();
                            // Region items take departmentName and idsDepartment.
                            model.setName(jsonArray.getJSONObject(i).getString("departmentName"));
                            model.setId(jsonArray.getJSONObject(i).getIntValue("idsDepartment"));
                            models.add(model);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case JINGXIAODIAN:
                //经销店选择
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray == null) {
                            return false;
                        }
                        models.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RegisterModel model = new RegisterModel();
                            // Dealer items take dealerName and id.
                            model.setName(jsonArray.getJSONObject(i).getString("dealerName"));
                            model.setId(jsonArray.getJSONObject(i).getIntValue("id"));
                            models.add(model);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ZHIWEI:
                //职位
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray == null) {
                            return false;
                        }
                        models.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RegisterModel model = new RegisterModel();
                            // Position items also keep userType, which the tap handler returns
                            // with roleId.
                            model.setName(jsonArray.getJSONObject(i).getString("roleName"));
                            model.setId(jsonArray.getJSONObject(i).getIntValue("idsRole"));
                            model.setUserType(jsonArray.getJSONObject(i).getString("userType"));
                            models.add(model);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
        // Runs after every reply that reaches it, including non-zero codes and caught parse
        // errors, so the view matches what models holds. For example, a search that returns an
        // empty array clears models to size 0: the empty image appears and the list becomes
        // INVISIBLE but keeps its layout space.
        if (models.size() == 0) {
            adapter.notifyDataSetChanged();
            ivNone.setVisibility(View.VISIBLE);
            lvInfos.setVisibility(View.INVISIBLE);
        } else {
            adapter.notifyDataSetChanged();
            ivNone.setVisibility(View.GONE);
            lvInfos.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The search icon runs the same filtered query as Enter in the search box and does
            // nothing for kinds without search.
            case R.id.iv_search:
                //搜索
                if (from == JINGXIAODIAN) {
                    try {
                        sendGetRequest("http://203.0.113.10/phone/audit/isShop?dealerName=" + URLEncoder.encode(etSearch.getText().toString()), JINGXIAODIAN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (from == QUYU) {
                    sendGetRequest("http://203.0.113.10/phone/user/register/sourceDepartments?enterpriseId=1&source=" + URLEncoder.encode(source) + "&departmentName=" +
                            URLEncoder.encode(etSearch.getText().toString()), QUYU);

                }
                break;
        }
    }
}
