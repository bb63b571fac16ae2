/*
 * Drives MailDetailActivity under Robolectric for a user signed in through Mall.signIn, whose
 * member level is set directly in MyApplication.huiyuan before the screen starts. The first test
 * opens product 4 and waits for its details. It then works the selection panel: the quantity is
 * refused until a package is chosen and is capped by the user's points, and confirming hands the
 * SKU, price and quantity to OrderSureActivity and finishes the screen. The second test opens a
 * product that needs a higher level than the member has and checks that the panel stays closed.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilavia.w.sassandroid.MailDetailActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.OrderSureActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {

    /**
     * Reads the text of the view with that id; the cast throws if the id belongs to a view that is
     * not a TextView.
     */
    static String text(MailDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the static MyApplication.huiyuan with a member parsed from a JSON object that holds
     * only the level, so a call with 1 parses {"level":1}. Call it before starting the screen so
     * the screen reads this level.
     */
    static void member(int level) {
        MyApplication.huiyuan = new UserHuiyuan();
        MyApplication.huiyuan.parse(JSON.parseObject("{\"level\":" + level + "}"));
    }

    @Test
    public void choosesAPackageAndQuantityWithinThePointsAndGoesToConfirm() {
        Mall.signIn(4);
        member(1);
        MailDetailActivity activity = Mall.start(MailDetailActivity.class, new Intent().putExtra("id", 4));
        // The point range is only filled once the product reply has been applied, so waiting on it
        // makes the name, stock and limit assertions below safe to read.
        Wait.until(() -> text(activity, R.id.tv_point).length() > 0);
        assertEquals("定制雨伞", text(activity, R.id.tv_name));
        assertEquals("120-180积分", text(activity, R.id.tv_point));
        assertEquals("库存80", text(activity, R.id.tv_kucun));
        assertEquals("(限购2件)", text(activity, R.id.tv_shuliang));
        assertEquals("立即兑换", text(activity, R.id.tv_submit));

        // The first tap on the submit label only opens the selection panel; no order is placed
        // yet.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_select).getVisibility());
        // Pressing plus before any package is chosen must be refused, and the quantity stays
        // unchanged.
        activity.findViewById(R.id.iv_jia).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());

        GridView skus = activity.findViewById(R.id.gv_types);
        // Builds the first package cell through the adapter and clicks its label, which selects
        // that package and shows its unit price of 120 points.
        skus.getAdapter().getView(0, null, skus).findViewById(R.id.tv_text).performClick();
        assertEquals("120积分", text(activity, R.id.tv_skupoint));
        activity.findViewById(R.id.iv_jia).performClick();
        assertEquals("1", text(activity, R.id.tv_num));
        // two would cost 240 of the member's 150 points
        activity.findViewById(R.id.iv_jia).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(activity, R.id.tv_num));

        // With one unit at 120 points selected, confirming starts OrderSureActivity with SKU 41,
        // price 120 and quantity 1.
        activity.findViewById(R.id.tv_sure).performClick();
        Intent sure = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
        assertEquals(41, sure.getIntExtra("skuId", 0));
        assertEquals(120, sure.getIntExtra("price", 0));
        assertEquals(1, sure.getIntExtra("num", 0));
        // this member keeps no address yet
        assertNull(sure.getSerializableExtra("addressModel"));
        // The detail screen finishes itself after handing off to the confirm screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProductAboveTheMembersLevelIsRefused() {
        Mall.signIn(2);
        member(1);
        MailDetailActivity activity = Mall.start(MailDetailActivity.class, new Intent().putExtra("id", 3));
        // Product 3 is marked for level 3 only; the level label is waited on because it shows that
        // the reply has arrived.
        Wait.until(() -> "Lv3专享".equals(text(activity, R.id.tv_level)));
        activity.findViewById(R.id.tv_submit).performClick();
        // A level-1 member is refused with a toast, and the selection panel is never made visible.
        assertEquals("会员等级不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_select).getVisibility());
    }
}
