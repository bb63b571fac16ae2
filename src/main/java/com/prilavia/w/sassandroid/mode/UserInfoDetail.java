/*
 * Holds the logged-in user's profile, filled from a JSON object by parse. Plain fields are copied
 * key by key: Integer fields stay null when a key is absent, and int fields fall back to 0. Image
 * file names for the head photo and the themed pictures are turned into download URLs by prefixing
 * a fixed server address. Pictures from the Background and home arrays are collected into pImages,
 * keyed by folder. Fragile reads sit in their own try blocks, so a bad value skips only that
 * group.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfoDetail {
    private String phoneToken;

    public void setPhoneToken(String phoneToken) {
        this.phoneToken = phoneToken;
    }

    public String getPhoneToken() {
        return phoneToken;
    }

    private String sex;

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Not filled by parse; stays at its default unless a caller sets it.
     */
    private int addPoint;

    public void setAddPoint(int addPoint) {
        this.addPoint = addPoint;
    }

    public int getAddPoint() {
        return addPoint;
    }

    /**
     * parse stores the same rank key both here and in starName.
     */
    private String rank;

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }

    private String headPhoto;

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    private String starName;

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getStarName() {
        return starName;
    }

    private int star;

    public void setStar(int star) {
        this.star = star;
    }

    public int getStar() {
        return star;
    }

    private int monthlyTarget;

    public void setMonthlyTarget(int monthlyTarget) {
        this.monthlyTarget = monthlyTarget;
    }

    public int getMonthlyTarget() {
        return monthlyTarget;
    }

    private Integer levelSumIntegral;

    public void setLevelSumIntegral(Integer levelSumIntegral) {
        this.levelSumIntegral = levelSumIntegral;
    }

    private int usable;

    public void setUsable(int usable) {
        this.usable = usable;
    }

    public int getUsable() {
        return usable;
    }

    public Integer getLevelSumIntegral() {
        return levelSumIntegral;
    }

    private Integer departmentId;

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String idEnterprise;

    public String getIdEnterprise() {
        return idEnterprise;
    }

    public void setIdEnterprise(String idEnterprise) {
        this.idEnterprise = idEnterprise;
    }

    private Integer idsEnterpriseUser;

    public Integer getIdsEnterpriseUser() {
        return idsEnterpriseUser;
    }

    public void setIdsEnterpriseUser(Integer idsEnterpriseUser) {
        this.idsEnterpriseUser = idsEnterpriseUser;
    }

    private Integer integral;

    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    private Integer level;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    private Integer levelIntegral;

    public Integer getLevelIntegral() {
        return levelIntegral;
    }

    public void setLevelIntegral(Integer levelIntegral) {
        this.levelIntegral = levelIntegral;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String passwordType;

    public String getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }

    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private String questionTypes;

    public String getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(String questionTypes) {
        this.questionTypes = questionTypes;
    }

    private String themeColor;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Keyed by each picture's folder; parse adds to this map without clearing it, so repeated
     * parsing keeps earlier entries unless a folder repeats.
     */
    private Map<String,PImage> pImages=new HashMap<>();

    public void setpImages(Map<String, PImage> pImages) {
        // Replaces the map; later parse calls add to the map passed in here.
        this.pImages = pImages;
    }

    public Map<String, PImage> getpImages() {
        // Returns the map itself rather than a copy, so changes made by a caller are seen by this
        // object.
        return pImages;
    }



    private Integer userType;

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getUserType() {
        return userType;
    }
    /**
     * Only overwritten when newPerson is present, so an absent key keeps the earlier value.
     */
    private int newPerson;

    public void setNewPerson(int newPerson) {
        this.newPerson = newPerson;
    }

    public int getNewPerson() {
        return newPerson;
    }



    private Integer userPart;

    public void setUserPart(Integer userPart) {
        this.userPart = userPart;
    }

    public Integer getUserPart() {
        return userPart;
    }

    public void parse(JSONObject js){
        // A null object leaves all fields unchanged.
        if (js==null){
            return;
        }
        // Any exception while reading starNum is swallowed and star keeps its previous value; the
        // remaining keys are still read.
        try {
            this.setStar(js.getIntValue("starNum"));
        }catch (Exception ex){

        }
        // The stored value is a full download URL built from a fixed prefix and the file name; an
        // absent headPhoto puts the text null into it.
        this.setHeadPhoto("http://203.0.113.10/phone/file/download?fileName="+js.getString("headPhoto"));
        this.setStarName(js.getString("rank"));
        this.setUsable(js.getIntValue("usable"));
        this.setDepartmentId(js.getInteger("departmentId"));
        this.setEmail(js.getString("email"));
        this.setIdEnterprise(js.getString("idEnterprise"));
        this.setIdsEnterpriseUser(js.getInteger("idsEnterpriseUser"));
        this.setIntegral(js.getInteger("integral"));
        this.setLevel(js.getInteger("level"));
        this.setLevelIntegral(js.getInteger("levelIntegral"));
        this.setLevelSumIntegral(js.getInteger("levelSumIntegral"));
        this.setName(js.getString("name"));
        this.setDepartmentId(js.getInteger("departmentId"));
        this.setPassword(js.getString("password"));
        this.setPasswordType(js.getString("passwordType"));
        this.setUsername(js.getString("username"));
        this.setQuestionTypes(js.getString("questionTypes"));
        this.setPhoneNumber(js.getString("phoneNumber"));
        this.setThemeColor(js.getString("themeColor"));
        this.setUserType(js.getInteger("userType"));
        this.setRank(js.getString("rank"));
        this.setSex(js.getString("sex"));
        this.setPhoneToken(js.getString("phoneToken"));
        this.setUserPart(js.getInteger("userPart"));
          // monthlyTarget and newPerson share one try block: if reading monthlyTarget throws,
          // newPerson is not read either, and both keep their prior values.
          try {
              this.setMonthlyTarget(js.getIntValue("monthlyTarget"));
              Integer newPersonint=js.getInteger("newPerson");
              if (newPersonint!=null){
                  this.setNewPerson(newPersonint);
              }
          }catch (Exception ex){

          }
        try {
            // If pImages is absent, pim is null and the next call throws; the catch below prints
            // the trace and the map stays as it was.
            JSONObject pim = js.getJSONObject("pImages");
            JSONArray background = pim.getJSONArray("Background");
            JSONArray home = pim.getJSONArray("home");
            // Background entries are stored first and home entries second, so a home picture whose
            // folder equals a Background one replaces it in the map.
            if (background!=null){
                for (int i=0;i<background.size();i++){
                    JSONObject bg = background.getJSONObject(i);
                    PImage pImage=new PImage();
                    pImage.setId(bg.getInteger("id"));
                    // name holds the complete download URL, not the bare file name.
                    pImage.setName("http://203.0.113.10/phone/file/download?fileName="+bg.getString("name"));
                    pImage.setFolder(bg.getString("folder"));
                    pImage.setThemeColor(bg.getString("themeColor"));
                    pImage.setEnterpriseId(bg.getInteger("enterpriseId"));
                    pImage.setParentFolder(bg.getString("parentFolder"));
                    // HashMap accepts a null key, so entries without a folder all share that one
                    // slot and only the last one remains.
                    this.getpImages().put(pImage.getFolder(),pImage);
                }
            }
            if (home!=null){
                for (int i=0;i<home.size();i++){
                    // Each home entry is converted with the same field mapping as a Background
                    // entry.
                    JSONObject jsg = home.getJSONObject(i);
                    PImage pImage=new PImage();
                    pImage.setId(jsg.getInteger("id"));
                    pImage.setName("http://203.0.113.10/phone/file/download?fileName="+jsg.getString("name"));
                    pImage.setFolder(jsg.getString("folder"));
                    pImage.setThemeColor(jsg.getString("themeColor"));
                    pImage.setEnterpriseId(jsg.getInteger("enterpriseId"));
                    pImage.setParentFolder(jsg.getString("parentFolder"));
                    this.getpImages().put(pImage.getFolder(),pImage);
                }
            }

        }catch (Exception ex){
            // Errors in the picture section only print a stack trace; fields set earlier in parse
            // are kept.
            ex.printStackTrace();
        }



    }


}
