package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A coupon of the user (parse) or a coupon order (parse2). Status 1 is used up / finished, 0 still
 * open.
 */
public class DingdanInfo {
    private String name;
    /** For a coupon: its redemption codes, comma-separated. For an order: what was ordered. */
    private String content;
    private String deadtime;
    private String detail;
    private String photo;
    private int status;

    public DingdanInfo() {
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getDeadtime() {
        return deadtime;
    }

    public String getDetail() {
        return detail;
    }

    public String getPhoto() {
        return photo;
    }

    public int getStatus() {
        return status;
    }

    /** A coupon of /phone/order/coupons/coupons. */
    public void parse(JSONObject object) {
        name = object.getString("couponName");
        content = object.getString("codes");
        deadtime = day(object.getDate("deadline"));
        detail = object.getString("detail");
        photo = object.getString("photo");
        status = object.getIntValue("status");
    }

    /** A coupon order of /phone/order/coupons/order. */
    public void parse2(JSONObject object) {
        name = object.getString("orderName");
        content = object.getString("content");
        deadtime = day(object.getDate("deadline"));
        photo = object.getString("photo");
        status = object.getIntValue("status");
    }

    private static String day(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
