/*
 * Holds a notice or message with its title, text, link URL, type and creation time, and formats
 * that time for display. Two parsers read different payload shapes into the same fields, so
 * callers pick parse or parse2 by the source of the JSON.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Notice {

	private Integer id;// id
	private String noticeTitle;// 标题
	private String noticeText;// 内容
	private String noticeUrl;// 跳转url
	private int noticeType;
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}
	public String getNoticeUrl() {
		return noticeUrl;
	}
	/**
	 * Per-instance formatter used only by getTimeStr, giving year-month-day without a time part.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	// 创建时间
	private Date createTime;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeText() {
		return noticeText;
	}
	public void setNoticeText(String noticeText) {
		this.noticeText = noticeText;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Returns null rather than an empty string when no creation time was parsed or set.
	 */
	public String getTimeStr() {
		if (createTime != null) {
			return sdf.format(createTime);
		}else {
			return null;
		}
	}
	
	public void parse(JSONObject object){
		setId(object.getIntValue("id"));
		setNoticeText(object.getString("noticeText"));
		setNoticeTitle(object.getString("noticeTitle"));
		setCreateTime(object.getDate("createTime"));
		setNoticeUrl(object.getString("noticeUrl"));
		setNoticeType(object.getIntValue("noticeType"));
	}
	/**
	 * Message variant: messageText fills the text and messageType fills the title, while noticeUrl
	 * and noticeType keep whatever they held before.
	 */
	public void parse2(JSONObject object){
		setId(object.getIntValue("id"));
		setNoticeText(object.getString("messageText"));
		setNoticeTitle(object.getString("messageType"));
		setCreateTime(object.getDate("createTime"));
	}
}
