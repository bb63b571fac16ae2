/*
 * Checks the share card screen, which is started with the extras from, come and other values. In
 * the first test, from 0 and come 1 give the sign-in card: saving it must toast and broadcast a
 * media-scanner intent for a non-empty file, and sharing it must add one sign row to the store's
 * shares table. In the second test, from 1, come 3 and win true give the victory card. Both tests
 * sign in user 1 and set a level-2 member through member() before starting the activity.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShareActivity;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    static String text(ShareActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the shares rows of userId whose kind equals kind; a row without kind counts 0, since
     * equals(null) is false. The scan holds store's monitor, so it does not interleave with other
     * code that synchronizes on the same Store object.
     */
    static int shares(Store store, int userId, String kind) {
        synchronized (store) {
            int n = 0;
            for (Object o : store.where("shares", "userId", userId)) {
                n += kind.equals(((JSONObject) o).getString("kind")) ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * Sets the static MyApplication.huiyuan to a record parsed from level 2, which the card must
     * show as Lv2.
     */
    static void member() {
        MyApplication.huiyuan = new UserHuiyuan();
        MyApplication.huiyuan.parse(JSON.parseObject("{\"level\":2}"));
    }

    @Test
    public void theSignInCardSavesToTheGalleryAndASharedCardIsRecorded() {
        Store store = Mall.signIn(1);
        member();
        // The day extra is 3, and the test waits until tv_qiandao shows that same 3.
        ShareActivity activity = Mall.start(ShareActivity.class, new Intent().putExtra("from", 0).putExtra("come", 1).putExtra("day", 3));
        Wait.until(() -> "3".equals(text(activity, R.id.tv_qiandao)));
        assertEquals("坚持签到，天天进步", text(activity, R.id.tv_showinfo));
        assertEquals("Lv2", text(activity, R.id.tv_level));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_qiandao).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_shengli).getVisibility());

        // Only ll_qiandao is visible on this card; rl_shengli is gone.
        activity.findViewById(R.id.ll_xiangce).performClick();
        assertEquals("保存成功,请到相册中查看", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast is taken as the scan request for the saved image. Its data
        // path must name a file longer than 0 bytes.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);

        // The count before the click is captured, so the wait checks for exactly one new sign
        // share, whatever rows the store held already.
        int before = shares(store, 1, "sign");
        activity.findViewById(R.id.ll_pengyou).performClick();
        Wait.until(() -> shares(store, 1, "sign") == before + 1);
    }

    @Test
    public void aWonBattleShowsTheVictoryCard() {
        Mall.signIn(1);
        member();
        ShareActivity activity = Mall.start(ShareActivity.class,
                new Intent().putExtra("from", 1).putExtra("come", 3).putExtra("win", true).putExtra("more", false));
        // The asserts run only once tv_showinfo has any text.
        Wait.until(() -> text(activity, R.id.tv_showinfo).length() > 0);
        assertEquals("答题闯关，赢取积分", text(activity, R.id.tv_showinfo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_shengli).getVisibility());
        // This card shows rl_shengli and hides ll_qiandao, the reverse of the sign-in card.
        assertEquals("恭喜张伟在双人对战中获得", text(activity, R.id.tv1));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_qiandao).getVisibility());
    }
}
