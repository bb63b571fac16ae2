package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import java.io.File;

/**
 * Exam and audit tests: the signed-in user as the login flow leaves it, fresh staff records, list
 * rows as drawn.
 */
final class ExamSupport {
    private ExamSupport() {
    }

    /** Starts the stand-in server and signs the user in: user details and userId. */
    static StandInServer signIn(int userId) {
        StandInServer server = Wait.server();
        JSONObject record = server.store.find("users", "id", userId);
        UserInfoDetail user = new UserInfoDetail();
        user.parse(record);
        MyApplication.userInfoDetail = user;
        MyApplication.userId = userId;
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

    /** A result the server keeps as if the user had sat the round: two questions of brand 1. */
    static JSONObject addResult(StandInServer server, int userId, int roundId, int right) {
        synchronized (server.store) {
            JSONObject r = JSON.parseObject("{\"typeDataList\":[{\"brandId\":1,\"brandName\":\"通用\","
                    + "\"typeName\":\"产品知识\",\"trueNumber\":" + right + ",\"sumNumber\":2}]}");
            r.put("userId", userId);
            r.put("roundId", roundId);
            r.put("examId", server.store.find("examRounds", "id", roundId).get("examId"));
            r.put("score", right * 50.0);
            r.put("pass", right * 50 >= 60 ? 1 : 0);
            r.put("trueNumber", right);
            r.put("sumNumber", 2);
            r.put("time", System.currentTimeMillis());
            return server.store.insert("examResults", r);
        }
    }

    /** The user's stored face as the main screen leaves it (what FaceUtil compares with). */
    static void enrolFace() {
        MyApplication.faceUrl = "http://203.0.113.32/sass-face/face/exam-face.jpg";
        File face = DownloadUtil.get().getPath("words", FileUtil.getFacePic());
        face.getParentFile().mkdirs();
        FileUtil.byteArrayToFile(Faces.first(), face.getPath());
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
