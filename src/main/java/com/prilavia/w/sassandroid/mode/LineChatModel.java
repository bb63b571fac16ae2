/*
 * Holds one chart point: a series label, a score and the raw createTime text. It implements
 * Serializable, so it can be written with Java serialization.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class LineChatModel implements Serializable{
    private String label;
    private float chengji;
    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public float getChengji() {
        return chengji;
    }

    public void setChengji(float chengji) {
        this.chengji = chengji;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The label comes from the caller, not from the JSON. If reading fails, the exception is
     * printed and any fields set before the failure keep their values.
     */
    public void parse(JSONObject json, String label) {
       try {
           setLabel(label);
           setChengji(json.getFloatValue("studyScore"));
           setDate(json.getString("createTime"));

       } catch (Exception e) {
           e.printStackTrace();
       }
    }
}
