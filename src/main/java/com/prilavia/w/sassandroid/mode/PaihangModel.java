package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One row of a points or learning ranking: place, name, points, head photo URL and member level.
 */
public class PaihangModel {
    private int index;
    private String name;
    private double point;
    private String head;
    private int level;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public double getPoint() {
        return point;
    }

    public String getHead() {
        return head;
    }

    public int getLevel() {
        return level;
    }

    /**
     * A null object (an own entry the reply lacks) leaves the fields as they were. A head photo
     * that is only a file name becomes its download address.
     */
    public void parse(JSONObject js) {
        if (js == null) {
            return;
        }
        name = js.getString("name");
        point = js.getDoubleValue("point");
        String photo = js.getString("headPhoto");
        if (photo == null || photo.startsWith("http")) {
            head = photo;
        } else {
            head = "http://203.0.113.10/phone/file/download?fileName=" + photo;
        }
        level = js.getIntValue("level");
    }
}
