/*
 * Checks the prize page for seed user 1. Once ll_gift is visible, ll_default must be gone. The
 * root's btn_jiang1 and tv_dajiang must show the first prize, and tv_guize_info the rules.
 * lv_jiangs must hold the two remaining prizes, rendered with the same ids.
 */
package com.prilavia.w.sassandroid.mall;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.PointMailActivity2;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointMailActivity2Test {

    @Test
    public void theFirstPrizeHeadsTheListAndTheRulesShow() {
        Mall.signIn(1);
        PointMailActivity2 activity = Mall.start(PointMailActivity2.class);
        View gifts = activity.findViewById(R.id.ll_gift);
        // Nothing below is read until ll_gift has turned visible.
        Wait.until(() -> gifts.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_default).getVisibility());
        View root = activity.findViewById(android.R.id.content);
        assertEquals("一等奖", ((Button) root.findViewById(R.id.btn_jiang1)).getText().toString());
        assertEquals("蓝牙耳机", ((TextView) root.findViewById(R.id.tv_dajiang)).getText().toString());
        // The rules text is trimmed before comparing, so leading or trailing whitespace or
        // newlines in it do not fail the check.
        assertEquals("每月积分排名前三的同事获得奖品。", ((TextView) root.findViewById(R.id.tv_guize_info)).getText().toString().trim());

        ListView others = activity.findViewById(R.id.lv_jiangs);
        assertEquals(2, others.getAdapter().getCount());
        // Position 0 of lv_jiangs is the second prize, because the first prize sits in the header
        // views and not in the list.
        View second = others.getAdapter().getView(0, null, others);
        assertEquals("二等奖", ((Button) second.findViewById(R.id.btn_jiang1)).getText().toString());
        assertEquals("品牌保温杯", ((TextView) second.findViewById(R.id.tv_dajiang)).getText().toString());
    }
}
