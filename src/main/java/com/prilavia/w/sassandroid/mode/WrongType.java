package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One directory (brand) of the wrong-question book. content is an HTML summary, "" when the
 * directory holds no wrong question.
 */
public class WrongType {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void parse(JSONObject object) {
        id = object.getIntValue("brandId");
        title = object.getString("brandName");
        content = object.getString("content");
    }
}
