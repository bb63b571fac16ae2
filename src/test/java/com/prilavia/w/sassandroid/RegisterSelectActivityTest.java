package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilavia.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop picker and the multi-select car list. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSelectActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wait.server();
    }

    /**
     * Builds a fresh row view from the adapter and reads its name, without depending on which rows
     * are on screen.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void shopPickerSearchesAndReturnsTheTappedShop() {
        final RegisterSelectActivity activity = Robolectric.buildActivity(RegisterSelectActivity.class,
                new Intent().putExtra("from", 4)).setup().get();
        final ListView list = activity.findViewById(R.id.lv_list);
        assertEquals("经销店选择", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The three seed shops are loaded.
        Wait.until(() -> list.getAdapter().getCount() == 3);

        ((EditText) activity.findViewById(R.id.et_search)).setText("上海");
        activity.findViewById(R.id.iv_search).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("上海一店", row(list, 0));

        ((EditText) activity.findViewById(R.id.et_search)).setText("广州");
        activity.findViewById(R.id.iv_search).performClick();
        Wait.until(() -> activity.findViewById(R.id.iv_none).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        activity.findViewById(R.id.iv_search).performClick();
        Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        // Tapping position 1 returns 北京二店 with departmentId 2, and the result code 4 echoes the
        // from value.
        list.performItemClick(null, 1, 1);
        assertEquals(4, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("北京二店", result.getStringExtra("result"));
        assertEquals(2, result.getIntExtra("departmentId", 0));
    }

    @Test
    public void carListReturnsTheSelectedCars() {
        // A third car is added so the list has three rows.
        server.store.table("cars").add(JSON.parseObject("{\"idCar\":3,\"carName\":\"示例MPV\"}"));
        Activity activity = Robolectric.buildActivity(RegisterSelectActivity2.class,
                new Intent().putExtra("from", 2)).setup().get();
        final ListView list = activity.findViewById(R.id.lv_list);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // The taps go 0 on, 1 on, 0 off, 0 on, leaving cars 0 and 1 ticked. Car 0 was ticked last
        // yet comes first in the result, so the result follows list order.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("示例轿车,示例SUV", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("1,2", shadowOf(activity).getResultIntent().getStringExtra("carId"));
    }
}
