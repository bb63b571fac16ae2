/*
 * Represents one user's row in an exam result list: name, a joined location string, role, photo
 * link, formatted score, pass status, a top flag and per-category ChengjiModel entries. parse
 * fills it from JSON. It builds the address from four optional name fields, resolves the photo
 * against the file download endpoint, and appends one ChengjiModel for each element of
 * typeDataList. The six-argument constructor sets display values directly instead.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.util.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamCcResult {
    private int id;/** 用户id */
    private String name; /** 用户名称 */
    private String photo;/** 头像 */
    private String address;/** 用户所在地址 */
    private int index;/** 用户排名 */
    private String zhiwei;/** 用户职位 */
    private String point;/** 用户成绩 */
    private String lable;
    /**
     * Starts as an empty list so parse can append without a null check. If setChengjiModels
     * replaces it, parse appends to whatever list was set.
     */
    private List<ChengjiModel> chengjiModels = new ArrayList<>();
    private int pass;
    private String bukao;/** 不及格知识点*/
    private int top;/** 是否排名*/

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return top;
    }

    public ExamCcResult() {
    }

    public ExamCcResult(String name, String address, String photo, int index, String point, String bukao) {
        this.name = name;
        this.address = address;
        this.photo = photo;
        this.index = index;
        this.point = point;
        this.bukao = bukao;
    }

    public void setChengjiModels(List<ChengjiModel> chengjiModels) {
        this.chengjiModels = chengjiModels;
    }

    public List<ChengjiModel> getChengjiModels() {
        return chengjiModels;
    }

    public void setZhiwei(String zhiwei) {
        this.zhiwei = zhiwei;
    }

    public String getZhiwei() {
        return zhiwei;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getPass() {
        return pass;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getLable() {
        return lable;
    }

    public void setBukao(String bukao) {
        this.bukao = bukao;
    }

    public String getBukao() {
        return bukao;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void parse(JSONObject json){
        setTop(json.getIntValue("top"));
        setName(json.getString("userName"));
        // Each part that ValidateUtils.isNull does not reject gets a trailing " | " separator,
        // which is trimmed once at the end. Example: areaName "A", no communityName, cityName "C"
        // and no dealerName give "A | C | ", which becomes "A | C". With no parts the address is
        // the empty string.
        String sddd = "";
        String areaName = json.getString("areaName");
        if (!ValidateUtils.isNull(areaName)){
            sddd += areaName + " | ";
        }
        String communityName = json.getString("communityName");
        if (!ValidateUtils.isNull(communityName)){
            sddd += communityName + " | ";
        }
        String cityName = json.getString("cityName");
        if (!ValidateUtils.isNull(cityName)){
            sddd += cityName + " | ";
        }
        String dealerName = json.getString("dealerName");
        if (!ValidateUtils.isNull(dealerName)){
            sddd += dealerName + " | ";
        }
        if(sddd.endsWith(" | ")){
            sddd = sddd.substring(0, sddd.length() - 3);
        }
        setAddress(sddd);
        setZhiwei(json.getString("roleName"));
        String photo = json.getString("photo");
        // A null photo leaves the field unchanged. A value starting with "http" is used as is; any
        // other value is treated as a file name and appended to the download endpoint.
        if (photo!=null){
            if (photo.startsWith("http")){
                setPhoto(photo);
            } else {
                setPhoto("http://203.0.113.10/phone/file/download?fileName=" + photo);
            }
        }
        setPoint(NumberUtil.double0p(json.getDoubleValue("score")));
        setPass(json.getIntValue("pass"));

        // Entries are appended rather than replaced, so calling parse twice on one instance lists
        // each category twice. A missing or empty typeDataList leaves the list as it was.
        JSONArray array = json.getJSONArray("typeDataList");
        if (array!=null&&array.size()>0){
            for (int i = 0; i < array.size(); i++) {
                ChengjiModel model = new ChengjiModel();
                model.parse(array.getJSONObject(i));
                chengjiModels.add(model);
            }
        }

    }
}
