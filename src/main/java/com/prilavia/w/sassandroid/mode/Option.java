package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One choice of an exam question. Its title is the text shown, and the reply joins the titles of
 * the selected choices with "_".
 */
public class Option {
    private String title;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void parse(JSONObject json) {
        title = json.getString("title");
    }
}
