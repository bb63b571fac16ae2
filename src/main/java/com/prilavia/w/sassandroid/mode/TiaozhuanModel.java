/*
 * Holds one entry with an id, a title and an optional link and icon, filled from JSON by one of
 * two parse methods that read different keys. parse takes only the tag id and name, while parse2
 * reads a website record with its URL and image.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

public class TiaozhuanModel {
    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }
    public String getIconStr() {
        return iconStr;
    }
    /**
     * icon and isTj are not set by either parse method, so they stay at their defaults unless a
     * caller sets them.
     */
    private int icon;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    private boolean isTj;

    public void setTj(boolean tj) {
        isTj = tj;
    }

    public boolean isTj() {
        return isTj;
    }

 private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String content;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void parse(JSONObject js){
   this.setId(js.getIntValue("idTag"));
   this.setTitle(js.getString("tagName"));

    }



    private String iconStr;
    public void parse2(JSONObject js){
        this.setId(js.getIntValue("idTag"));
        this.setTitle(js.getString("websiteName"));
        this.setContent(js.getString("websiteUrl"));
        // The image file name is appended to a fixed download URL prefix; a missing key puts the
        // text null into the URL.
        this.setIconStr("http://203.0.113.10/phone/file/download?fileName="+js.getString("websiteImageUrl"));
    }



}
