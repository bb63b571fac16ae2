package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One position (role) of the enterprise, as the audit's role list gives it.
 */
public class ZhiweiModel {
    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void parse(JSONObject json) {
        id = json.getIntValue("idsRole");
        name = json.getString("roleName");
    }
}
