package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * A department's answer counts, with the keys of QuestionRecordInfo4: questions answered and
 * answered right.
 */
public class QuestionRecordInfo2 {
	private int questionSum;// 参与答题数量
	private int answerTrue; // 正确数量

	public int getQuestionSum() {
		return questionSum;
	}

	public int getAnswerTrue() {
		return answerTrue;
	}

	public void parse(JSONObject object) {
		questionSum = object.getIntValue("questionSum");
		answerTrue = object.getIntValue("answerTrue");
	}
}
