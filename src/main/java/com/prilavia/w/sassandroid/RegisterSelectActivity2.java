/*
 * Lets the user choose several car models from the server list and returns them together. loadView
 * requests the list only when the "from" extra is CHEXING; with the default of 1 the list stays
 * empty. Tapping an item flips its selected flag in models, the list the adapter shows. The
 * confirm button joins the selected ids and names into comma-separated strings and returns them
 * through setResult with from as the result code.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.RegisterSelectAdapter2;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.RegisterModel;

import java.util.ArrayList;
import java.util.List;

public class RegisterSelectActivity2 extends BaseActivity {

    public static final int CHEXING = 2;
    /**
     * Serves as both request kind and result code; only CHEXING sends a request.
     */
    int from = 0;
    String source = "";
    private List<RegisterModel> models;
    private RegisterSelectAdapter2 adapter;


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
        from = getIntent().getIntExtra("from", 1);
        source = getIntent().getStringExtra("source");
        models = new ArrayList<>();
        adapter = new RegisterSelectAdapter2(this, models);
        lvInfos.setAdapter(adapter);
        lvInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tap toggles selection instead of returning, so any number of items can be
                // marked before confirming.
                if (models.get(i).isSelected()) {
                    models.get(i).setSelected(false);
                    adapter.notifyDataSetChanged();
                } else {
                    models.get(i).setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        switch (from) {
            case CHEXING:
                llSearch.setVisibility(View.GONE);
                tvShaixuan.setVisibility(View.GONE);
                tvTitle.setText("车型选择");
                sendGetRequest("http://203.0.113.10/phone/user/register/car?enterpriseId=1", CHEXING);
                break;

        }

    }

    @Override
    public void initLogic() {


    }

    @Override
    public Object getView() {
        return R.layout.activity_register_select2;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CHEXING:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Non-zero codes and a null data array leave models as it was; otherwise
                        // it is cleared and refilled with carName and id.
                        if (jsonArray == null) {
                            return false;
                        }
                        models.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RegisterModel model = new RegisterModel();
                            model.setName(jsonArray.getJSONObject(i).getString("carName"));
                            model.setId(jsonArray.getJSONObject(i).getIntValue("id"));
                            models.add(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        // An empty list shows the image and removes the list from the layout with GONE.
        if (models.size() == 0) {
            ivNone.setVisibility(View.VISIBLE);
            lvInfos.setVisibility(View.GONE);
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
            case R.id.btn_sure:
                Intent intent = new Intent();

                String result = "";
                String carId = "";
                // Both strings are built in one pass, so the n-th id belongs to the n-th name.
                // Each selected item except the last one in models gets a trailing comma. For
                // example, ids 3, 5 and 7 with 3 and 5 selected give "3,5,", which the trim below
                // turns into "3,5".
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).isSelected()) {
                        if (i == models.size() - 1) {
                            carId += models.get(i).getId();
                            result += models.get(i).getName();
                        } else {
                            carId += models.get(i).getId() + ",";
                            result += models.get(i).getName() + ",";
                        }
                    }

                }
                // Both strings gain commas together, so one check trims both.
                if (carId.endsWith(",")) {
                    carId = carId.substring(0, carId.length() - 1);
                    result = result.substring(0, result.length() - 1);
                }

                // With nothing selected carId stays empty and no result is set, so the screen
                // closes and the caller gets the default cancelled result.
                if (!"".equals(carId)) {
                    intent.putExtra("result", result);
                    intent.putExtra("carId", carId);
                    setResult(from, intent);
                }

                finish();
                break;
        }
    }
}
