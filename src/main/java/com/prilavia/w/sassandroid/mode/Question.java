/*
 * Models one quiz question and the player's state while answering it. parse turns a fastjson
 * payload into flat strings: option texts and prefixes are joined with underscores, and the
 * indexes of options marked correct are collected in rightList. rightAnswer and answer are taken
 * from the last such option. Fields such as isFirst, status, myAnswer and myAnswers start with
 * fixed defaults and change only through their setters.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Question {
	private Integer id; // 问题ID
	private Integer typeTable; // 题的类型
	private String content; // 题干
	private String contentAttachmentId; // 题干文件ID
	private String options; // 选项
	private String optionPrefix; // 选项前缀
	private String optionsAttachmentId; // 选项文件ID
	private String answer; // 答案
	/**
	 * Index into the underscore-joined options, 0 when no option is marked correct.
	 */
	private int rightAnswer; // 正确选项下标
	/**
	 * Starts empty and receives indexes from parse, which appends without clearing.
	 */
	private List<Integer> rightList = new ArrayList<Integer>();
	private Integer type; // 类型
	private Integer createUserId; // 创建人
	private Date createTime; // 创建时间
	private Date updateTime; // 修改时间
	private boolean isFirst = true;
	private int status = 0;
	/**
	 * -1 until an answer index is set.
	 */
	private int myAnswer = -1;
	private String pcmPlace = null;
	private String source;
	private int praise;
	private int tread;
	private int clickType;
	private String myAnswers = null;

	public void setMyAnswers(String myAnswers) {
		this.myAnswers = myAnswers;
	}

	public String getMyAnswers() {
		return myAnswers;
	}

	public void setRightList(List<Integer> rightList) {
		this.rightList = rightList;
	}

	public List<Integer> getRightList() {
		return rightList;
	}

	public void setTypeTable(Integer typeTable) {
		this.typeTable = typeTable;
	}

	public Integer getTypeTable() {
		return typeTable;
	}

	public void setOptionPrefix(String optionPrefix) {
		this.optionPrefix = optionPrefix;
	}

	public String getOptionPrefix() {
		return optionPrefix;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public int getClickType() {
		return clickType;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getTread() {
		return tread;
	}

	public void setTread(int tread) {
		this.tread = tread;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMyAnswer(int myAnswer) {
		this.myAnswer = myAnswer;
	}

	public int getMyAnswer() {
		return myAnswer;
	}

	public void setPcmPlace(String pcmPlace) {
		this.pcmPlace = pcmPlace;
	}

	public String getPcmPlace() {
		return pcmPlace;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public Integer getId() {
		return id;
	}

	public void setContentAttachmentId(String contentAttachmentId) {
		this.contentAttachmentId = contentAttachmentId;
	}

	public void setOptionsAttachmentId(String optionsAttachmentId) {
		this.optionsAttachmentId = optionsAttachmentId;
	}

	public String getContentAttachmentId() {
		return contentAttachmentId;
	}

	public String getOptionsAttachmentId() {
		return optionsAttachmentId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setRightAnswer(int rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public int getRightAnswer() {
		return rightAnswer;
	}

	/**
	 * The id comes from idtTopic, and the option list arrives as a JSON string under the option
	 * key, which is parsed again into an array.
	 */
	public void parse(JSONObject object) {
		setId(object.getIntValue("idtTopic"));
		setContent(object.getString("content"));
		JSONArray array = JSON.parseArray(object.getString("option"));
		String answer = null;
		String options = "";
		String optionPrefix = "";
		int rightA = 0;
		// Example: options "cat" with prefix A and "dog" with prefix B and type "1" give options
		// "cat_dog", optionPrefix "A_B", answer "dog", rightAnswer 1 and rightList [1]. The last
		// element gets no trailing underscore, so both strings carry the same number of
		// separators.
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			if (i == array.size() - 1) {
				options += obj.getString("content");
				optionPrefix += obj.getString("optionPrefix");
			} else {
				options += obj.getString("content") + "_";
				optionPrefix += obj.getString("optionPrefix") + "_";
			}
			// Only the string "1" counts as correct. With several correct options each index is
			// added to rightList, but answer and rightA end up holding the last one.
			if ("1".equals(obj.getString("type"))) {
				answer = obj.getString("content");
				rightList.add(i);
				rightA = i;
			}
		}

		setAnswer(answer);
		setRightAnswer(rightA);

		setOptions(options);
		setOptionPrefix(optionPrefix);

		// A failure here is printed and swallowed. The id, content, options and answer set above
		// stay, and fields later in this block keep their prior values.
		try {
			setType(object.getIntValue("type"));
			setPcmPlace(object.getString("audio"));
			setSource(object.getString("source"));
			setPraise(object.getIntValue("praise"));
			setTread(object.getIntValue("tread"));
			setClickType(object.getIntValue("clickType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
