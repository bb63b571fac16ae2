package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A shipping address of the user, as the address book (/phone/mall) lists it. Passed between
 * screens as an extra, so it is Serializable.
 */
public class AdressModel implements Serializable {
    private int id;
    private String name;
    private String phone;
    private String address;
    private String province;
    private String city;
    private String area;
    private String street;
    private int isDefalut;

    public AdressModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /** The detail line (house number, road) typed by the user. */
    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public int getIsDefalut() {
        return isDefalut;
    }

    /** True for the user's default address. */
    public boolean isSelect() {
        return isDefalut == 1;
    }

    /**
     * The region part: province, city, area and street; a municipality (province equal to the
     * city) names itself once. Missing parts are left out.
     */
    public String getDeAddress2() {
        StringBuilder sb = new StringBuilder();
        if (province != null && !province.equals(city)) {
            sb.append(province);
        }
        for (String part : new String[]{city, area, street}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** The whole address: the region followed by the detail line. */
    public String getDeAddress() {
        return getDeAddress2() + (address == null ? "" : address);
    }

    public void parse(JSONObject object) {
        id = object.getIntValue("id");
        name = object.getString("userName");
        phone = object.getString("phone");
        address = object.getString("address");
        province = object.getString("province");
        city = object.getString("city");
        area = object.getString("area");
        street = object.getString("street");
        isDefalut = object.getIntValue("isDefault");
    }
}
