package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * Someone who finished today's daily test, shown in the scrolling rows of the daily e-test page.
 * photo is a full URL (a bare file name goes through the download path), or null.
 */
public class DanmuModel {
    private String departmentName;
    private String name;
    private String photo;

    public String getDepartmentName() {
        return departmentName;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void parse(JSONObject object) {
        departmentName = object.getString("departmentName");
        name = object.getString("name");
        String head = object.getString("headPhoto");
        if (head == null || "".equals(head) || head.startsWith("http")) {
            photo = head;
        } else {
            photo = "http://203.0.113.10/phone/file/download?fileName=" + head;
        }
    }
}
