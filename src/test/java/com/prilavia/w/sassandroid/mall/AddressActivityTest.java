/*
 * Robolectric tests of AddressActivity with users signed in through Mall. One test sets a new
 * default and deletes a row, confirming each action in the dialog. The other two open the list
 * with from 2 and fromOrderId 1 and check the result that is handed back. The row and text helpers
 * render an adapter row afresh on every call, so each check reads the adapter's current data
 * rather than a stale view.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.AddressActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.AdressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /**
     * Passing no convertView builds a new view for position i from the adapter's current data. The
     * view is used both for reading text and for clicking.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void setsTheDefaultAndDeletesAnAddress() {
        Store store = Mall.signIn(2);
        AddressActivity activity = Mall.start(AddressActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("默认", text(row(list, 0), R.id.tv_moren));
        assertEquals("上海市黄浦区外滩街道中山东一路1号", text(row(list, 0), R.id.tv_address));
        assertEquals("设为默认", text(row(list, 1), R.id.tv_moren));

        // Making row 1 the default needs a confirmation. After the reload the new default is
        // listed first, as row 0.
        row(list, 1).findViewById(R.id.tv_moren).performClick();
        Mall.confirm();
        Wait.until(() -> text(row(list, 0), R.id.tv_address).startsWith("浙江省杭州市"));
        assertEquals("默认", text(row(list, 0), R.id.tv_moren));

        // The last row is captured before the delete so its address can be compared once it is
        // gone. Store id 5 is expected to be that row.
        View last = row(list, 2);
        String gone = text(last, R.id.tv_address);
        last.findViewById(R.id.tv_delete).performClick();
        Mall.confirm();
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("广东省深圳市南山区粤海街道科技园3号", gone);
        synchronized (store) {
            assertNull(store.find("addresses", "id", 5));
        }
    }

    @Test
    public void choosingForAnOrderReturnsTheTappedAddress() {
        Mall.signIn(1);
        // With from 2 and fromOrderId 1, tapping a row sets result code 2 and returns the tapped
        // AdressModel under addressModel.
        AddressActivity activity = Mall.start(AddressActivity.class, new Intent().putExtra("from", 2).putExtra("fromOrderId", 1));
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() == 2);

        row(list, 1).findViewById(R.id.rl_item).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(2, shadow.getResultCode());
        AdressModel chosen = (AdressModel) shadow.getResultIntent().getSerializableExtra("addressModel");
        assertEquals("广东省广州市天河区五山街道五山路1号", chosen.getDeAddress());
    }

    @Test
    public void backHandsTheOrdersAddressBack() {
        Mall.signIn(1);
        AddressActivity activity = Mall.start(AddressActivity.class, new Intent().putExtra("from", 2).putExtra("fromOrderId", 1));
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // Back is sent through onKeyDown directly. Even without a choice, the result carries an
        // addressModel whose id is 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ((AdressModel) shadowOf(activity).getResultIntent().getSerializableExtra("addressModel")).getId());
    }
}
