/*
 * Holds one user's statistics row, filled from JSON by parse, with score and accuracy turned into
 * display strings through NumberUtil.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.NumberUtil;

public class TongjiModel {
    /**
     * Integer rather than int, so it stays null when the JSON lacks departmentId.
     */
    private Integer departmentId;
    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }
    public Integer getDepartmentId() {
        return departmentId;
    }
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * photo is not filled by parse and keeps whatever a caller sets.
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    private String chengji;

    public String getChengji() {
        return chengji;
    }

    public void setChengji(String chengji) {
        this.chengji = chengji;
    }

    private String zhengquelv;

    public String getZhengquelv() {
        return zhengquelv;
    }

    public void setZhengquelv(String zhengquelv) {
        this.zhengquelv = zhengquelv;
    }

    private int datishu;

    public int getDatishu() {
        return datishu;
    }

    public void setDatishu(int datishu) {
        this.datishu = datishu;
    }

    public void parse(JSONObject js){
        // A null object leaves every field unchanged.
        if (js==null){
            return;
        }
        this.setDepartmentId(js.getInteger("departmentId"));
        this.setUserId(js.getString("userId"));
        this.setUsername(js.getString("name"));
        // getDoubleValue yields 0 for a missing key, so an absent score still produces a formatted
        // string.
        this.setChengji(NumberUtil.doubleP(js.getDoubleValue("studyScore")));
        this.setDatishu(js.getIntValue("questionSum"));
        // Accuracy goes through double100P and gets a percent sign appended; the stored value is
        // text, not a number.
        this.setZhengquelv(NumberUtil.double100P(js.getDoubleValue("accuracy"))+"%");

    }


}
