package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One day the user signed in, from the monthly sign list; the date is "yyyy-MM-dd".
 */
public class UserSign {
    private String signDate;

    public String getSignDate() {
        return signDate;
    }

    public void parse(JSONObject json) {
        signDate = json.getString("signDate");
    }
}
