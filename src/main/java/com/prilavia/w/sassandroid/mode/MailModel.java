/*
 * Holds one redeemable catalog item: name, point price, sold count, image, id, status and
 * changeLevel. It is filled either by the constructors or from a fastjson object through parse,
 * whose keys differ from the field names.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

public class MailModel {
	private String name;// 商品名称
	private int point; // 积分
	private int buys;// 多少人购买
	private String photo;// 图片url
	private int id;
	private int status;

	private String changeLevel;
	public MailModel(String name, int point, int buys, String photo) {
		this.name = name;
		this.point = point;
		this.buys = buys;
		this.photo = photo;
	}

	public MailModel(String name, int point, int buys, String photo, int status) {
		this.name = name;
		this.point = point;
		this.buys = buys;
		this.photo = photo;
		this.status = status;
	}

	public MailModel() {

	}

	public void setChangeLevel(String changeLevel) {
		this.changeLevel = changeLevel;
	}

	public String getChangeLevel() {
		return changeLevel;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getBuys() {
		return buys;
	}

	public void setBuys(int buys) {
		this.buys = buys;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Maps server keys onto fields: productName to name, sold to buys, price to point, with
	 * getIntValue giving 0 for a missing number. The icon value is a comma list of which only the
	 * first entry is kept, so "a.jpg,b.jpg" gives photo "a.jpg". A missing or empty icon leaves
	 * photo as it was.
	 */
	public void parse(JSONObject object){
		setId(object.getIntValue("id"));
		setName(object.getString("productName"));
		setBuys(object.getIntValue("sold"));
		setPoint(object.getIntValue("price"));
		String icon = object.getString("icon");
		if(icon != null && !icon.equals("")){
			setPhoto(icon.split(",")[0]);
		}
		setChangeLevel(object.getString("changeLevel"));
	}
}
