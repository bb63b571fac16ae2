/*
 * Loads the current user's tags and lists them on a screen titled "业务选择". loadView reads the
 * intent extra "type", sends the query tagged 1 and binds a QuestionTypeAdapter in mode 8 to an
 * empty list. handleMessage refills that same list from the reply's "data" array using parse2 and
 * notifies the adapter. The back button finishes the activity.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.QuestionTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class TiaozhuanTypeActity2 extends BaseActivity {

    @ViewFindById(R.id.lvTypes)
    private ListView gvTypes;
    @ViewFindById(R.id.tv_name)
    private TextView tvName;
    private QuestionTypeAdapter tiaozhuanAdapter;
    private List<QuestionType> tiaozhuanModels;
    int type = 1;


    @Override
    public void loadView() {
        // Falls back to 1 when the intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 1);
        // The adapter gets this list instance, and handleMessage changes it in place, so it is
        // never reassigned.
        tiaozhuanModels = new ArrayList<QuestionType>();
        sendGetRequest("http://203.0.113.10/user/tag/queryAll?userId=" + MyApplication.userId, 1);
        tiaozhuanAdapter = new QuestionTypeAdapter(this, tiaozhuanModels,8);
        gvTypes.setAdapter(tiaozhuanAdapter);
        tvName.setText("业务选择");
    }

    @Override
    public Object getView() {
        return R.layout.activity_question_type;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A reply with no "data" array leaves the current list unchanged and shows the
                // fuwuyichang string as a toast.
                if (jsonArray != null) {
                    // Clearing first means a repeated reply replaces the rows instead of
                    // duplicating them.
                    tiaozhuanModels.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        QuestionType wendaModel = new QuestionType();
                        wendaModel.parse2(jsonArray.getJSONObject(i));
                        tiaozhuanModels.add(wendaModel);
                    }
                    tiaozhuanAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(TiaozhuanTypeActity2.this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A parse failure shows the same service-error toast as a missing "data" array,
                // after printing the trace.
                e.printStackTrace();
                Toast.makeText(TiaozhuanTypeActity2.this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
            }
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
