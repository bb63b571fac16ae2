package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One question type's share of a department's answers (or wrong answers): type name and rate.
 */
public class QuestionMode2 {
    private String type;
    private double rate;

    public String getType() {
        return type;
    }

    public double getRate() {
        return rate;
    }

    public void parse(JSONObject js) {
        type = js.getString("type");
        rate = js.getDoubleValue("rate");
    }
}
