/*
 * Holds one brand's power and ranking figures, filled from JSON by parse. It also carries a time
 * label that parse builds from the device clock rather than from the response.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhanliModel {
    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    private String time;

    private int typeId;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private int zhanliUp;

    public void setZhanliUp(int zhanliUp) {
        this.zhanliUp = zhanliUp;
    }

    public int getZhanliUp() {
        return zhanliUp;
    }

    /**
     * Text rather than a number, since parse stores the output of NumberUtil.double0p.
     */
    private String zhanli;

    public String getZhanli() {
        return zhanli;
    }

    public void setZhanli(String zhanli) {
        this.zhanli = zhanli;
    }

    private int paiming;

    public int getPaiming() {
        return paiming;
    }

    public void setPaiming(int paiming) {
        this.paiming = paiming;
    }

    private int paimingUp;

    public int getPaimingUp() {
        return paimingUp;
    }

    public void setPaimingUp(int paimingUp) {
        this.paimingUp = paimingUp;
    }

    /**
     * Numeric keys read with getIntValue or getDoubleValue become 0 when missing; brandName
     * becomes null.
     */
    public void parse(JSONObject js){
        this.setType(js.getString("brandName"));
        this.setZhanli(NumberUtil.double0p(js.getDoubleValue("power")));
        this.setZhanliUp(js.getIntValue("powerTop"));
        this.setPaiming(js.getIntValue("rank"));
        this.setPaimingUp(js.getIntValue("top"));
        this.setTypeId(js.getIntValue("brandId"));
        // Builds the label from the current day in yyyy.MM.dd and appends a space and 00:00. Every
        // model parsed on the same day therefore gets the same midnight label, whatever the JSON
        // holds.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
        try {
            String date=sdf.format(new Date());
            date=date+" 00:00";
            this.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
