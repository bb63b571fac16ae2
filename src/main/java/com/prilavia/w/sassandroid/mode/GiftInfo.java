/*
 * Describes one gift: its id, name, type and an image link. parse fills all four from a JSON
 * object.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

public class GiftInfo {
    private Integer idGift;
    private String giftName;
    private Integer giftType;
    private String url;

    public Integer getIdGift() {
        return idGift;
    }

    public void setIdGift(Integer idGift) {
        this.idGift = idGift;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void parse(JSONObject json) {
        setIdGift(json.getInteger("idGift"));
        setGiftName(json.getString("giftName"));
        setGiftType(json.getInteger("giftType"));
        // The url value is always appended to the file download endpoint, with no check for a
        // value that already starts with http. idGift and giftType stay null when their keys are
        // missing, since getInteger is used.
        setUrl("http://203.0.113.10/phone/file/download?fileName=" + json.getString("url"));
    }


}
