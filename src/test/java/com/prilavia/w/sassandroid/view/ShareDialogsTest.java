/*
 * Checks the two share dialogs on a bare Activity. DialogShare hands back a flag for the tapped
 * target plus the five ints it was built with. DialogNormalShare closes before running the
 * listener for the tapped target. Both record their calls in the got list, so its toString shows
 * both order and content.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.app.Dialog;

import com.prilavia.w.sassandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** DialogShare and DialogNormalShare: the share-target dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    /**
     * These fields are set in initializers, so each test instance gets its own activity and list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();

    @Test
    public void shareHandsTheTargetAndTheIntsBack() {
        DialogShare share = new DialogShare(activity, (friend, p1, p2, level, select, type) ->
                got.add(friend + ":" + p1 + p2 + level + select + type), 1, 2, 3, 4, 5);
        share.showNormalDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_quan).performClick();
        // The second click goes through the Dialog captured earlier, so showing again has to reuse
        // that same Dialog.
        share.showNormalDialog();
        dialog.findViewById(R.id.ll_pengyou).performClick();
        // ll_quan passes true and ll_pengyou passes false. Each entry is the flag, a colon and the
        // ints 1 to 5 run together.
        assertEquals("[true:12345, false:12345]", got.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void normalShareClosesThenCallsItsListener() {
        DialogNormalShare share = new DialogNormalShare(activity, v -> got.add("friend"), v -> got.add("moments"));
        share.showNormalDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_pengyou).performClick();
        assertFalse(dialog.isShowing());
        share.showNormalDialog();
        // iv_cha closes the dialog without calling either listener, so only the friend entry is
        // recorded.
        dialog.findViewById(R.id.iv_cha).performClick();
        assertEquals("[friend]", got.toString());
        assertFalse(dialog.isShowing());
    }
}
