/*
 * Describes one knowledge category tile: an icon resource id, title, id, optional url and an
 * unread count. parse fills a category from typeName and id with a fixed drawable. parse2 fills a
 * document entry with icon 0 and a resolved url.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.R;

public class KnowTypeModel {

    private int icon;
    private int newMsg;
    private String title;
    private int id;
    private String url;

    public KnowTypeModel() {
    }

    public KnowTypeModel(int icon, String title, int newMsg) {
        this.icon = icon;
        this.title = title;
        this.newMsg = newMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    public void parse(JSONObject json) {
        setIcon(R.drawable.xxzl);
        setTitle(json.getString("typeName"));
        setId(json.getIntValue("id"));
    }

    /**
     * newMsg and id are left untouched here. Example: datumUrl "a.pdf" becomes the download
     * endpoint followed by "a.pdf", a value starting with http is kept as it is, and a null
     * datumUrl stays null.
     */
    public void parse2(JSONObject json) {
        setIcon(0);
        setTitle(json.getString("datumName"));
        setUrl(json.getString("datumUrl"));
        // relative file names are served through the download endpoint
        if (getUrl() != null && !getUrl().startsWith("http")) {
            setUrl("http://203.0.113.10/phone/file/download?fileName=" + getUrl());
        }
    }

}
