package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A notice of one category (/phone/notice/findAllByType), with the user's read flag. Same keys as
 * Notice, plus isRead and the optional title image titleUrl.
 */
public class NoticeListModel {
    private int id;
    private int type;
    private boolean read;
    private String title;
    private String content;
    private String contentUrl;
    private String titleUrl;
    private String time;

    public NoticeListModel() {
    }

    public int getId() {
        return id;
    }

    /** The notice category; 1 is an award announcement. */
    public int getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The page the detail screen shows, or empty. */
    public String getContentUrl() {
        return contentUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getTime() {
        return time;
    }

    public void parse(JSONObject object) {
        id = object.getIntValue("id");
        type = object.getIntValue("noticeType");
        read = object.getBooleanValue("isRead");
        title = object.getString("noticeTitle");
        content = object.getString("noticeText");
        contentUrl = object.getString("noticeUrl");
        titleUrl = object.getString("titleUrl");
        Date createTime = object.getDate("createTime");
        time = createTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(createTime);
    }
}
