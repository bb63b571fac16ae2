package com.prilavia.w.sassandroid;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.constants.BaseUrl;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the battle screens: signs a seed user in, lets the question audio be fetched
 * from the stand-in server, runs the main looper with its clock moving (the screens wait 1-3 s
 * between steps), and answers questions through the option views.
 */
public final class Battles {
    private Battles() {
    }

    /** Starts the stand-in servers and leaves the signed-in state a login of that seed user leaves. */
    public static StandInServer signIn(int userId) {
        StandInServer server = Wait.server();
        assertEquals("the battle screens must reach the stand-in", System.getProperty("netty.url"), BaseUrl.NETTY_URL);
        JSONObject user;
        synchronized (server.store) {
            user = server.store.find("users", "id", userId);
        }
        MyApplication.userId = userId;
        MyApplication.userInfoDetail = new UserInfoDetail();
        MyApplication.userInfoDetail.parse(user);
        MyApplication.huiyuan = new UserHuiyuan();
        JSONObject level = new JSONObject();
        level.put("level", user.getIntValue("level"));
        MyApplication.huiyuan.parse(level);
        // MediaPlayer streams the question audio; here the URL is asked of the stand-in, and
        // anything but 200 fails at start, as a failed stream does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
            if (status(source.toString()) != 200) {
                info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        return server;
    }

    private static int status(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                return c.getResponseCode();
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /** Runs the main looper, moving its clock 100 ms a round, until the condition holds. */
    public static void run(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until question index (0-based) shows its options and its countdown runs, then taps an
     * option: the right one, or a wrong one. The question is the one the other player got.
     */
    public static void answer(TextView questionIndex, ViewGroup options, Callable<Float> secondsLeft,
                              BattlePlayer other, int index, boolean right) {
        run(() -> ((index + 1) + "/10").equals(questionIndex.getText().toString())
                && options.getChildCount() > 0 && secondsLeft.call() > 5 && other.of(208).size() > index);
        JSONArray opts = JSON.parseArray(other.of(208).getJSONObject(index).getString("options"));
        int pick = 0;
        for (int i = 0; i < opts.size(); i++) {
            if ("1".equals(opts.getJSONObject(i).getString("type")) == right) {
                pick = i;
                break;
            }
        }
        options.getChildAt(pick).findViewById(R.id.ll_bg).performClick();
    }
}
