/*
 * Part of the stand-in server (see StandInServer): the backend's reply envelope
 * {"code":"0","msg":...,"data":...}; "0" is success.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSONObject;

public final class Reply {
    private Reply() {
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", "0");
        o.put("msg", "成功");
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", "1");
        o.put("msg", msg);
        return o;
    }

    /** A raw body, such as a stored file. */
    public static final class Bytes {
        final byte[] data;
        final String type;

        public Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }
}
