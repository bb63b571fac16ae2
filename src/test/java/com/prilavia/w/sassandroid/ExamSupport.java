package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

/**
 * Exam and audit tests: the signed-in user as the login flow leaves it, fresh staff records (tests
 * share one server store, so each test works on records of its own), list rows as drawn.
 */
final class ExamSupport {
    private ExamSupport() {
    }

    /** Starts the stand-in server and signs the user in: user details, userId and dealerId. */
    static StandInServer signIn(int userId) {
        StandInServer server = Wait.server();
        JSONObject record = server.store.find("users", "id", userId);
        UserInfoDetail user = new UserInfoDetail();
        user.parse(record);
        MyApplication.userInfoDetail = user;
        MyApplication.userId = userId;
        MyApplication.dealerId = record.getIntValue("dealerId");
        return server;
    }

    /** A new staff member of the enterprise, copied from seed user 1. */
    static JSONObject addUser(StandInServer server, String name, int dealerId, int departmentId, int status) {
        synchronized (server.store) {
            JSONObject u = (JSONObject) server.store.find("users", "id", 1).clone();
            u.put("name", name);
            u.put("phoneNumber", "139" + (10000000 + server.store.table("users").size()));
            u.put("dealerId", dealerId);
            u.put("dealerName", "测试店" + dealerId);
            u.put("departmentId", departmentId);
            u.put("status", status);
            server.store.insert("users", u);
            u.put("idsEnterpriseUser", u.get("id"));
            return u;
        }
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
