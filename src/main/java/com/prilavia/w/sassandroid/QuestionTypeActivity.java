/*
 * Shows a list of question types, with the "from" extra deciding the source. Values 7 and 9 build
 * fixed local lists and set the title; any other value fetches types from the server. Server
 * results fill both the displayed questionTypeList and questionTypeList2. questionTypeList2 lets a
 * back press restore the top level while adapter.isErji() is true.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.QuestionTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeActivity extends BaseActivity {
    @ViewFindById(R.id.lvTypes)
    private ListView lvTypes;
    private List<QuestionType> questionTypeList = new ArrayList<>();
    /**
     * Copy of the server's top-level types, used to refill questionTypeList when back is pressed
     * while isErji() is true.
     */
    private List<QuestionType> questionTypeList2 = new ArrayList<>();
    private QuestionTypeAdapter adapter;
    /**
     * The "from" extra, defaulting to 0; it is also passed to the adapter and to each parse2 call.
     */
    private int from;

    @Override
    public void loadView() {
        from = getIntent().getIntExtra("from", 0);
        // The adapter holds questionTypeList itself, so later changes to the list need only
        // notifyDataSetChanged.
        adapter = new QuestionTypeAdapter(this, questionTypeList, from);
        lvTypes.setAdapter(adapter);
        // Local entries with ids 1 and 2, with no server request.
        if (from == 7) {
            QuestionType questionType = new QuestionType();
            questionType.setId(1);
            questionType.setTitle(getResources().getString(R.string.string89));
            questionType.setContent("展示训练场、每日一练、竞技场、入店认证考试和专项考试的错题");
            questionTypeList.add(questionType);
            QuestionType questionType1 = new QuestionType();
            questionType1.setId(2);
            questionType1.setTitle(getResources().getString(R.string.string91));
            questionType1.setContent(getResources().getString(R.string.string92));
            questionTypeList.add(questionType1);
            ((TextView) findViewById(R.id.tv_name)).setText(getResources().getString(R.string.string25));
        } else if(from==9){
            // Three local entries with ids 1 to 3 and titles only.
            QuestionType questionType = new QuestionType();
            questionType.setId(1);
            questionType.setTitle("题型练习");
            questionTypeList.add(questionType);
            QuestionType questionType1 = new QuestionType();
            questionType1.setId(2);
            questionType1.setTitle("学习资料");
            questionTypeList.add(questionType1);
            QuestionType questionType2 = new QuestionType();
            questionType2.setId(3);
            questionType2.setTitle("学习网站");
            questionTypeList.add(questionType2);
            ((TextView) findViewById(R.id.tv_name)).setText("个人练习");
        }else {
            // Uses the enterprise id from MyApplication.userInfoDetail; the reply is handled as
            // code 1.
            sendGetRequest("http://203.0.113.10/user/tag/queryQuestionType?userId=" + MyApplication.userId + "&enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 1);
        }

    }

    @Override
    public Object getView() {
        return R.layout.activity_question_type;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // For server-backed lists, back restores the top level while isErji() is true;
                // otherwise it closes the screen.
                if (from != 7 && from != 9&&adapter!=null&&adapter.isErji()) {
                    questionTypeList.clear();
                    questionTypeList.addAll(questionTypeList2);
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray questionTypeArray = jsonObject.getJSONArray("data");
                        // A missing data array leaves the current list untouched.
                        if (questionTypeArray == null) {
                            return false;
                        }
                        questionTypeList.clear();
                        QuestionType questionType;
                        for (int i = 0; i < questionTypeArray.size(); i++) {
                            questionType = new QuestionType();
                            // Each server entry is marked as a parent before parse2 fills it using
                            // the from value.
                            questionType.setParent(true);
                            questionType.parse2(questionTypeArray.getJSONObject(i), from);
                            questionTypeList.add(questionType);
                            questionTypeList2.add(questionType);
                        }
                        // The adapter sees the new entries only after this notify.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
                break;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the top level is restored; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && from != 7 && from != 9&&adapter!=null&&adapter.isErji()) {
            if (adapter != null && adapter.isErji()) {
                questionTypeList.clear();
                questionTypeList.addAll(questionTypeList2);
                adapter.notifyDataSetChanged();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
