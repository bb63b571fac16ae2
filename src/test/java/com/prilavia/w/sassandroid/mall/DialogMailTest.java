package com.prilavia.w.sassandroid.mall;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.view.DialogMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogMailTest {

    @Test
    public void checksTheAddressBeforeHandingItOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> sent = new ArrayList<>();
        new DialogMail(host, (folderId, mail) -> sent.add(folderId + ":" + mail), 7).showNormalDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mail = dialog.findViewById(R.id.et_username);

        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        mail.setText("zhangwei.example.com");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        mail.setText("zhangwei@example.com");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("7:zhangwei@example.com", sent.get(0));
        assertFalse(dialog.isShowing());
    }
}
