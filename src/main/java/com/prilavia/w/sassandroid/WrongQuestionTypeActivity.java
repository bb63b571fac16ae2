/*
 * Lists the question types for the logged-in user's enterprise. `initLogic` posts the request, and
 * `handleMessage` refills the shared list behind the adapter. The `from` extra is passed unchanged
 * to `QuestionTypeAdapter`.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.QuestionTypeAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionTypeActivity extends BaseActivity {

	@ViewFindById(R.id.lvTypes)
	private ListView lvTypes;

	private List<QuestionType> questionTypeList = new ArrayList<>();
	private QuestionTypeAdapter adapter;

	private int from;

	@Override
	public void loadView() {
		from = getIntent().getIntExtra("from", 0);
		// The adapter holds the same list instance, so it must be changed in place and not
		// replaced.
		adapter = new QuestionTypeAdapter(WrongQuestionTypeActivity.this, questionTypeList, from);
		lvTypes.setAdapter(adapter);
	}

	@Override
	public Object getView() {
		return R.layout.activity_question_type;
	}

	@Override
	public void initLogic() {
		sendPostRequest("http://203.0.113.10/phone/single/obtainquestionType/" + MyApplication.userInfoDetail.getIdEnterprise(), "", 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			JSONObject jsonObject;
			try {
				jsonObject = JSON.parseObject(msg.obj.toString());
				if ("0".equals(jsonObject.getString("code"))) {
					JSONArray dataJsonArray = jsonObject.getJSONArray("data");
					// A reply without a data array leaves the current list unchanged.
					if (dataJsonArray == null) {
						return false;
					}
					// Clearing before refilling keeps a repeated reply from duplicating rows.
					questionTypeList.clear();
					for (int i = 0; i < dataJsonArray.size(); i++) {
						QuestionType qt = new QuestionType();
						qt.parse(dataJsonArray.getJSONObject(i));
						questionTypeList.add(qt);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
		// Parse errors are swallowed, so a bad reply leaves the list as it was.
		return false;
	}

	@Override
	public void click(View view) {
		if (view.getId() == R.id.iv_back) {
			this.finish();
		}
	}

}
