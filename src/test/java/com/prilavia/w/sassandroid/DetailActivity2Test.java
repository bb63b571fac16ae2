/*
 * Opens DetailActivity2 through an explicit component intent carrying a name, a comma-separated
 * code list, an expiry and content, then checks the expiry line, one row per code and the copy
 * action. The codes A1,B2,C3 split into three rows in order, so row 1 shows B2.
 */
package com.prilavia.w.sassandroid;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DetailActivity2Test {
    @Test
    public void showsOneRowPerCodeAndCopiesTheTappedOne() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.prilavia.w.sassandroid", DetailActivity2.class.getName())
                .putExtra("name", "保养券").putExtra("codes", "A1,B2,C3")
                .putExtra("time", "2027-01-31").putExtra("content", "到店保养可用");
        DetailActivity2 activity = Robolectric.buildActivity(DetailActivity2.class, intent).setup().get();

        assertEquals("有效期至：2027-01-31", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        LinearLayout codes = activity.findViewById(R.id.ll_code);
        assertEquals(3, codes.getChildCount());
        assertEquals("兑换码：B2", ((TextView) codes.getChildAt(1).findViewById(R.id.tv_code)).getText().toString());

        // Copying the middle row must put just that code on the clipboard, without the label
        // prefix the row shows, and raise the copied toast.
        codes.getChildAt(1).findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("B2", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }
}
