package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the knowledge-base catalogue (queryTheTypeOfLearningMaterials), parsed
 * recursively: the top level is parsed with isRoot true, its children with false. zhankai is the
 * expanded state of the folder's row in KnowLinlayout, closed at first.
 */
public class ZhishikuMulu {
    private int id;
    private String name;
    private boolean rootMulu;
    private boolean zhankai;
    private List<ZhishikuMulu> children = new ArrayList<>();

    public ZhishikuMulu() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ZhishikuMulu> getChildren() {
        return children;
    }

    public boolean isRootMulu() {
        return rootMulu;
    }

    public boolean isZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }

    public void parse(JSONObject js, boolean isRoot) {
        if (js == null) {
            return;
        }
        rootMulu = isRoot;
        id = js.getIntValue("id");
        name = js.getString("name");
        children.clear();
        JSONArray array = js.getJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                ZhishikuMulu child = new ZhishikuMulu();
                child.parse(array.getJSONObject(i), false);
                children.add(child);
            }
        }
    }
}
