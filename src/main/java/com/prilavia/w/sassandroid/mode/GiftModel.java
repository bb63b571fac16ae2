package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups gifts under one type name. parse reads the name from the "giftType" key and turns each
 * element of the "gifts" array into a GiftInfo through GiftInfo.parse.
 */
public class GiftModel {
    private String giftTypeName;
    private List<GiftInfo> giftInfos = new ArrayList<>();

    public String getGiftTypeName() {
        return giftTypeName;
    }

    public void setGiftTypeName(String giftTypeName) {
        this.giftTypeName = giftTypeName;
    }

    public List<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public void setGiftInfos(List<GiftInfo> giftInfos) {
        this.giftInfos = giftInfos;
    }

    public void parse(JSONObject json) {
        setGiftTypeName(json.getString("giftType"));
        JSONArray giftsArray = json.getJSONArray("gifts");
        // Requires a gifts array in the JSON. Each call appends to giftInfos, so parsing twice on
        // one instance lists every gift twice.
        for (int i = 0; i < giftsArray.size(); i++) {
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.parse(giftsArray.getJSONObject(i));
            giftInfos.add(giftInfo);
        }
    }

}
