/*
 * Represents one knowledge search hit, either a website or a document. Three parse methods read
 * three JSON shapes into the same id, title and url fields. parseWeb marks the entry as a website,
 * parse and parseZSK mark it as not one, and only parseZSK sets the file type. key and type are
 * set only through the constructor or setters.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

public class KnowSearchModel {
    private int id;
    private String title;
    private String url;
    private String key;
    private boolean isWebsite;
    private int type;
    private int wordType;// 文件类型

    public KnowSearchModel() {
    }

    public KnowSearchModel(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public int getWordType() {
        return wordType;
    }

    public void setWebsite(boolean website) {
        isWebsite = website;
    }

    public boolean isWebsite() {
        return isWebsite;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void parseWeb(JSONObject json) {
        setWebsite(true);
        setId(json.getIntValue("id"));
        setTitle(json.getString("websiteName"));
        setUrl(json.getString("websiteUrl"));
    }

    public void parse(JSONObject json) {
        setWebsite(false);
        setId(json.getIntValue("id"));
        setTitle(json.getString("datumName"));
        setUrl(json.getString("datumUrl"));
    }

    /**
     * Reads the same fields as parse but from learnMaterials keys; fileTypeId gives wordType,
     * which is 0 when absent. None of the three parse methods clears key, type or wordType, so a
     * reused instance keeps earlier values.
     */
    public void parseZSK(JSONObject json) {
        setWebsite(false);
        setId(json.getIntValue("id"));
        setTitle(json.getString("learnMaterialsName"));
        setUrl(json.getString("learnMaterialsUrl"));
        setWordType(json.getIntValue("fileTypeId"));
    }

}
