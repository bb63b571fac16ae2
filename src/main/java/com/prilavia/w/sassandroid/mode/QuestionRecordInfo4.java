/*
 * Holds one user's answering statistics: identity, department, answer type, number of sessions,
 * correct count and accuracy, all filled by parse. The index and right fields are extra state that
 * parse never touches and that only their setters change.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

public class QuestionRecordInfo4 {

	private String userId;// 用户编号
	private String name; // 用户名字
	private String departmentName;// 部门
	private String type;// 答题类型
	private Integer questionSum;// 参与答题数量（场次）
	private Integer answerTrue; // 正确数量
	/**
	 * Boxed, yet parse stores 0.0 for a missing accuracy because getDoubleValue defaults to zero.
	 */
	private Double accuracy; // 正确率
	private int index;
	private boolean right;
	
	
	public void setRight(boolean right) {
		this.right = right;
	}
	public boolean isRight() {
		return right;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getIndex() {
		return index;
	}
	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public Integer getAnswerTrue() {
		return answerTrue;
	}

	public void setAnswerTrue(Integer answerTrue) {
		this.answerTrue = answerTrue;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getQuestionSum() {
		return questionSum;
	}

	public void setQuestionSum(Integer questionSum) {
		this.questionSum = questionSum;
	}
	
	/**
	 * questionSum and answerTrue use getInteger and stay null when their keys are missing, unlike
	 * accuracy, so code that unboxes them must allow for null.
	 */
	public void parse(JSONObject object){
		setDepartmentName(object.getString("departmentName"));
		setAccuracy(object.getDoubleValue("accuracy"));
		setType(object.getString("type"));
		setQuestionSum(object.getInteger("questionSum"));
		setAnswerTrue(object.getInteger("answerTrue"));
		setName(object.getString("name"));
		setUserId(object.getString("userId"));
	}
}
