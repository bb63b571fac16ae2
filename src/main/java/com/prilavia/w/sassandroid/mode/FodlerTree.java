package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the knowledge-base tree (learningMaterialsTree): id, name and its child folders,
 * parsed recursively. children is never null, an empty list for a leaf.
 */
public class FodlerTree {
    private int id;
    private String name;
    private List<FodlerTree> children = new ArrayList<>();

    public FodlerTree() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FodlerTree> getChildren() {
        return children;
    }

    public void parse(JSONObject js) {
        if (js == null) {
            return;
        }
        id = js.getIntValue("id");
        name = js.getString("name");
        children.clear();
        JSONArray array = js.getJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                FodlerTree child = new FodlerTree();
                child.parse(array.getJSONObject(i));
                children.add(child);
            }
        }
    }
}
