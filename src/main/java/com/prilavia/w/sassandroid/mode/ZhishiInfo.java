/*
 * Holds one learning-material entry with its counts, file details and share text, filled from JSON
 * by parse. Each instance keeps its own date formatter, which parse uses to turn createTime into a
 * day string. Every other key is copied straight into a field.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhishiInfo {
    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getRootName() {
        return rootName;
    }

    private String rootName;

    private long fileSize;

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    private String content;

    private String shareTitle;

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * Set from isPick, which reads as false when absent.
     */
    private boolean isZan;

    public void setZan(boolean zan) {
        isZan = zan;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public int getWordType() {
        return wordType;
    }

    private int wordType;

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private int zanNum;

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    private int xiazaiNum;

    public int getXiazaiNum() {
        return xiazaiNum;
    }

    public void setXiazaiNum(int xiazaiNum) {
        this.xiazaiNum = xiazaiNum;
    }

    private int fenxiangNum;

    public int getFenxiangNum() {
        return fenxiangNum;
    }

    public void setFenxiangNum(int fenxiangNum) {
        this.fenxiangNum = fenxiangNum;
    }

    private String fengmian;

    public String getFengmian() {
        return fengmian;
    }

    public void setFengmian(String fengmian) {
        this.fengmian = fengmian;
    }

    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
    /**
     * Package-private, created once per instance and reused by each parse call; it produces
     * day-only text in the yyyy-MM-dd pattern.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The share title and share description go to shareTitle and content.
     */
    public void parse(JSONObject js){
        // A null object leaves all fields unchanged.
        if (js==null){
            return;
        }
        this.setId(js.getIntValue("id"));
        this.setName(js.getString("learnMaterialsName"));
        this.setFengmian(js.getString("litimg"));
        this.setSourceUrl(js.getString("learnMaterialsUrl"));
        this.setLabel(js.getString("label"));
        // Counts read through getIntValue fall back to 0 when their keys are missing.
        this.setZanNum(js.getIntValue("pick"));
        this.setShareTitle(js.getString("shareTitle"));
        this.setContent(js.getString("shareDescription"));
        this.setXiazaiNum(js.getIntValue("download"));
        this.setFenxiangNum(js.getIntValue("forward"));
        this.setWordType(js.getIntValue("fileTypeId"));
        this.setZan(js.getBooleanValue("isPick"));
        // fileSize is a long read with getLongValue, so a missing key gives 0.
        this.setFileSize(js.getLongValue("fileSize"));
              // The menu key supplies rootName.
              this.setRootName(js.getString("menu"));
        try {
            // getDate returns null when createTime is missing, and formatting null then throws.
            // The catch prints the trace and leaves time at its previous value; a value that
            // cannot be converted to a Date takes the same path.
            Date date = js.getDate("createTime");
            this.setTime(format.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    }
