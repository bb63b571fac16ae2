package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

public class AdInfo {
    private Integer id;
    private Integer enterpriseId; //	广告商企业id:整型
    private String advertingName; //	广告名称:字符串
    private String advertingUrl; //	广告链接:字符串
    private String advertingImageUrl; //	广告图片:字符串

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdvertingImageUrl() {
        return advertingImageUrl;
    }

    public void setAdvertingImageUrl(String advertingImageUrl) {
        this.advertingImageUrl = advertingImageUrl;
    }

    public String getAdvertingName() {
        return advertingName;
    }

    public void setAdvertingName(String advertingName) {
        this.advertingName = advertingName;
    }

    public String getAdvertingUrl() {
        return advertingUrl;
    }

    public void setAdvertingUrl(String advertingUrl) {
        this.advertingUrl = advertingUrl;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }


   /**
    * Name, link and enterprise id are stored as sent.
    */
   public void parse(JSONObject json) {
       setId(json.getInteger("id"));
       setEnterpriseId(json.getInteger("enterpriseId"));
       setAdvertingName(json.getString("advertingName"));
       setAdvertingUrl(json.getString("advertingUrl"));
       String adTU = json.getString("advertingImageUrl");
       // A value starting with "http" (which also covers "https") is kept as a full link. Any
       // other non-null value is treated as a stored file name and appended to the download endpoint.
       if (adTU == null) {
           setAdvertingImageUrl(null);
       } else if (adTU.startsWith("http")){
           setAdvertingImageUrl(adTU);
       } else {
           setAdvertingImageUrl("http://203.0.113.10/phone/file/download?fileName=" + adTU);
       }
   }



}
