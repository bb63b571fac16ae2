package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * A notice found by a text search; key is the searched word, which the list highlights.
 */
public class NoticeSearchModel {
    private String title;
    private String content;
    private String key;

    public NoticeSearchModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void parse(JSONObject object) {
        title = object.getString("noticeTitle");
        content = object.getString("noticeText");
    }
}
