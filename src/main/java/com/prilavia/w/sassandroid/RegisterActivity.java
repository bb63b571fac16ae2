/*
 * Registers a new account from a phone number and an SMS code. Tapping the code label requests an
 * SMS and starts a one-second Timer that posts ticks to mHandler, so handleMessage runs the
 * countdown. The register button checks the input and posts the signup; handleMessage then reads
 * the reply, stores the new user id and opens RegisterInfoActivity. Each request carries a what
 * code (REGISTER_MSG or 1111), and the countdown posts TIME_MSG; handleMessage picks its branch by
 * that code. The timer and timeNum are shared by the click handler, handleMessage and onDestroy.
 */
package com.prilavia.w.sassandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RegisterActivity extends BaseActivity {

    /**
     * Shows whether the agreement is accepted; loadView and the ll_check branch always change its
     * image together with checkFlag, so the two match.
     */
    @ViewFindById(value = R.id.iv_check)
    private ImageView ivCheck;

    /**
     * Serves as the send-code button and as the countdown display, and stays disabled while the
     * countdown runs.
     */
    @ViewFindById(value = R.id.tv_code)
    TextView tvCode;
    @ViewFindById(value = R.id.btn_register)
    Button btnRegister;

    @ViewFindById(value = R.id.et_username)
    EditText etUsername;

    @ViewFindById(value = R.id.et_phone)
    EditText etPhone;

    @ViewFindById(value = R.id.et_code)
    EditText etCode;

    @ViewFindById(value = R.id.et_password)
    EditText etPassword;

    //判断是否选择了用户使用协议
    private boolean checkFlag = false;
    //记录剩余时间，计时用
    private int timeNum = 60;
    /**
     * Non-null only while a countdown runs; handleMessage and onDestroy cancel it and set it back
     * to null.
     */
    private Timer timer;

    /**
     * TIME_MSG marks countdown ticks and REGISTER_MSG tags the signup request; the send-code
     * request uses the literal 1111 instead.
     */
    private final int TIME_MSG = 0x01;
    private final int REGISTER_MSG = 0x02;

    @Override
    public void loadView() {
        // The agreement starts out accepted, overriding the field's false initial value, so
        // registration is blocked only after the user unticks it.
        checkFlag = true;
        ivCheck.setImageResource(R.drawable.login_check1);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no tick reaches the handler after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case TIME_MSG:
                // The first tick comes at delay 0, so the label shows 59 at once and reaches 0 on
                // the sixtieth tick, about 59 seconds later.
                timeNum--;
                tvCode.setText(timeNum + "秒");
                // At zero the counter goes back to 60 for the next request and the label is
                // restored and re-enabled; the timer is cancelled here because the task itself
                // never stops.
                if (timeNum == 0) {
                    timeNum = 60;
                    timer.cancel();
                    timer = null;
                    tvCode.setTextColor(getResources().getColor(R.color.normal_blue4));
                    tvCode.setText("验证码");
                    tvCode.setEnabled(true);
                }
                break;
            case REGISTER_MSG:
                try {
                    // Re-enabled before parsing, so the button works again whatever the reply
                    // holds, even when parsing throws.
                    btnRegister.setEnabled(true);
                    JSONObject json2 = JSON.parseObject(msg.obj.toString());
                    // code "0" marks success; any other code shows the server's msg text.
                    if ("0".equals(json2.getString("code"))) {
                        String userId = json2.getString("data");
                        // data carries the new user id as a string; null, empty and "0" count as
                        // no id. A non-numeric value makes parseInt throw, and the catch below
                        // only prints it.
                        if (userId != null && !"".equals(userId) && !"0".equals(userId)) {
                            // The id is kept in MyApplication's static fields and in the userInfo
                            // preferences before the next registration step opens with request
                            // code 101.
                            MyApplication.userId = Integer.parseInt(userId);
                            MyApplication.userStatus=0;
                            SharedPreferencesUtil.save(RegisterActivity.this,"userInfo","userId",userId);
                            Intent intent = new Intent(RegisterActivity.this, RegisterInfoActivity.class);
                            startActivityForResult(intent, 101);
                        } else {
                            Toast.makeText(RegisterActivity.this, "用户注册id为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "" + json2.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1111:
                //验证码
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    // Only a failed send is reported; on success nothing is shown, because the
                    // countdown began when the request was sent.
                    if (!"0".equals(jsonObject.getString("code"))) {
                        Toast.makeText(RegisterActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {

            case R.id.btn_register:
                String phone = etPhone.getText().toString();
                // Checks run in the order phone, code, agreement. The first one that fails shows a
                // toast and stops; for the first two it also focuses the empty field.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    etPhone.requestFocus();
                    return;
                }
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    etCode.requestFocus();
                    return;
                }
                if (!checkFlag) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the agreement toast, but only when the window
                    // already has a decor view.
                    if (getWindow().peekDecorView() != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string11), Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = "123456";
                String usrName2 = "an" + UUID.randomUUID();
                org.json.JSONObject jsons2 = new org.json.JSONObject();

                try {
                    jsons2.put("code", code);
                    jsons2.put("phone", phone);
                    jsons2.put("userName", usrName2);
                    jsons2.put("password", password);
                    jsons2.put("enterpriseId", 1);
                    // The last argument is the tag handleMessage switches on for the reply. The
                    // button is disabled only after the request is sent, so a failing put leaves
                    // it enabled; the REGISTER_MSG branch turns it back on.
                    sendPostRequest("http://203.0.113.10/phone/sms/add", jsons2, REGISTER_MSG);

                    btnRegister.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(RegisterActivity.this, UserXieyiActivity.class);
                intent.putExtra("to",1);
                startActivity(intent);

                break;
            case R.id.ll_check:
                // Toggles acceptance; checkFlag is the value the register branch tests.
                if (checkFlag) {
                    checkFlag = false;
                    ivCheck.setImageResource(R.drawable.login_no_check1);
                } else {
                    checkFlag = true;
                    ivCheck.setImageResource(R.drawable.login_check1);
                }

                break;

            case R.id.tv_code:

                String usrName = etPhone.getText().toString();
                // The code request is sent only when ValidateUtils.isNull returns false for the
                // phone text; otherwise a toast is shown.
                if (!ValidateUtils.isNull(usrName)) {
                    sendPostRequest("http://203.0.113.10/phone/sms/sendCode?type=1&phone=" + etPhone.getText().toString(), "", 1111);
                    // Greyed and disabled so the label can't be tapped again until handleMessage
                    // ends the countdown and restores it.
                    tvCode.setTextColor(getResources().getColor(R.color.normal_dark));

                    tvCode.setEnabled(false);
                    //计时
                    timer = new Timer();
                    // Fires at once and then every 1000 ms on the Timer's own thread; it only
                    // posts TIME_MSG and leaves all view updates to handleMessage.
                    timer.schedule(new TimerTask() {

                                       @Override
                                       public void run() {
                                           Message m = new Message();
                                           m.what = TIME_MSG;
                                           mHandler.sendMessage(m);
                                       }
                                   }
                            , 0, 1000);

                    etCode.requestFocus();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string1), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
