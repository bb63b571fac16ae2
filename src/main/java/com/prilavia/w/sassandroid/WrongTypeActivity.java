/*
 * Shows a list of WrongType entries fetched from the server for the current user. loadView builds
 * a WrongTypeAdapter over the shared models list. onResume issues a GET request tagged with code
 * 1. handleMessage case 1 refills models from the reply and notifies the adapter.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.WrongTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.WrongType;

import java.util.ArrayList;
import java.util.List;

public class WrongTypeActivity extends BaseActivity {
    @ViewFindById(R.id.lv_types)
    ListView listView;
    List<WrongType> models = new ArrayList<>();
    WrongTypeAdapter adapter;
    /**
     * Read once from the launching intent, defaulting to false, and only handed to the adapter.
     */
    boolean isPractice;
    @Override
    public void loadView() {
        isPractice = getIntent().getBooleanExtra("isPractice", false);
        adapter = new WrongTypeAdapter(this, models, isPractice);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than loadView, so the list is fetched again every time the
        // activity comes back to the foreground.
        sendGetRequest("http://203.0.113.10/phone/wrong/book/userBrandWrongDirectory?userId="+ MyApplication.userId, 1);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_wrong_type;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Only code "0" counts as success. Any other code, or a parse error caught
                    // below, shows the R.string.fuwuyichang toast.
                    if("0".equals(object.getString("code"))){
                        JSONArray list = object.getJSONArray("data");
                        // Cleared before refilling, so a reply after a later resume replaces the
                        // entries rather than appending to them. The adapter was built over this
                        // same list object.
                        models.clear();
                        for (int i = 0; i < list.size(); i++) {
                            WrongType wrongType = new WrongType();
                            wrongType.parse(list.getJSONObject(i));
                            models.add(wrongType);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }
}
