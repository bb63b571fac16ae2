/*
 * Robolectric test of MailActivity for user 4, with a level-2 membership set directly on
 * MyApplication.huiyuan. It checks the points header and expiry tip and the default order, then
 * the virtual filter, the redeemable filter and the points sort, and finally opens the first
 * product's detail. Each filter or sort tap replaces the grid's data, so every step waits on the
 * adapter count before reading cells.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.MailActivity;
import com.prilavia.w.sassandroid.MailDetailActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailActivityTest {

    /**
     * Renders cell i afresh, so it reads the adapter's current data after each filter.
     */
    static String cell(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void filtersAndSortsTheProductsAndOpensOne() {
        Store store = Mall.signIn(4);
        // The membership is parsed from a minimal JSON object holding only level 2, the level the
        // redeemable filter and the Lv2 label are checked against.
        MyApplication.huiyuan = new UserHuiyuan();
        MyApplication.huiyuan.parse(JSON.parseObject("{\"level\":2}"));
        MailActivity activity = Mall.start(MailActivity.class);
        GridView grid = activity.findViewById(R.id.gv_mail);
        TextView tip = activity.findViewById(R.id.tv_point_tip);
        Wait.until(() -> grid.getAdapter().getCount() == 5 && tip.getVisibility() == View.VISIBLE);
        // The expected balance comes from Mall.points for user 4 rather than from a fixed number.
        assertEquals("可用积分：" + Mall.points(store, 4), ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("50积分将于2026-06-30到期", tip.getText().toString());
        // cheapest first
        assertEquals("定制雨伞", cell(grid, 0));
        assertEquals("120积分", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_point)).getText().toString());

        activity.findViewById(R.id.tv_xuni).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("视频会员月卡", cell(grid, 0));

        // what level 2 may redeem, dearest first
        activity.findViewById(R.id.tv_keduihuan).performClick();
        // one request at a time: two replies of the same what may come back in either order
        Wait.until(() -> grid.getAdapter().getCount() == 4);
        // The sort tap is made only after the filter's reply is in. The wait then requires both
        // four cells and the most expensive item first.
        activity.findViewById(R.id.tv_jifenpaixu).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 4 && "加油卡充值".equals(cell(grid, 0)));
        // The down-arrow icon must show the x_sanjiao_yes drawable once the points sort is active.
        assertEquals(R.drawable.x_sanjiao_yes, shadowOf(((ImageView) activity.findViewById(R.id.iv_jifen_xia)).getDrawable()).getCreatedFromResId());
        View second = grid.getAdapter().getView(0, null, grid);
        assertEquals("Lv2专享", ((TextView) second.findViewById(R.id.tv_level)).getText().toString());

        // Clicking cell 0 starts MailDetailActivity with that product's id, which is 5 here.
        grid.performItemClick(second, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("id", 0));
    }
}
