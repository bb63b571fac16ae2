package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One SKU (package) of a mall product: its points price, stock and how many were sold. The
 * selection flag is screen state only.
 */
public class MailDeModel {
    private int id;
    private String name;
    private int point;
    private int kucun;
    private int buys;
    private boolean select;

    public MailDeModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public int getKucun() {
        return kucun;
    }

    public int getBuys() {
        return buys;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** Keys as MailModel reads them for products: price and sold, plus name and stock. */
    public void parse(JSONObject object) {
        id = object.getIntValue("id");
        name = object.getString("name");
        point = object.getIntValue("price");
        kucun = object.getIntValue("stock");
        buys = object.getIntValue("sold");
    }
}
