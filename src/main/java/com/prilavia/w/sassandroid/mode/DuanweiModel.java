package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One row of the tier (段位) ranking: place, name and tier name.
 */
public class DuanweiModel {
    private int index;
    private String name;
    private String duanwei;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getDuanwei() {
        return duanwei;
    }

    /** The tier comes from "rank", as in UserInfoDetail. */
    public void parse(JSONObject js) {
        name = js.getString("name");
        duanwei = js.getString("rank");
    }
}
