package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One change of the user's points (/phone/member/user/findPoint): what it was for, how many points,
 * income (type 1) or expense (type 0), and when.
 */
public class PointModel {
    private String content;
    private int point;
    private int type;
    private String time;

    public PointModel() {
    }

    public String getContent() {
        return content;
    }

    public int getPoint() {
        return point;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public void parse(JSONObject object) {
        content = object.getString("content");
        point = object.getIntValue("point");
        type = object.getIntValue("type");
        Date createTime = object.getDate("createTime");
        time = createTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(createTime);
    }
}
