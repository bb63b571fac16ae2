/*
 * Shows DialogMail over a bare activity with type id 111 and a callback that records what it
 * receives. The confirm button is then pressed with an empty address, a malformed one and a
 * well-formed one, checking the toast, whether the dialog stays open, and what the callback got.
 */
package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.prilavia.w.sassandroid.view.DialogMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The e-mail check of DialogMail: only a well-formed address is handed on. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeMailDialogTest {
    @Test
    public void refusesAnEmptyOrMalformedAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] sent = new String[1];
        // The callback joins the id and the address with a space, so one string checks both
        // arguments.
        new DialogMail(activity, (id, mail) -> sent[0] = id + " " + mail, 111).showNormalDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mail = dialog.findViewById(R.id.et_username);

        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入邮箱", KnowledgeSupport.toast());
        // An address with no domain suffix is refused: the dialog stays open and the callback is
        // never called.
        mail.setText("zhangwei@example");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("邮箱格式不正确", KnowledgeSupport.toast());
        assertTrue(dialog.isShowing());
        assertEquals(null, sent[0]);

        mail.setText("zhangwei@example.com");
        dialog.findViewById(R.id.btn_sure).performClick();
        // Only the valid address reaches the callback, as 111 and the address, and the dialog
        // closes.
        assertEquals("111 zhangwei@example.com", sent[0]);
        assertFalse(dialog.isShowing());
    }
}
