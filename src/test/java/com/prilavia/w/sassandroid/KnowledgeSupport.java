package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.robolectric.shadows.ShadowToast;

/**
 * Knowledge-base tests: the signed-in user as the login flow leaves it, list rows as the list
 * draws them, and the server's records.
 */
final class KnowledgeSupport {
    private KnowledgeSupport() {
    }

    /** Starts the stand-in server and signs in seed user 1 (enterprise "1"). */
    static StandInServer signIn() {
        StandInServer server = Wait.server();
        UserInfoDetail user = new UserInfoDetail();
        user.parse(server.store.find("users", "id", 1));
        MyApplication.userInfoDetail = user;
        return server;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Records of a table whose key equals value. */
    static JSONArray records(StandInServer server, String table, String key, Object value) {
        return server.store.where(table, key, value);
    }

    static int count(StandInServer server, String table, JSONObject match) {
        int n = 0;
        for (Object o : server.store.table(table)) {
            JSONObject row = (JSONObject) o;
            boolean all = true;
            for (String k : match.keySet()) {
                all &= String.valueOf(match.get(k)).equals(String.valueOf(row.get(k)));
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
