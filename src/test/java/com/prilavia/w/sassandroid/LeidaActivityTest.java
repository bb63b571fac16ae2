package com.prilavia.w.sassandroid;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The power radar, computed by the server from the user's exam results. */
@RunWith(RobolectricTestRunner.class)
public class LeidaActivityTest {

    @Test
    public void showsPowerPerBrandAndWhatTheLatestResultAdded() {
        StandInServer server = ExamSupport.signIn(1);
        JSONObject user = ExamSupport.addUser(server, "郑三", 1, 1, 1);
        MyApplication.userId = user.getIntValue("id");
        // Inserts under the store's lock, as the other tests do whenever they change the server's
        // tables while it may be serving requests.
        synchronized (server.store) {
            server.store.insert("examResults", JSON.parseObject("{\"userId\":" + user.get("id") + ",\"roundId\":91,\"time\":1,"
                    + "\"typeDataList\":[{\"brandId\":1,\"trueNumber\":3}]}"));
            server.store.insert("examResults", JSON.parseObject("{\"userId\":" + user.get("id") + ",\"roundId\":92,\"time\":2,"
                    + "\"typeDataList\":[{\"brandId\":1,\"trueNumber\":1},{\"brandId\":2,\"trueNumber\":2}]}"));
        }

        LeidaActivity activity = Robolectric.buildActivity(LeidaActivity.class).setup().get();
        // Two rows, one for each brand named in the results (1 and 2), show that the server's
        // reply has been drawn.
        Wait.until(() -> ((LinearLayout) activity.findViewById(R.id.zv_list)).getChildCount() == 2);

        // The numbers fit ten points per correct answer: 3 + 1 + 2 = 6 correct gives 60 in total,
        // and the latest result (round 92) added 1 + 2 = 3, giving 30.
        assertEquals("60", ExamSupport.text(activity.getWindow().getDecorView(), R.id.tv_zhanli));
        assertEquals("30", ExamSupport.text(activity.getWindow().getDecorView(), R.id.tv_zhanli_up));
        assertTrue(ExamSupport.text(activity.getWindow().getDecorView(), R.id.tv_time).startsWith("数据更新截止时间："));
        View brand1 = ((LinearLayout) activity.findViewById(R.id.zv_list)).getChildAt(0);
        assertEquals("通用", ExamSupport.text(brand1, R.id.tv_type));
        // Brand 1 had 3 correct answers in round 91 and 1 in round 92: 4 × 10 = 40.
        assertEquals("40", ExamSupport.text(brand1, R.id.tv_zhanli));
        // passing seed user 3 (50) moves the user up: the rank change shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_paiming_up).getVisibility());
    }
}
