package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A staff part (id 0 is the dealer staff) with its positions, from /phone/audit/roleUserPart:
 * {"id", "name", "roles": [{"id", "name"}]}.
 */
public class JueseGw {
    private int id;
    private String name;
    private List<JueseGw> roles;

    /** withRoles also reads the nested positions. */
    public void parse(JSONObject object, boolean withRoles) {
        id = object.getIntValue("id");
        name = object.getString("name");
        JSONArray array = object.getJSONArray("roles");
        if (withRoles && array != null) {
            roles = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JueseGw role = new JueseGw();
                role.parse(array.getJSONObject(i), false);
                roles.add(role);
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<JueseGw> getRoles() {
        return roles;
    }
}
