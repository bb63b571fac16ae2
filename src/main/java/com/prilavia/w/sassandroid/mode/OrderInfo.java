/*
 * Reads one points-mall order JSON object into display-ready fields. Integers come through
 * getIntValue, so a missing key reads as 0. The three times become "yyyy-MM-dd HH:mm:ss" text, or
 * empty when absent. The delivery address is not read key by key here: the same object is handed
 * to an AdressModel and only its joined string is kept.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A points-mall order. The status is the text the server speaks: 待发货, 待收货, 已完成 or 已取消.
 */
public class OrderInfo {
    private int id;
    private String productName;
    private String skuName;
    private String photo;
    /**
     * The server sends this as "number".
     */
    private int num;
    /** Points of the whole order at list price. */
    private int oriPoint;
    /** Points actually paid. */
    private int buyPoint;
    private String status;
    private String orderNo;
    private String buyTime;
    private String sendTime;
    private String finishTime;
    private String kuaidiNo;
    private String kuaidiCompany;
    /**
     * Read from "userName", the same key AdressModel takes as the recipient's name.
     */
    private String username;
    private String phone;
    /**
     * Province, city, area, street and detail line joined with no separator.
     */
    private String deAddress;

    public OrderInfo() {
    }

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getNum() {
        return num;
    }

    public int getOriPoint() {
        return oriPoint;
    }

    public int getBuyPoint() {
        return buyPoint;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getKuaidiNo() {
        return kuaidiNo;
    }

    public String getKuaidiCompany() {
        return kuaidiCompany;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getDeAddress() {
        return deAddress;
    }

    public void parse(JSONObject object) {
        id = object.getIntValue("id");
        productName = object.getString("productName");
        skuName = object.getString("skuName");
        photo = object.getString("photo");
        num = object.getIntValue("number");
        oriPoint = object.getIntValue("oriPoint");
        buyPoint = object.getIntValue("buyPoint");
        status = object.getString("status");
        orderNo = object.getString("orderNo");
        // Each time is formatted on its own, so a sent but unfinished order has a sendTime and an
        // empty finishTime.
        buyTime = time(object.getDate("buyTime"));
        sendTime = time(object.getDate("sendTime"));
        finishTime = time(object.getDate("finishTime"));
        kuaidiNo = object.getString("kuaidiNo");
        kuaidiCompany = object.getString("kuaidiCompany");
        username = object.getString("userName");
        phone = object.getString("phone");
        // the order keeps a copy of the address it was sent to
        AdressModel address = new AdressModel();
        // AdressModel also reads id, userName, phone and isDefault from this object, but only the
        // joined string survives. For example, province and city both "A", area "B", street
        // missing and address "C" give "ABC", because a province equal to its city is written
        // once.
        address.parse(object);
        deAddress = address.getDeAddress();
    }

    /** A missing time (not sent yet, not finished yet) shows empty. */
    private static String time(Date date) {
        // A new SimpleDateFormat per call uses the device's default time zone.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
