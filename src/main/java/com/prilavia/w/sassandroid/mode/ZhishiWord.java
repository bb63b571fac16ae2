/*
 * Holds a learning-material entry shaped for display, with title, cover image link, source link,
 * share text and a creation time, filled from JSON by parseZSK.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhishiWord {
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    private String shareTitle;

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    private String time;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String sourceUrl;

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /**
     * Filled from the litimg key by parseZSK.
     */
    private String titleUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public int getWordType() {
        return wordType;
    }

    private int wordType;





    /**
     * js must be non-null, since parseZSK reads it without a check. It reads the same keys as
     * ZhishiInfo.parse, but they land in different fields: learnMaterialsName goes to title and
     * litimg to titleUrl.
     */
    public void parseZSK(JSONObject js){
        this.setTitle(js.getString("learnMaterialsName"));
        this.setSourceUrl(js.getString("learnMaterialsUrl"));
        this.setWordType(js.getIntValue("fileTypeId"));
        this.setTitleUrl(js.getString("litimg"));
        this.setShareTitle(js.getString("shareTitle"));
        this.setContent(js.getString("shareDescription"));
        // Unlike ZhishiInfo, the time includes hours, minutes and seconds, and a new formatter is
        // made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=js.getDate("createTime");
        if (date!=null){
            this.setTime(format.format(date));
        }else {
            // A missing createTime gives an empty string rather than null, so callers can display
            // time without a null check.
            this.setTime("");
        }


    }
}
