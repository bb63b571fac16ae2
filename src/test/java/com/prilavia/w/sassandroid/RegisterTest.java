package com.prilavia.w.sassandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.lib.WheelView;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by phone and the details for review (RegisterInfoActivity), then the resubmission. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StandInServer server;
    private Context app;


    @Before
    public void setUp() {
        server = Wait.server();
        app = RuntimeEnvironment.getApplication();
    }

    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the row of the picker wheel (DialogDownList) that the tap on id opens. */
    private static void pick(Activity a, int id, int row) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheel)).setCurrentItem(row);
        d.findViewById(R.id.btn_sure).performClick();
    }


    @Test
    public void registerThenSendTheDetailsForReviewThenResubmitAfterRejection() {
        // A random 139 number with eight more digits (10000000 to 99999998), so that repeated runs
        // are unlikely to reuse an existing phone.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with no phone number entered gives the phone toast.
        click(register, R.id.tv_code);
        toast("请输入手机号");
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        // With a phone but no code, registering stops at the code toast.
        click(register, R.id.btn_register);
        toast("请输入验证码");
        click(register, R.id.tv_code);
        Wait.until(() -> server.store.find("smsCodes", "phone", phone) != null);
        ((EditText) register.findViewById(R.id.et_code)).setText(server.store.find("smsCodes", "phone", phone).getString("code"));
        click(register, R.id.btn_register);
        // Registration ends by starting the details screen for result with request code 101. The
        // new user is by then signed in with status 0, and the user's id is saved.
        Wait.until(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult info = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(RegisterInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(101, info.requestCode);
        JSONObject user = server.store.find("users", "phoneNumber", phone);
        assertEquals(user.getIntValue("id"), MyApplication.userId.intValue());
        assertEquals(0, MyApplication.userStatus);
        assertEquals("" + user.getIntValue("id"), SharedPreferencesUtil.get(app, "userInfo", "userId"));

        // The details screen is built from the same intent that the register screen started.
        RegisterInfoActivity details = Robolectric.buildActivity(RegisterInfoActivity.class, info.intent).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.bg_view).getVisibility());
        click(details, R.id.btn_register);
        toast("请输入真实姓名");
        ((EditText) details.findViewById(R.id.et_xingming)).setText("陈新");
        click(details, R.id.btn_register);
        toast("请选择岗位");
        // The pick is retried inside the wait, because the job list arrives from the server and
        // the wheel may still be empty. Row 1 is 销售经理.
        Wait.until(() -> {
            pick(details, R.id.tv_zhiwei, 1);
            return "销售经理".equals(text(details, R.id.tv_zhiwei));
        });
        click(details, R.id.btn_register);
        toast("请选择经销店");

        // The shop picker is started with from=4. Its result is fed back with the same code and
        // the values the picker returns for 北京二店.
        click(details, R.id.tv_jingxiaodian);
        ShadowActivity.IntentForResult shop = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(4, shop.intent.getIntExtra("from", 0));
        shadowOf(details).receiveResult(shop.intent, 4, new Intent().putExtra("result", "北京二店").putExtra("departmentId", 2));
        assertEquals("北京二店", text(details, R.id.tv_jingxiaodian));
        click(details, R.id.btn_register);
        toast("请选择入职时间");

        click(details, R.id.tv_ruzhishijian);
        // The date dialog's first bar holds its buttons. Tapping the third child enters today's
        // date, as the next assertion checks.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(details, R.id.tv_ruzhishijian));
        click(details, R.id.btn_register);
        toast("请录入人脸");

        // Camera and storage permissions are granted, so the photo tap starts the camera for
        // result 102.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(details, R.id.iv_photo);
        ShadowActivity.IntentForResult camera = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(102, camera.requestCode);
        Faces.cameraWrites(camera.intent, Faces.first());
        shadowOf(details).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_head).getVisibility());
        // fileUrl is set once the photo has been uploaded. Sending before that would not carry the
        // face, and this value later becomes the row's faceUrl.
        Wait.until(() -> details.fileUrl != null);
        click(details, R.id.btn_register);
        Wait.until(details::isFinishing);
        Intent main = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is opened with FLAG_ACTIVITY_CLEAR_TASK, so the registration screens are
        // left out of the back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The row now holds what was sent: 销售经理 is stored as roleId 2, the sex is 女 though the
        // test never picked one, entryTime is the chosen day at 00:00:00, and status 0 marks it as
        // awaiting review.
        assertEquals("陈新", user.getString("name"));
        assertEquals(2, user.getIntValue("roleId"));
        assertEquals("北京二店", user.getString("dealerName"));
        assertEquals("女", user.getString("sex"));
        assertEquals(today + " 00:00:00", user.getString("entryTime"));
        assertEquals(details.fileUrl, user.getString("faceUrl"));
        assertEquals(0, user.getIntValue("status"));

        // Turned down by the reviewer: the screen shows why and what was sent.
        synchronized (server.store) {
            // Simulates the rejection on the server row and in the static status that the screen
            // reads.
            user.put("status", 2);
            user.put("opinion", "照片不清晰");
        }
        MyApplication.userStatus = 2;
        // Reopened with the opinion extra, the screen fills the form from the server's record; the
        // name appearing in the form shows that the load has finished.
        RegisterInfoActivity again = Robolectric.buildActivity(RegisterInfoActivity.class,
                new Intent().putExtra("opinion", "照片不清晰")).setup().get();
        Wait.until(() -> "陈新".equals(((EditText) again.findViewById(R.id.et_xingming)).getText().toString()));
        assertEquals("您的个人信息未审核通过，原因：照片不清晰", text(again, R.id.tv_info));
        assertEquals("销售经理", text(again, R.id.tv_zhiwei));
        assertEquals("北京二店", text(again, R.id.tv_jingxiaodian));
        assertEquals(today, text(again, R.id.tv_ruzhishijian));
    }
}
