/*
 * Holds a user's point balance, the amount due to expire and the expiry date as display text.
 * parse reads both counts and formats expirationTime as yyyy-MM-dd.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpiredPoints {
    private int point; /** 玖币数 : point */
    private int expiredPoints; /** 待过期玖币积分 expiredPoints: */

    private String daqiTime;/** 待过期时间 : expirationTime*/

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getExpiredPoints() {
        return expiredPoints;
    }

    public void setExpiredPoints(int expiredPoints) {
        this.expiredPoints = expiredPoints;
    }

    public String getDaqiTime() {
        return daqiTime;
    }

    public void setDaqiTime(String daqiTime) {
        this.daqiTime = daqiTime;
    }

    public void parse(JSONObject json) {
        setPoint(json.getIntValue("point"));
        setExpiredPoints(json.getIntValue("expiredPoints"));
        // A new formatter is built on each call, so no formatter state is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date expirationTime = json.getDate("expirationTime");
        // A missing expirationTime yields an empty string rather than null, so callers can show
        // daqiTime directly.
        if (expirationTime == null) {
            setDaqiTime("");
        } else {
            setDaqiTime(format.format(expirationTime));
        }
    }

}
