/*
 * Holds one category's exam result row: type and brand names, a pass status, a formatted score,
 * and the correct and total question counts. parse fills every field from one JSON object, and
 * ExamCcResult builds a list of these from its typeDataList array.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.NumberUtil;

public class ChengjiModel {
	/** 类型名称 */
	private String typeName;
	/** 成绩 */
	private String score;
	/** 品牌名称 */
	private String brandName;
	/** 通过状态 */
	private int pass;
    /** 正确题数 */
    private int trueNumber;
    /** 题目总数 */
    private int sumNumber;

    public void setSumNumber(int sumNumber) {
        this.sumNumber = sumNumber;
    }

    public void setTrueNumber(int trueNumber) {
        this.trueNumber = trueNumber;
    }

    public int getSumNumber() {
        return sumNumber;
    }

    public int getTrueNumber() {
        return trueNumber;
    }

    public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandName() {
		return brandName;
	}

	public int getPass() {
		return pass;
	}

	public void setPass(int pass) {
		this.pass = pass;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Missing numeric keys read as 0 through fastjson's getIntValue and getDoubleValue, so an
	 * absent score still passes through NumberUtil.double0p as 0.0. Missing strings stay null.
	 */
	public void parse(JSONObject json) {
		setPass(json.getIntValue("pass"));
		setScore(NumberUtil.double0p(json.getDoubleValue("score")));
		setTypeName(json.getString("typeName"));
		setBrandName(json.getString("brandName"));
        setTrueNumber(json.getIntValue("trueNumber"));
        setSumNumber(json.getIntValue("sumNumber"));
	}

}
