/*
 * Covers several dialogs shown on a bare Activity, with Wait.server() started before each test so
 * that network calls reach the test server. The update test fetches the version record over HTTP
 * itself and parses it as the app would. The clicks field starts at zero in each test, since JUnit
 * makes a new instance per test. Within a test it accumulates, and smallDialogs uses distinct
 * steps (+1, -1, +10, +100) so the totals show which listeners fired. text() reads a TextView's
 * text by id.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.UserXieyiActivity;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.dialog.DialogKefu;
import com.prilavia.w.sassandroid.mode.PAppVersion;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update dialog, the registration status dialogs, the service call, the small dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private int clicks;

    @Before
    public void setUp() {
        Wait.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogDownloadsThePackageAndRefusesOneThatIsNotTheApp() throws Exception {
        InputStream in = new URL("http://203.0.113.10/phone/user/findTheOpenVersion?type=0").openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is read byte by byte until read returns -1, and the version fields are taken
        // from its data object.
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        PAppVersion version = new PAppVersion();
        version.parse(JSON.parseObject(body.toString("UTF-8")).getJSONObject("data"));
        version.setUpdate(true);

        new DialogUpdate(activity, null, version, false).showNormalDialog();
        final Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1.0", text(d, R.id.tv_title));
        // With update set, the cancel row ll_quxiao is expected to be hidden.
        assertEquals(View.GONE, d.findViewById(R.id.ll_quxiao).getVisibility());
        d.findViewById(R.id.btn_sure).performClick();
        // The downloaded package is refused as the app. The dialog reports an install failure,
        // keeps btn_sure visible for a retry, leaves no app.apk in the words directory and leaves
        // the activity running.
        Wait.until(() -> "安装失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_sure).getVisibility());
        assertFalse(DownloadUtil.get().getPath("words", "app.apk").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registrationStatusDialogs() {
        // The same counter is passed for both buttons of each dialog, so only the total matters.
        // One click each on DialogRegisterTip2, DialogRegisterTip3 and DialogRegisterTip gives 3.
        View.OnClickListener count = v -> clicks++;
        new DialogRegisterTip2(activity, count, count, "用户信息已失效，请重新登录").showNormalDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("重新登录", text(d, R.id.btn_register));
        d.findViewById(R.id.btn_register).performClick();

        new DialogRegisterTip3(activity, count, count, "您的账号审核中", "李娜", "13800000002").showNormalDialog();
        d = ShadowDialog.getLatestDialog();
        assertEquals("您的审核员:李娜", text(d, R.id.tv_person));
        assertEquals("联系电话:13800000002", text(d, R.id.tv_photo));
        d.findViewById(R.id.iv_cha).performClick();

        // With no reviewer name or phone, the ll_person row is hidden.
        new DialogRegisterTip3(activity, count, count, "您的账号审核中", null, null).showNormalDialog();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_person).getVisibility());

        new DialogRegisterTip(activity, count, count, "恭喜您注册成功!", "完善个人信息").showNormalDialog();
        d = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您注册成功!", text(d, R.id.tv_title));
        assertEquals("完善个人信息", text(d, R.id.tv_content));
        d.findViewById(R.id.btn_register).performClick();
        assertEquals(3, clicks);
    }

    @Test
    public void serviceDialogCallsOnlyWithThePhonePermission() {
        new DialogKefu(activity, "400-800-1234", true).showNormalDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("tel : 400-800-1234", text(d, R.id.tv_t1));
        Button call = d.findViewById(R.id.btn_register);
        assertEquals("拨打电话", call.getText().toString());
        // Without CALL_PHONE, clicking only shows a toast and the dialog stays open.
        call.performClick();
        Wait.until(() -> "请到设置中打开电话权限".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started first, so intents are skipped until one with
        // ACTION_CALL is found.
        while (intent != null && !Intent.ACTION_CALL.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The dialog shows spaces around the colon, but it dials a plain tel: URI and closes after
        // dialling.
        assertEquals("tel:400-800-1234", intent.getData().toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void smallDialogs() {
        new DialogXieyiUtil(activity, v -> clicks++, v -> clicks--).showNormalDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView consent = d.findViewById(R.id.tv_title);
        Spanned text = (Spanned) consent.getText();
        // The span is looked up at the first character of the bracketed title that indexOf found.
        int at = text.toString().indexOf("《隐私政策》");
        MyClickableSpan[] spans = text.getSpans(at, at + 1, MyClickableSpan.class);
        // onClick is called on the span directly. It opens UserXieyiActivity with to set to 0.
        spans[0].onClick(consent);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserXieyiActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra("to", -1));
        d.findViewById(R.id.btn_sure).performClick();

        new DialogWarn(activity, () -> clicks += 10, "确定删除该地址吗?").showNormalDialog();
        d = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址吗?", text(d, R.id.tv_content));
        d.findViewById(R.id.btn_sure).performClick();
        assertFalse(d.isShowing());
        // 11 is the +1 from DialogXieyiUtil's btn_sure (its first listener, not the -1 one) plus
        // the 10 from DialogWarn.
        assertEquals(11, clicks);

        new SureDialogUtil(activity, "网络异常,请重新进入", v -> clicks += 100).showNormalDialog();
        d = ShadowDialog.getLatestDialog();
        assertEquals("网络异常,请重新进入", text(d, R.id.title));
        d.findViewById(R.id.btn_sure).performClick();
        // The further 100 comes from SureDialogUtil's btn_sure.
        assertEquals(111, clicks);

        new DialogTip(activity, "KPI").showNormalDialog();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv1).startsWith("E级"));
    }
}
