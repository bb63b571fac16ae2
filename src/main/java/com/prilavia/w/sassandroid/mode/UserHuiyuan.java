/*
 * Keeps a member's level and experience figures, plus six per-level benefit strings, read from a
 * JSON object. The constructor fills six empty strings, so getLevelInfoList always has six
 * entries. parse then overwrites those slots in order from the levelInfoList array.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's membership: level 1..6, experience within the level, and each level's benefits as
 * "name_name_..." strings (one per level).
 */
public class UserHuiyuan {
    private int level;
    private int experience;
    private int minExperience;
    private int upgradeExperience;
    private List<String> levelInfoList = new ArrayList<>();

    public UserHuiyuan() {
        for (int i = 0; i < 6; i++) {
            levelInfoList.add("");
        }
    }

    public void parse(JSONObject jo) {
        // getIntValue gives 0 for a missing key, so absent figures read as 0.
        level = jo.getIntValue("level");
        experience = jo.getIntValue("experience");
        minExperience = jo.getIntValue("minExperience");
        upgradeExperience = jo.getIntValue("upgradeExperience");
        JSONArray infos = jo.getJSONArray("levelInfoList");
        if (infos != null) {
            // Copies at most six entries: extra array items are ignored and missing ones keep
            // their old value. For example, a three-item array on a fresh instance sets slots 0..2
            // and leaves 3..5 as "".
            for (int i = 0; i < infos.size() && i < levelInfoList.size(); i++) {
                levelInfoList.set(i, infos.getString(i));
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public int getExperience() {
        return experience;
    }

    public int getMinExperience() {
        return minExperience;
    }

    public int getUpgradeExperience() {
        return upgradeExperience;
    }

    public List getLevelInfoList() {
        return levelInfoList;
    }
}
