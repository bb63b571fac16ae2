/*
 * Runs the app's login screen, which offers ID-card login confirmed by a face check, and phone
 * login with an SMS code. initLogic picks the entry path: a deep link carrying cardNo, a saved
 * userId that skips straight to MainActivity, or otherwise a version check. Each request goes out
 * through the inherited sendGetRequest or sendPostRequest with a numeric code, and its reply
 * returns to handleMessage under that code; background threads and the countdown timer post their
 * results the same way. Card login runs through a chain of messages: lookup 3, photo download to 4
 * or fallback to 5, then a FaceUtil check that posts 6 or 7. The handlers share the static
 * MyApplication user fields, the link fields filled by reply 23, the isAli and startFromOther
 * flags read by turnToDms, and the timer/timeNum countdown.
 */
package com.prilavia.w.sassandroid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.dialog.DialogFaceWarn;
import com.prilavia.w.sassandroid.dialog.DialogKefu;
import com.prilavia.w.sassandroid.mode.PAppVersion;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.ValidateUtils;
import com.prilavia.w.sassandroid.util.VersionUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.view.DialogUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Every network reply and background result is turned into a Message and handled on the UI side by
 * handleMessage, so view updates and navigation happen there and not inside threads or callbacks.
 */
public class LoginActivity extends BaseActivity {

    @ViewFindById(R.id.et_card)
    private EditText etCard;
    @ViewFindById(R.id.account)
    private EditText etPhone;
    @ViewFindById(R.id.pass)
    private EditText etCode;

    @ViewFindById(R.id.tv_yzm)
    private TextView tvGetCode;

    @ViewFindById(R.id.iv_check)
    private ImageView ivCheck;
    @ViewFindById(R.id.tv_label)
    private TextView tvLabel;
    @ViewFindById(R.id.tv_version)
    TextView tvVersion;

    /**
     * Seconds left before another SMS code can be requested; each message 2 lowers it by one, and
     * it goes back to 60 when it reaches zero.
     */
    private int timeNum = 60;
    /**
     * Non-null only while the SMS countdown runs; it is cancelled and cleared when timeNum reaches
     * zero and in onDestroy.
     */
    private Timer timer;
    /**
     * Both login paths check this flag, the ll_check click toggles it, and ivCheck's visibility
     * shows its current value.
     */
    private boolean checkFlag = false; //默认为false  loadView时候再设置true


    @ViewFindById(R.id.llPhone)
    private LinearLayout llPhoneLogin;
    @ViewFindById(R.id.lljing)
    private LinearLayout llCardLogin;

    @ViewFindById(R.id.tv_jingxiaoshang)
    private TextView tvJing;
    @ViewFindById(R.id.ll_jingxiaoshang)
    private LinearLayout llJing;
    @ViewFindById(R.id.tv_else)
    private TextView tvElse;
    @ViewFindById(R.id.ll_else)
    private LinearLayout llElse;
    @ViewFindById(R.id.ll_guanliyuan)
    private LinearLayout llguanli;

    @ViewFindById(R.id.lld1)
    private LinearLayout llTabLeft;
    @ViewFindById(R.id.lld2)
    private LinearLayout llTabRight;
    @ViewFindById(R.id.ll_dbg)
    private LinearLayout llDbg;
    FaceUtil faceUtil;

    /**
     * Today's date in this format is the preference key for the optional update prompt, so each
     * calendar day gets its own key and the prompt can show once per day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");

    /**
     * Default value that reply 23 replaces only when its "manage" field is non-empty.
     */
    String manageUrl = "http://203.0.113.20:8992/#/";
    /**
     * Stays empty until reply 23 supplies "shensu"; the face-failure dialog opens it in
     * WordShowView.
     */
    String shensuUrl = "";
    /**
     * Stays empty until reply 23 supplies "boss"; the ll_guanliyuan click opens it, and opens an
     * empty url if the reply hasn't arrived yet.
     */
    String bossUrl = "";

    /**
     * true selects the ID-card form and false the phone/SMS form; changeLogin redraws the screen
     * from this value and btn_login branches on it.
     */
    boolean isJingxiaoshang = true;
    /**
     * 从其他app跳转到此app
     */
    boolean startFromOther = false;
    /**
     * Set to true by message 5 and false by message 4; message 6 reads it to choose the welcome
     * toast, and turnToDms reads it to decide whether to report.
     */
    boolean isAli = false;
    /**
     * 客服电话
     */
    String kefudianhua = "";

    /**
     * checkFlag is set before changeLogin, so the first login attempt isn't blocked. The link
     * request (23) and the support-phone request (22) both start here. The token from
     * BaiduCompare.getAuth() is fetched on a new thread and handed back as message 33, so the
     * network call stays off the UI thread.
     */
    @Override
    public void loadView() {

        tvLabel.setText("欢迎来到" + getResources().getString(R.string.app_name));
        tvVersion.setText("V " + VersionUtil.versionName(this) + " " + VersionUtil.versionCode(this));
        checkFlag = true;
        changeLogin();
        faceUtil = new FaceUtil(this);
        sendGetRequest("http://203.0.113.10/phone/audit/returnLink", 23);
        sendGetRequest("http://203.0.113.10/phone/us/contactUs", 22);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = BaiduCompare.getAuth();
                Message message = new Message();
                message.what = 33;
                message.obj = token;
                sendMessage(message);

            }
        }).start();
    }

    @Override
    public Object getView() {
        return R.layout.activity_login2;
    }

    /**
     * Asks for permissions first, then picks one of three start paths; any exception along the way
     * is only printed, which leaves the login screen showing.
     */
    @Override
    public void initLogic() {
        verifyStoragePermissions();
        try {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                //外部链接进入
                startFromOther = true;
                // The deep link's cardNo parameter is sent to the same card lookup as manual login
                // (reply 3), so the face check follows; startFromOther makes turnToDms report its
                // outcome.
                Uri uri = getIntent().getData();
                if (uri != null) {
                    //通过调用Uri对象中的getQueryParameter()方法解析URL参数
                    String idCard = uri.getQueryParameter("cardNo");
                    sendGetRequest("http://203.0.113.10/phone/face/userFaceByCid?idCard=" + idCard, 3);

                }
            } else {
                //流程型进入
                String id = SharedPreferencesUtil.get(this, "userInfo", "userId");
                // A saved userId means an earlier login succeeded (messages 1 and 6 save it). A
                // value that isn't a number makes parseInt throw into the catch below, so neither
                // navigation nor the version request (reply 10) happens. The version request only
                // runs when nothing is saved.
                if (!TextUtils.isEmpty(id)) {
                    MyApplication.userId = Integer.parseInt(id);

                    recordLoginTime();
                    //直接登陆
                    Intent intent = new Intent(this, MainActivity.class);
                    // Only this automatic path adds login=1; the other two routes to MainActivity
                    // in this file start it without extras.
                    intent.putExtra("login", 1);
                    startActivity(intent);
                    this.finish();
                } else {
                    //获取升级开关
                    sendGetRequest("http://203.0.113.10/phone/user/findTheOpenVersion?type=0", 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取读写权限
     */
    public void verifyStoragePermissions() {
        // Asks for storage and camera access under request code 1 each time initLogic runs;
        // nothing in this class waits for the answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                1);
    }

    /**
     * 活体接口
     */
    FaceUtil.ResultListener listener;

    /**
     * Dispatches on msg.what, the code given to the request or set by the poster. Most cases parse
     * msg.obj as JSON and treat code "0" as success. Each parse has its own try/catch, so a bad
     * reply only logs, or in cases 1 and 1111 shows a toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to the SMS code request: only a non-"0" code shows the server's msg; when
            // parsing fails, a generic server-error toast is shown.
            case 1111:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String flag = jsonObject.getString("code");
                    if ("0".equals(flag)) {

                    } else {
                        //short toast
                        Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //short toast
                    Toast.makeText(this, "服务器端异常", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tick from the timer in the tv_yzm click. The timer starts with zero delay, so the
            // label reads 59 right away; after the 60th tick timeNum is 0, and it is reset to 60,
            // the timer is dropped and the button is restored.
            case 2:
                timeNum--;
                tvGetCode.setText(timeNum + getResources().getString(R.string.string7));
                if (timeNum == 0) {
                    timeNum = 60;
                    timer.cancel();
                    timer = null;
                    tvGetCode.setText(getResources().getString(R.string.string3));
                    tvGetCode.setTextColor(Color.parseColor("#787878"));
                    tvGetCode.setEnabled(true);
                }
                break;
            // Reply to phone login. Codes "0" and "50" both count as success, and "50" also shows
            // its msg. The "data" field then decides: digits such as "1024" become the user id,
            // and any other text is shown as a toast.
            case 1:
                try {
                    mProgressDialog.dismiss();
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String flag = jsonObject.getString("code");
                    if ("0".equals(flag) || "50".equals(flag)) {
                        String tvMobile = jsonObject.getString("data");
                        if (tvMobile != null) {
                            //登陆成功个起始页面
                            String num = tvMobile;
                            // "[0-9]*" also matches an empty string; parseInt("") then throws, and
                            // the catch shows the unknown-server-error toast.
                            if (!Pattern.compile("[0-9]*").matcher(num).matches()) {
                                //short toast
                                Toast.makeText(getApplicationContext(), "" + tvMobile, Toast.LENGTH_SHORT).show();
                            } else {
                                if ("50".equals(flag)) {
                                    //short toast
                                    Toast.makeText(getApplicationContext(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // Saving the id to preferences is what makes the next initLogic
                                // take the direct-login branch.
                                MyApplication.userId = Integer.parseInt(num);
                                SharedPreferencesUtil.save(this, "userInfo", "userId", "" + num);
                                recordLoginTime();
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                this.finish();
                            }
                        }
                    } else {
                        //short toast
                        Toast.makeText(getApplicationContext(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //short toast
                    Toast.makeText(getApplicationContext(), "服务端未知异常", Toast.LENGTH_SHORT).show();
                }
                break;
            // Keeps the support phone number for DialogKefu; an empty or missing value leaves the
            // previous one, which starts as "".
            case 22://拿到客服电话
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String flag = jsonObject.getString("code");
                    if ("0".equals(flag)) {
                        String lianjie = jsonObject.getJSONObject("data").getString("phone");
                        if (!TextUtils.isEmpty(lianjie)) {
                            kefudianhua=lianjie;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to turnToDms; the result isn't used.
            case 244://审核结果通知短信
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String flag = jsonObject.getString("code");
                    if ("0".equals(flag)) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Each of the three links is replaced only when its value is non-empty, so manageUrl
            // keeps its default if "manage" is blank.
            case 23: //请求返回链接
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String flag = jsonObject.getString("code");
                    if ("0".equals(flag)) {
                        String lianjie = jsonObject.getJSONObject("data").getString("manage");
                        if (!TextUtils.isEmpty(lianjie)) {
                            manageUrl = lianjie;
                        }
                        lianjie = jsonObject.getJSONObject("data").getString("shensu");
                        if (!TextUtils.isEmpty(lianjie)) {
                            shensuUrl = lianjie;
                        }
                        lianjie = jsonObject.getJSONObject("data").getString("boss");
                        if (!TextUtils.isEmpty(lianjie)) {
                            bossUrl = lianjie;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            // Reply to the card lookup, from manual login or a deep link. A non-"0" code shows msg
            // and closes the dialog, but the data block is still read if present. The user fields
            // go into static MyApplication fields, which later cases and turnToDms read.
            case 3:
                //查询一条经销商的信息
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String flag = jsonObject.getString("code");
                    if (!"0".equals(flag)) {
                        ToastUtil.showLongToast(this, "" + jsonObject.getString("msg"));
                        mProgressDialog.dismiss();
                    }
                    // When "data" is absent, or userId comes back null, no face check starts and
                    // the dialog is closed at the bottom of this case.
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        MyApplication.userId = data.getInteger("userId");
                        MyApplication.faceUrl = data.getString("faceUrl");
                        MyApplication.name = data.getString("userName");
                        MyApplication.idCard = data.getString("idCard");
                        if ("1".equals(data.getString("haveEmail"))) {
                            //有地址提示完整地址
                            ToastUtil.showLongToast(this, "" + jsonObject.getString("msg"));
                        }
                        // Shared by messages 4 and 5 and passed to FaceUtil; it turns the check's
                        // outcome into message 6 (pass) or 7 (fail, with the reason in obj).
                        listener = new FaceUtil.ResultListener() {
                            @Override
                            public void success() {
                                Message message = new Message();
                                message.what = 6;
                                sendMessage(message);
                            }

                            @Override
                            public void fail(String msg) {
                                Message message = new Message();
                                message.what = 7;
                                message.obj = msg;
                                sendMessage(message);
                            }
                        };
                        // With no stored photo url, the face check goes straight to mode 3 through
                        // message 5. With a url, the photo is downloaded first, and a failed
                        // download also falls back to message 5.
                        if (MyApplication.userId != null) {
                            //开始请求面部数据
                            if (TextUtils.isEmpty(MyApplication.faceUrl)) {
                                //使用阿里审核
                                Message message = new Message();
                                message.what = 5;
                                sendMessage(message);
                            } else {
                                //异步下载照片
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //下载照片到面部数据文件夹
                                        String positionPath = FileUtil.getFacePic();
                                        // The download runs on its own thread and writes to
                                        // FileUtil.getFacePic(); both callbacks only post
                                        // messages, so the face check itself starts on the handler
                                        // side.
                                        DownloadUtil.get().downloadForFace(MyApplication.faceUrl, "words", positionPath, new DownloadUtil.OnDownloadListener() {
                                            @Override
                                            public void onDownloadSuccess() {
                                                Message message = new Message();
                                                message.what = 4;
                                                sendMessage(message);
                                            }

                                            @Override
                                            public void onDownloading(int progress) {

                                            }

                                            @Override
                                            public void onDownloadFailed() {
                                                Message message = new Message();
                                                message.what = 5;
                                                sendMessage(message);
                                            }
                                        });

                                    }
                                }).start();
                            }
                            // The early return skips the dismiss below, so the progress dialog
                            // stays up during the download; case 4 or 5 closes it.
                            return false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
                mProgressDialog.dismiss();
                break;
            case 5://使用阿里核验
                isAli = true;
                mProgressDialog.dismiss();
                // Mode 3 is given the name and ID card from the lookup, and isAli marks this route
                // for the success toast and for turnToDms.
                faceUtil.check(3, MyApplication.name, MyApplication.idCard, true, listener);
                break;

            case 4://百度核验

                isAli = false;

                mProgressDialog.dismiss();
                // Reached only after the photo download succeeds; mode 2 gets only the listener.
                faceUtil.check(2, listener);
                break;
            case 6://成功
                mProgressDialog.dismiss();
                // Reports a pass (0), but only for the isAli route or a deep-link start. The id is
                // then saved and the login time recorded before MainActivity opens, matching what
                // phone login does.
                turnToDms(0);
                if (isAli) {
                    ToastUtil.showToast(this, "恭喜您已完成在系统中的入职");
                }
                SharedPreferencesUtil.save(this, "userInfo", "userId", "" + MyApplication.userId);
                recordLoginTime();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            // Reports a failure (1) under the same condition as a pass. An empty reason shows
            // nothing further; otherwise a toast and DialogFaceWarn appear, and the dialog's click
            // opens shensuUrl and closes the FaceUtil window.
            case 7:
                mProgressDialog.dismiss();
                //失败
                //通知dms比对面部信息失败
                turnToDms(1);

                String msgFail = (String) msg.obj;
                if (TextUtils.isEmpty(msgFail)) {
                } else {
                    ToastUtil.showToast(this, "" + msgFail);
                    DialogFaceWarn dialogbuhege = new DialogFaceWarn(this, shensuUrl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LoginActivity.this, WordShowView.class);
                            intent.putExtra("url", shensuUrl);
                            intent.putExtra("black", true);
                            startActivity(intent);
                            if (faceUtil != null) {
                                faceUtil.closeWindow();
                            }
                        }
                    });
                    dialogbuhege.showNormalDialog();
                }
                break;

            // Version reply, requested only when no user is saved. Example with installed code 5:
            // minVersionCode 6 forces an update. minVersionCode 4 with versionCode 7 forces an
            // update only if isUpdate is true, and otherwise offers it once per day. versionCode 5
            // shows nothing.
            case 10: //获取版本监控
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(msg.obj.toString()).getJSONObject("data");
                    if (jsonObject != null) {
                        pAppVersion = new PAppVersion();
                        pAppVersion.parse(jsonObject);


                        // A null code from the server skips that comparison and doesn't throw.
                        if (pAppVersion.getMinVersionCode() != null && pAppVersion.getMinVersionCode() > VersionUtil.versionCode(this)) {
                            pAppVersion.setUpdate(true);
                            //必须跟新
                            dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogUpdate.cancleNormalDialog();
                                    Uri uri = Uri.parse(pAppVersion.getVersionAddress() + "");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                }
                            }, pAppVersion, false);
                            dialogUpdate.showNormalDialog();
                        } else if (pAppVersion.getVersionCode() != null && pAppVersion.getVersionCode() > VersionUtil.versionCode(this)) {
                            // Each dialog's button opens versionAddress with ACTION_VIEW and
                            // finishes this activity. The last DialogUpdate argument is false for
                            // the forced prompts and true for the optional one.
                            if (pAppVersion.isUpdate()) {
                                //必须跟新
                                dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUpdate.cancleNormalDialog();
                                        Uri uri = Uri.parse(pAppVersion.getVersionAddress() + "");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                        LoginActivity.this.finish();
                                    }
                                }, pAppVersion, false);
                                dialogUpdate.showNormalDialog();
                            } else {
                                //只一天提示一次
                                //判断时间
                                if (!"1".equals(SharedPreferencesUtil.get(this, "update", simpleDateFormat.format(new Date())))) {
                                    // The "1" is saved before the dialog appears, so dismissing it
                                    // still marks the day as prompted; the next calendar day uses
                                    // a new key and prompts again.
                                    SharedPreferencesUtil.save(this, "update", simpleDateFormat.format(new Date()), "1");
                                    dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUpdate.cancleNormalDialog();
                                            Uri uri = Uri.parse(pAppVersion.getVersionAddress() + "");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            LoginActivity.this.finish();
                                        }
                                    }, pAppVersion, true);
                                    dialogUpdate.showNormalDialog();
                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case 33://百度人脸

                try {
                    // Keeps the token from the loadView thread in preferences under
                    // "baidu"/"token". A null token makes toString throw into the catch, so
                    // nothing is saved.
                    SharedPreferencesUtil.save(LoginActivity.this, "baidu", "token", msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Every case returns false, including the early return in case 3.
        return false;


    }

    /**
     * Set by reply 10 and read later by the update dialogs' click listeners.
     */
    PAppVersion pAppVersion;
    /**
     * Holds the last update dialog so that its own button handler can close it.
     */
    DialogUpdate dialogUpdate;

    @Override
    public void click(View v) {
        switch (v.getId()) {

            // Card mode is checked first, then phone mode; each checks for empty input and then
            // checkFlag, and only then shows the progress dialog and sends the request.
            case R.id.btn_login:
                if (isJingxiaoshang) {
                    String name = etCard.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        //short toast
                        Toast.makeText(getApplicationContext(), "请输入身份证号", Toast.LENGTH_SHORT).show();
                        etCard.requestFocus();
                        return;
                    }
                    name = name.trim();
                    // With checkFlag unset, the keyboard is hidden, string11 is shown as a toast
                    // and nothing is sent.
                    if (!checkFlag) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getWindow().peekDecorView() != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        //short toast
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.string11), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // This dialog is closed later by case 3, 4, 5, 6 or 7.
                    mProgressDialog.show(getResources().getString(R.string.string12), true, false);
                    //经销商登陆
                    sendGetRequest("http://203.0.113.10/phone/face/userFaceByCid?idCard=" + name, 3);
                } else {

                    String name = etPhone.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        //short toast
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.string1), Toast.LENGTH_SHORT).show();
                        etPhone.requestFocus();
                        return;
                    }


                    String pass = etCode.getText().toString();
                    if (TextUtils.isEmpty(pass)) {
                        //short toast
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.string2), Toast.LENGTH_SHORT).show();
                        etCode.requestFocus();
                        return;
                    }

                    if (!checkFlag) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getWindow().peekDecorView() != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        //short toast
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.string11), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mProgressDialog.show(getResources().getString(R.string.string12), true, false);

                    try {
                        // Phone login posts the SMS code and phone as JSON; the reply is handled
                        // as message 1.
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("code", pass);
                        jsonObject.put("phone", name);
                        sendPostRequest("http://203.0.113.10/phone/sms/findUserByPhone", jsonObject, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.tv_yzm:

                //用户获验证码的事件
                if (!ValidateUtils.isNull(etPhone.getText().toString())) {
                    // Only a non-empty phone (as ValidateUtils.isNull judges it) sends the SMS
                    // request (reply 1111) and starts the countdown. The label stays disabled
                    // until case 2 reaches zero, so no second timer starts while one is running.
                    sendPostRequest("http://203.0.113.10/phone/sms/sendCode?type=0&phone=" + etPhone.getText().toString(), "", 1111);
                    //计时器
                    tvGetCode.setTextColor(getResources().getColor(R.color.normal_dark));
                    tvGetCode.setEnabled(false);
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 2;
                            // TimerTask runs on the timer's own thread, so each tick goes through
                            // mHandler and the label is changed in handleMessage.
                            mHandler.sendMessage(message);
                        }
                    }, 0, 1000);
                    etCode.requestFocus();
                } else {
                    //short toast
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string1), Toast.LENGTH_SHORT).show();
                }
                break;
            // Toggles the flag tested by both login paths, and ivCheck's visibility follows it.
            case R.id.ll_check:
                if (checkFlag) {
                    checkFlag = false;
                    ivCheck.setVisibility(View.GONE);
                } else {
                    checkFlag = true;
                    ivCheck.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_kefu:
                new DialogKefu(this,kefudianhua).showNormalDialog();
                break;
            // Both tab clicks only set the mode and redraw; text already typed into either form
            // stays.
            case R.id.ll_jingxiaoshang:
                isJingxiaoshang = true;
                changeLogin();
                break;
            case R.id.ll_else:
                isJingxiaoshang = false;
                changeLogin();
                break;
            // Opens bossUrl, which is empty until reply 23 fills it.
            case R.id.ll_guanliyuan:
                Intent intent = new Intent(LoginActivity.this, WordShowView.class);
                intent.putExtra("url", bossUrl);
                intent.putExtra("black", true);
                startActivity(intent);
                break;
            // Opens UserXieyiActivity with extra to=1.
            case R.id.tv_xieyi:
                Intent intent1 = new Intent(LoginActivity.this, UserXieyiActivity.class);
                intent1.putExtra("to", 1);
                startActivity(intent1);
                break;
        }


    }

    /**
     * Shows the form for the current mode and hides the other, and swaps the tab backgrounds and
     * text colours to mark the selected tab; llguanli is visible in both modes.
     */
    public void changeLogin() {
        if (isJingxiaoshang) {
            llCardLogin.setVisibility(View.VISIBLE);
            llPhoneLogin.setVisibility(View.GONE);
            llJing.setBackgroundResource(R.drawable.login_head_bg_white);
            llDbg.setBackgroundResource(R.drawable.login_head_bg_white_left);
            tvJing.setTextColor(Color.parseColor("#1A3465"));
            llElse.setBackgroundResource(R.drawable.login_head_bg_blue);
            tvElse.setTextColor(Color.WHITE);
            llguanli.setVisibility(View.VISIBLE);

            // Passing 0 removes the background from this tab.
            llTabLeft.setBackgroundResource(0);
            llTabRight.setBackgroundResource(R.drawable.bai_right);
        } else {
            llCardLogin.setVisibility(View.GONE);
            llPhoneLogin.setVisibility(View.VISIBLE);
            llElse.setBackgroundResource(R.drawable.login_head_bg_white);
            llDbg.setBackgroundResource(R.drawable.login_head_bg_white_right);
            tvElse.setTextColor(Color.parseColor("#1A3465"));
            llJing.setBackgroundResource(R.drawable.login_head_bg_blue2);
            tvJing.setTextColor(Color.WHITE);
            llguanli.setVisibility(View.VISIBLE);
            llTabRight.setBackgroundResource(0);
            llTabLeft.setBackgroundResource(R.drawable.bai_left);
        }
    }


    /**
     * 是否通过 是0不是1
     *
     * @param is
     */
    private void turnToDms(int is) {
        // is is 0 for a pass and 1 for a failure. Nothing is sent for a manual card login that
        // went through mode 2, because isAli is false and startFromOther is false then. The reply
        // is handled as message 244.
        if (isAli || startFromOther) {
            sendGetRequest("http://203.0.113.10/dmsApi/SmsPost?userId=" + MyApplication.userId + "&type=" + is, 244);
        }
    }

    /**
     * Saves the current time under "login"/"time". It runs on each of the three routes into
     * MainActivity: saved user, phone login and face-check success.
     */
    public void recordLoginTime(){
        SharedPreferencesUtil.save(this, "login", "time", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date()));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 112 with RESULT_OK continues: a progress dialog appears and
        // faceUtil.doCompare() runs. Cases 6 and 7 each dismiss the dialog.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            if (faceUtil != null) {
                mProgressDialog.show("识别中", true, false);
                faceUtil.doCompare();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no message 2 reaches handleMessage after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
