/*
 * Robolectric tests of AddressEditActivity. One adds an address for user 3 by walking the region
 * picker and the submit checks, then reopens the saved row for editing. The other submits an edit
 * for an id that is absent from the store and expects the screen to stay open. Each submit tap is
 * expected to toast the next missing field in turn: city, then detail address, then contact. After
 * each successful submit the test waits for the activity to finish and then reads the store under
 * its lock.
 */
package com.prilavia.w.sassandroid.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.AddressEditActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.AdressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressEditActivityTest {

    /** Taps the row of the picker's list that shows that name. */
    static void pick(View content, int listId, String name) {
        RecyclerView list = content.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder for each position reads every item, including those
            // the unmeasured RecyclerView never laid out. View type 0 is passed for all rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        // Reaching the end means no item showed that name, so the test fails and reports which
        // name was missing.
        throw new AssertionError("no " + name);
    }

    static String text(AddressEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addsAnAddressPickedFromTheRegionsThenEditsIt() {
        Store store = Mall.signIn(3);
        // The isdefault 1 extra is what later shows up as isDefault 1 on the saved row.
        AddressEditActivity add = Mall.start(AddressEditActivity.class, new Intent().putExtra("isdefault", 1));
        assertEquals("新增地址", text(add, R.id.tv_title));
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择城市信息", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.ll_qu).performClick();
        // Tapping the region row shows a PopupWindow; the latest one recorded by the application
        // shadow is the picker holding the four lists.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = picker.getContentView();
        pick(content, R.id.rv_province, "北京市");
        pick(content, R.id.rv_city, "北京市");
        pick(content, R.id.rv_area, "朝阳区");
        pick(content, R.id.rv_street, "望京街道");
        // Picking the street closes the picker and fills tv_qu.
        assertFalse(picker.isShowing());
        // a municipality names itself once
        assertEquals("北京市朝阳区望京街道", text(add, R.id.tv_qu));

        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_address)).setText("望京西路5号");
        ((EditText) add.findViewById(R.id.et_username)).setText("王强");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入收货人联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
        add.findViewById(R.id.tv_submit).performClick();
        // A successful save finishes the activity, so waiting on isFinishing keeps the test from
        // reading the store before the reply lands.
        Wait.until(add::isFinishing);

        JSONObject saved;
        synchronized (store) {
            // User 3 is expected to have no other addresses, so row 0 is the one just added; the
            // size check further down confirms this.
            saved = store.where("addresses", "userId", 3).getJSONObject(0);
        }
        assertEquals("北京市", saved.getString("city"));
        assertEquals("望京街道", saved.getString("street"));
        assertEquals(1, saved.getIntValue("isDefault"));

        // The saved row is parsed into an AdressModel and passed as the address extra, which opens
        // the screen in edit mode with the region filled in.
        AdressModel model = new AdressModel();
        model.parse(saved);
        AddressEditActivity edit = Mall.start(AddressEditActivity.class, new Intent().putExtra("address", model));
        assertEquals("编辑地址", text(edit, R.id.tv_title));
        assertEquals("北京市朝阳区望京街道", text(edit, R.id.tv_qu));
        ((EditText) edit.findViewById(R.id.et_address)).setText("望京西路6号");
        edit.findViewById(R.id.tv_submit).performClick();
        Wait.until(edit::isFinishing);
        synchronized (store) {
            // saved.get("id") is passed as it was stored, to look up the same row. The size check
            // proves the edit updated that row rather than adding another.
            assertEquals("望京西路6号", store.find("addresses", "id", saved.get("id")).getString("address"));
            assertEquals(1, store.where("addresses", "userId", 3).size());
        }
    }

    @Test
    public void anEditTheServerRefusesKeepsTheScreenOpen() {
        Mall.signIn(1);
        AdressModel gone = new AdressModel();
        // Id 999 is expected to be missing from the store, so the update is refused.
        gone.parse(JSONObject.parseObject("{'id':999,'userName':'张伟','phone':'13800000001','province':'北京市','city':'北京市',"
                + "'area':'朝阳区','street':'建外街道','address':'建国路88号'}"));
        AddressEditActivity edit = Mall.start(AddressEditActivity.class, new Intent().putExtra("address", gone));
        edit.findViewById(R.id.tv_submit).performClick();
        // The failure toast arrives asynchronously, hence the wait; the activity must still be
        // open afterwards.
        Wait.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
