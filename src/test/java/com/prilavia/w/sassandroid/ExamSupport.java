package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.UriUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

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

    /** A result the server keeps as if the user had sat the round: two questions of brand 1. */
    static JSONObject addResult(StandInServer server, int userId, int roundId, int right) {
        synchronized (server.store) {
            JSONObject r = com.alibaba.fastjson.JSON.parseObject("{\"typeDataList\":[{\"brandId\":1,\"brandName\":\"通用\","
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

    /** The user's enrolled face as the main screen leaves it, and a shot of the same face as the system camera leaves it. */
    static void enrolFaceAndTakePhoto() {
        MyApplication.faceUrl = "http://203.0.113.10/files/exam-face.png";
        try {
            BufferedImage face = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = face.createGraphics();
            g.setColor(new Color(0xC08060));
            g.fillOval(4, 2, 24, 28);
            g.dispose();
            for (String path : new String[]{"/download/words/" + FileUtil.getFacePic(), "/examPhoto/record-temp001.jpg"}) {
                File file = new File(UriUtil.getMainPath() + path);
                file.getParentFile().mkdirs();
                ImageIO.write(face, "png", file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
