package com.prilavia.w.sassandroid.netty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One battle websocket frame: {"data":{...},"type":<int>}. Only type and data have getters, so
 * JSON.toJSONString writes these two keys and nothing else.
 */
public class DataMessage {
    private int type;
    private Map<String, Object> data;

    public DataMessage() {
    }

    public DataMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Reads one text frame. Nested objects stay fastjson JSONObjects and arrays JSONArrays; a frame
     * without data gets an empty map.
     */
    public void parse(String json) {
        JSONObject object = JSON.parseObject(json);
        type = object.getIntValue("type");
        JSONObject d = object.getJSONObject("data");
        data = d == null ? new JSONObject() : d;
    }
}
