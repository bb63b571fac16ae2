/*
 * Starts DetailActivity with only a content extra, checks the text view shows it verbatim, and
 * checks the back icon finishes the activity; no other extra is needed for setup.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plain text detail shows its content; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Test
    public void showsTheContentAndGoesBack() {
        Intent intent = new Intent().putExtra("content", "本月开展新车型培训。");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("本月开展新车型培训。", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
