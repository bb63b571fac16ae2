package com.prilavia.w.sassandroid.mode;

/**
 * A question type's answer count and accuracy (the fields of QuestionRecordInfo4 that
 * UserDownAdapter shows).
 */
public class UserDownInfo {
	private String type;// 答题类型
	private Integer questionSum;// 参与答题数量
	private Double accuracy; // 正确率

	public String getType() {
		return type;
	}

	public Integer getQuestionSum() {
		return questionSum;
	}

	public Double getAccuracy() {
		return accuracy;
	}
}
