/*
 * Builds a two-level menu of question categories: a parent read by parse2(object, type) holds
 * children read by parse. A tag entry comes from the one-argument parse2. Each child carries a
 * questionTypes string naming the category ids it covers.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.MyApplication;

import java.util.ArrayList;
import java.util.List;

//问题分类
public class QuestionType {
	private int id; // 问题ID
	private String title; // 题目
	private String content; // 题干
	private String questionTypes;
	private boolean isParent = false;
	private boolean isBiaoqian = false;

	public void setBiaoqian(boolean isBiaoqian) {
		this.isBiaoqian = isBiaoqian;
	}

	public boolean isBiaoqian() {
		return isBiaoqian;
	}

	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public boolean isParent() {
		return isParent;
	}

	private List<QuestionType> children = new ArrayList<QuestionType>();

	public void setChildren(List<QuestionType> children) {
		this.children = children;
	}

	public List<QuestionType> getChildren() {
		return children;
	}

	public void setQuestionTypes(String questionTypes) {
		this.questionTypes = questionTypes;
	}

	public String getQuestionTypes() {
		return questionTypes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void parse(JSONObject object) {
		setId(object.getIntValue("id"));
		setTitle(object.getString("type"));
		setContent(object.getString("remarks"));
	}

	/**
	 * carId and carName become the parent id and title. When questionType is missing the method
	 * returns before clearing, so earlier children remain.
	 */
	public void parse2(JSONObject object, int type) {
		setId(object.getIntValue("carId"));
		setTitle(object.getString("carName"));
		try {
			JSONArray array = object.getJSONArray("questionType");
			if (array == null) {
				return;
			}
			children.clear();
			int i = 0;
			// For types 3 and 4 a combined entry with id 0 is put first. It takes its
			// questionTypes from MyApplication.userInfoDetail, which must be set before this call.
			if (type == 3 || type == 4) {
				QuestionType sQuestionType = new QuestionType();
				sQuestionType.setId(0);
				sQuestionType.setTitle("综合对战");
				sQuestionType.setContent("多种题型");
				sQuestionType.setQuestionTypes(MyApplication.userInfoDetail.getQuestionTypes());
				children.add(sQuestionType);
			}
			for (; i < array.size(); i++) {
				QuestionType sQuestionType = new QuestionType();
				sQuestionType.parse(array.getJSONObject(i));
				// A child with id 7 gets questionTypes "7", so it covers only itself.
				sQuestionType.setQuestionTypes("" + sQuestionType.getId());
				children.add(sQuestionType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tag entries use idTag and tagName and are marked with isBiaoqian, which separates them from
	 * categories.
	 */
	public void parse2(JSONObject object2) {
		setId(object2.getIntValue("idTag"));
		setTitle(object2.getString("tagName"));
		setBiaoqian(true);
	}
}
