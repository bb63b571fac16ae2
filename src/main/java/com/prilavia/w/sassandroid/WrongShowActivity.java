/*
 * Shows the user's wrongly answered questions of one type for read-only review. `loadView`
 * requests the full wrong-answer list, and `handleMessage` case 1 stores each question with the
 * answer the user gave before. `updateQView` draws that answer with options disabled, and `click`
 * moves through the list. Nothing is recorded or uploaded here. Finishing or leaving only closes
 * the activity, or reopens it for another pass.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.constants.AudioConstant;
import com.prilavia.w.sassandroid.mode.ExamResultInfoQ;
import com.prilavia.w.sassandroid.mode.Question;
import com.prilavia.w.sassandroid.view.DialogPracticeUtil;
import com.prilavia.w.sassandroid.view.QOpitionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WrongShowActivity extends BaseActivity {

	@ViewFindById(R.id.btn_xiayi)
	Button btnXiaYi;
	@ViewFindById(R.id.btn_shangyi)
	Button btnShangyi;
	int questionTypeId;
	@ViewFindById(R.id.question_view)
	QOpitionView questionOpitionView;
	@ViewFindById(R.id.ll_question_content)
	LinearLayout llContent;
	@ViewFindById(R.id.tv_question_content)
	TextView tvContent;
	@ViewFindById(R.id.tv_question_zuozhe)
	TextView tvZuozhe;
	@ViewFindById(R.id.tv_question_index)
	TextView tvIndex;
	@ViewFindById(R.id.tv_name)
	TextView tvName;
	@ViewFindById(R.id.text_no)
	TextView tvNo;

	@ViewFindById(R.id.iv_audio)
	ImageView ivAudio;
	private int pbTimeTj = 0;// 答题时间
	private int questionNum;
	private int doIndex;// 当前做到第几题
	int curentQuestionId = 0;
	private int answerIndex;// 做到第几题

	private List<Question> questions = new ArrayList<>();

	@Override
	public void loadView() {

		// Navigation and content stay hidden until the list arrives.
		btnShangyi.setVisibility(View.INVISIBLE);
		btnXiaYi.setVisibility(View.INVISIBLE);
		llContent.setVisibility(View.INVISIBLE);
		ivAudio.setVisibility(View.INVISIBLE);

		tvName.setText(getResources().getString(R.string.string89));
		questionTypeId = getIntent().getIntExtra("questionTypeId", 0);

		// Options are disabled in `updateQView`, so the listener has nothing to record.
		questionOpitionView.setViewListener(new QOpitionView.ViewListener() {
			@Override
			public void listen(Map<String, Integer> map, boolean checkSuccess, boolean isMany) {
			}
		});

		examResultInfoQ.setUserId(MyApplication.userId);
		// `examResultInfoQ` is filled here but never sent from this activity.
		examResultInfoQ.setType(4);

		// First button restarts the review with the same type and closes this one; second just
		// closes.
		dialogPracticeUtil = new DialogPracticeUtil(WrongShowActivity.this, getResources().getString(R.string.chongxinhuigu), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WrongShowActivity.this, WrongShowActivity.class);
				intent.putExtra("questionTypeId", questionTypeId);
				startActivity(intent);
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Request code 1 routes the reply to case 1 of `handleMessage`.
		sendGetRequest("http://203.0.113.10/phone/wrong/book/list?userId=" + MyApplication.userId
				+ "&page=0&size=100000&brandId=" + questionTypeId, 1);
	}

	@Override
	public Object getView() {
		return R.layout.activity_practice;
	}

	@Override
	public void initLogic() {
		// Each sound id returned by `soundPool.load` is stored in `audioMap` under its
		// `AudioConstant` key.
		audioMap.put(AudioConstant.ANSWER_RIGHT, soundPool.load(this, R.raw.answer_right, 1));
		audioMap.put(AudioConstant.ANSWER_WRONG, soundPool.load(this, R.raw.answer_wrong, 1));
		audioMap.put(AudioConstant.BTN_CLICK, soundPool.load(this, R.raw.btn_press, 1));
		audioMap.put(AudioConstant.TIME_DOWN, soundPool.load(this, R.raw.time_down, 1));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			JSONObject jsonObject;
			try {
				jsonObject = JSON.parseObject(msg.obj.toString());
				if ("0".equals(jsonObject.getString("code"))) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					// 记录当前答题几题
					doIndex = 0;
					// Both indices restart at the first question before the list is filled.
					currentIndex = 0;
					JSONArray listArray = dataJsonObject.getJSONArray("list");
					for (int i = 0; i < listArray.size(); i++) {
						JSONObject item = listArray.getJSONObject(i);
						Question q = new Question();
						q.parse(item.getJSONObject("topic"));
						// `answerAnyChoose` is the answer string the user gave before;
						// `updateQView` marks it on the options.
						q.setMyAnswers(item.getString("answerAnyChoose"));
						questions.add(q);
					}
					questionNum = questions.size();
					// With an empty list, `updateQView` returns early and only the "no questions"
					// text is shown.
					updateQView();

					if (questions.size() > 0) {// 有题目则显示content
						btnShangyi.setVisibility(View.VISIBLE);
						btnXiaYi.setVisibility(View.VISIBLE);
						llContent.setVisibility(View.VISIBLE);
					} else {
						tvNo.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(WrongShowActivity.this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(WrongShowActivity.this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			dialogPracticeUtil.showNormalDialog();
			break;
		default:
			break;
		}
		return false;
	}

	int currentIndex;// 当前题目下标

	public void updateQView() {
		try {
			// Guards against an empty list and against indices moved out of range.
			if (currentIndex < 0 || currentIndex > questions.size() - 1) {
				return;
			}
			if (questions.get(currentIndex).getSource() != null && !"".equals(questions.get(currentIndex).getSource())) {
				tvZuozhe.setVisibility(View.VISIBLE);
				tvZuozhe.setText("—— 来自" + questions.get(currentIndex).getSource());
			} else {
				tvZuozhe.setVisibility(View.GONE);
			}
			curentQuestionId = questions.get(currentIndex).getId();
			tvIndex.setText((doIndex + 1) + "/" + questionNum);

			String add = "";
			// More than one right option labels the question multi-choice. No confirm button is
			// involved, since nothing is answered here.
			if (questions.get(currentIndex).getRightList().size() > 1) {
				add = "(多选)";
			} else {
				add = "(单选)";
			}
			tvContent.setText((doIndex + 1) + "、" + questions.get(currentIndex).getContent() + add);

			questionOpitionView.removeViews();
			questionOpitionView.addOption(questions.get(currentIndex).getOptions().split("_"), questions.get(currentIndex).getRightList());
			if (!TextUtils.isEmpty(questions.get(currentIndex).getMyAnswers())) {
				// Marks the stored earlier answer against the right options, when one was
				// returned.
				questionOpitionView.changeResult(questions.get(currentIndex).getMyAnswers());
			}
			// Disabling the options keeps the review read-only.
			questionOpitionView.changeEnable(false);
			questionOpitionView.invalidate();
		} catch (Exception e) {
		}
	}

	@Override
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_xiayi:
			// On the last question, "next" opens the review-again dialog. Otherwise it advances
			// with no answered check.
			if ((doIndex + 1) == questionNum) {// 最后一题显示交卷dialog
				dialogPracticeUtil.showNormalDialog();
			} else if (!(currentIndex == questions.size() - 1)) {
				currentIndex++;
				doIndex++;
				// 切换题目
				updateQView();
			}
			break;
		case R.id.btn_shangyi:
			// Already at the first question; nothing to go back to.
			if (currentIndex == 0) {
				break;
			}
			currentIndex--;
			doIndex--;
			// 切换题目
			updateQView();

			break;
		case R.id.iv_back:
			// Confirming exit simply closes; there is no result to upload.
			exitDialog = new DialogPracticeUtil(WrongShowActivity.this, getResources().getString(R.string.string68), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.cancleNormalDialog();
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.cancleNormalDialog();
				}
			});
			exitDialog.showNormalDialog();
			break;
		default:
			break;
		}
	}

	DialogPracticeUtil dialogPracticeUtil;
	DialogPracticeUtil exitDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	ExamResultInfoQ examResultInfoQ = new ExamResultInfoQ();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key gets the same exit dialog as the back icon and is consumed by
		// returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog = new DialogPracticeUtil(WrongShowActivity.this, getResources().getString(R.string.string68), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.cancleNormalDialog();
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.cancleNormalDialog();
				}
			});
			exitDialog.showNormalDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
