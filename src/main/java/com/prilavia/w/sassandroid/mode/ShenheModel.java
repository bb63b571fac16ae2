package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * A staff member waiting for or past an audit. parse reads a registration of the user's
 * department, parse2 a member who passed the dealer's audit, parse3 one who waits for it.
 * A blank instance shows empty texts.
 */
public class ShenheModel {
    private int id;
    private String name = "";
    private String phone = "";
    private String jingxiaodian = "";
    private String zhiwei = "";
    private String photo = "";
    private String ruzhi = "";
    private String isFace = "";
    private int roleId;
    private boolean first;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /** Dealer (or department) name. */
    public String getJingxiaodian() {
        return jingxiaodian;
    }

    /** Position name. */
    public String getZhiwei() {
        return zhiwei;
    }

    public void setZhiwei(String zhiwei) {
        this.zhiwei = zhiwei;
    }

    public String getPhoto() {
        return photo;
    }

    /** Entry date text. */
    public String getRuzhi() {
        return ruzhi;
    }

    /** Whether a face is enrolled, as text (是/否). */
    public String getIsFace() {
        return isFace;
    }

    public int getRoleId() {
        return roleId;
    }

    /** First member of a position group: its row shows the group header. */
    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void parse(JSONObject json) {
        id = json.getIntValue("id");
        name = json.getString("name");
        phone = json.getString("phone");
        jingxiaodian = json.getString("departmentName");
        zhiwei = json.getString("roleName");
    }

    public void parse2(JSONObject json) {
        parse3(json);
        isFace = json.getString("isFace");
    }

    public void parse3(JSONObject json) {
        id = json.getIntValue("id");
        name = json.getString("name");
        phone = json.getString("phone");
        photo = json.getString("photo");
        zhiwei = json.getString("roleName");
        roleId = json.getIntValue("roleId");
        ruzhi = json.getString("entryTime");
        jingxiaodian = json.getString("dealerName");
    }
}
