/*
 * Holds a user's rank, position label and power figures, filled from JSON by parse; the label
 * combines dealer and role names.
 */
package com.prilavia.w.sassandroid.mode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.NumberUtil;

public class UserZhiwei {
   private String zhiwei;

    public String getZhiwei() {
        return zhiwei;
    }

    public void setZhiwei(String zhiwei) {
        this.zhiwei = zhiwei;
    }

    public int getZhanli() {
        return zhanli;
    }

    public void setZhanli(int zhanli) {
        this.zhanli = zhanli;
    }

    private int zhanli;

    public void setTop(int top) {
    this.top = top;
}

    public int getTop() {
        return top;
    }

    private int top;

    public String getJibai() {
        return jibai;
    }

    public void setJibai(String jibai) {
        this.jibai = jibai;
    }

    private String jibai;

    public void parse(JSONObject jo){
        // jo must not be null, since parse reads from it without a check.
        this.setTop(jo.getIntValue("userRank"));
        String dealName=jo.getString("dealerName");
        String roleName=jo.getString("roleName");
        // "dealer | role", or whichever of the two is present
        String teststr="";
        if(TextUtils.isEmpty(dealName)&&!TextUtils.isEmpty(roleName)){
            teststr=roleName;
        }else if(!TextUtils.isEmpty(dealName)&&TextUtils.isEmpty(roleName)){
            teststr=dealName;
        }else if(!TextUtils.isEmpty(dealName)&&!TextUtils.isEmpty(roleName)){
            teststr=dealName+" | "+roleName;
        }

        // When both names are empty or missing, zhiwei becomes the empty string.
        this.setZhiwei(teststr);
        // beat is formatted by NumberUtil.doubleP00 and stored as text with a percent sign; a
        // missing key formats 0.
        this.setJibai(NumberUtil.doubleP00(jo.getDoubleValue("beat"))+"%");
        this.setZhanli(jo.getIntValue("power"));

    }

}
