/*
 * Describes one notice category row: icon resource, title, unread count and noticeType, built by
 * the constructor or by parse from a fastjson object.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.R;

public class NoticeTypeModel {
	private int icon;
	private String title;
	private int newMsg;
	private int noticeType;

	public NoticeTypeModel() {

	}

	public NoticeTypeModel(int icon, String title, int newMsg) {
		this.icon = icon;
		this.title = title;
		this.newMsg = newMsg;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public int getNoticeType() {
		return noticeType;
	}	
	
	
	
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	/**
	 * The icon is the same drawable whatever the category. The count value becomes newMsg and is 0
	 * when absent.
	 */
	public void parse(JSONObject object){
		setIcon(R.drawable.hdtz);
		setTitle(object.getString("noticeTypeName"));
		setNewMsg(object.getIntValue("count"));
		setNoticeType(object.getIntValue("noticeType"));
	}
}
