package com.prilavia.w.sassandroid;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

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
        JSONObject row = (JSONObject) server.store.find("users", "id", 1).clone();
        row.put("pImages", new JSONObject());
        user.parse(row);
        MyApplication.userInfoDetail = user;
        return server;
    }

    /**
     * Wait.until, letting the main looper's clock run too: the download paths post their results
     * with sendMessageDelayed (300 ms).
     */
    static void until(Callable<Boolean> condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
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
