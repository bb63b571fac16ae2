/*
 * Splash screen that decides where the app goes at start-up. On load, it reads an invite id from
 * the clipboard, picks a random cached ad and starts a three-second skip countdown; with no cached
 * ads, it routes at once. Countdown ticks arrive as message 1, and message 3 routes to
 * LoginActivity or MainActivity based on a saved user id and a login time less than a week old.
 * Message 2 stores an ad list in preferences for later launches. Tapping the ad opens it and stops
 * the countdown, and its result then triggers routing; otherwise, pausing finishes this screen.
 */
package com.prilavia.w.sassandroid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.view.DialogXieyiUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends BaseActivity {

    @Override
    public Object getView() {
        return R.layout.activity_first;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_go:
                // The timer is stopped before routing so that no further ticks are posted after
                // the skip.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                mHandler.sendEmptyMessage(3);
                break;
            case R.id.iv_ad:
                // Tapping the ad does nothing when no ad link was cached.
                if (adPath == null || "".equals(adPath)) return;
                Intent newIntent = new Intent(this, WordShowView.class);
                newIntent.putExtra("url", "" + adPath);
                newIntent.putExtra("title", "活动信息");
                // Set before leaving so that onPause does not finish this screen while the ad page
                // is open.
                adOpened = true;
                startActivityForResult(newIntent, 1);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;
        }
    }

    /**
     * Seconds left in the skip countdown; each message-1 tick lowers it by one.
     */
    private int timeNum = 3;
    private String imgPath = null;
    String adPath = null;
    /**
     * True once the ad page has been opened; onPause then keeps the activity alive for
     * onActivityResult.
     */
    boolean adOpened = false;

    @Override
    public void loadView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivAd = (ImageView) findViewById(R.id.iv_ad);
        init();
    }

    public void init() {
        initSetting();

        // A clipboard text made of "better_invite:" followed by a number sets the inviter id; for
        // example, "better_invite:42" gives 42. A non-numeric suffix, or a clip with no text,
        // throws and is only printed.
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = manager.getPrimaryClip();
        if (primaryClip != null) {
            if (primaryClip.getItemCount() > 0) {
                try {
                    CharSequence addedText = primaryClip.getItemAt(0).getText();
                    String addedTextString = addedText.toString();
                    if (addedTextString != null && addedTextString.startsWith("better_invite:")) {
                        try {
                            String userId = addedTextString.substring("better_invite:".length());
                            MyApplication.inviterUserId = Integer.parseInt(userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // ids is an underscore-joined list written by message 2, such as "5_9_". split drops the
        // trailing empty piece, giving 5 and 9, and one of these is chosen at random to look up
        // its "ad" and "img" entries.
        String idsStr = SharedPreferencesUtil.get(this, "adInfo", "ids");
        if (!TextUtils.isEmpty(idsStr)) {
            try {
                String[] ids = idsStr.split("_");
                if (ids != null && ids.length > 0) {
                    int r = new Random().nextInt(ids.length);
                    String id = ids[r];
                    adPath = SharedPreferencesUtil.get(this, "adInfo", "ad" + id);
                    imgPath = SharedPreferencesUtil.get(this, "adInfo", "img" + id);
                    ImageLoaderUtils.getInstance(this).displayImage(imgPath, ivAd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The countdown runs only when ads are cached. The timer posts a tick every second
            // after a one-second delay, and sending it through mHandler moves the text update off
            // the timer's own thread.
            tvTime.setText(timeNum + "s跳过");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }, 1000, 1000);
        } else {
            // With no cached ads, routing happens at once, without a countdown.
            mHandler.sendEmptyMessage(3);
        }
    }

    public void initSetting() {
        JPushInterface.init(this);

        // File URI exposure detection is added to the VM policy only on API 18 (JELLY_BEAN_MR2)
        // and above.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        StrictMode.setVmPolicy(builder.build());
    }

    Timer timer;
    TextView tvTime;
    ImageView ivAd;

    DialogXieyiUtil dialogXieyi;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The timer is cancelled so no ticks arrive while paused. Unless the ad page was
            // opened, the splash is finished, so it is not left on the back stack.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (!adOpened) finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Example: starting at 3, the third tick shows 0 and triggers routing.
                timeNum--;
                tvTime.setText(timeNum + "s跳过");
                if (timeNum <= 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    mHandler.sendEmptyMessage(3);
                }
                break;
            case 2:
                try {
                    JSONObject json = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(json.getString("code"))) {
                        JSONArray rows = json.getJSONObject("data").getJSONArray("list");
                        String idStr = "";
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject jsonObject = rows.getJSONObject(i);
                            String url = jsonObject.getString("advertingImageUrl");
                            int id = jsonObject.getIntValue("id");

                            // An image path that does not start with "http" is treated as a file
                            // name and turned into a download link on the server.
                            if (url == null || !url.startsWith("http")) {
                                url = "http://203.0.113.10/phone/file/download?fileName=" + jsonObject.getString("advertingImageUrl");
                            }
                            String adUrl = jsonObject.getString("advertingUrl");
                            // Each id is followed by "_", so the saved ids string ends with an
                            // underscore, which split ignores when it is read back.
                            idStr = idStr + id + "_";
                            SharedPreferencesUtil.save(this, "adInfo", "ad" + id, adUrl);
                            SharedPreferencesUtil.save(this, "adInfo", "img" + id, url);

                            // Each bitmap is requested now, ahead of a later launch that displays
                            // it.
                            ImageLoaderUtils.getInstance(this).getBitmap(url);
                        }
                        SharedPreferencesUtil.save(this, "adInfo", "ids", idStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

                    boolean logined = false;
                    // The saved login time must match sf's pattern; a time that fails to parse
                    // lands in the catch, which opens the login screen.
                    String timeStr = SharedPreferencesUtil.get(FirstActivity.this, "login", "time");
                    if (!TextUtils.isEmpty(timeStr)) {
                        Date date = sf.parse(timeStr);
                        // The age in seconds is compared with 7*24*60*60 = 604800. A login saved
                        // three days ago gives 259200 and still counts as logged in.
                        long cha = (new Date().getTime() - date.getTime()) / 1000;
                        logined = cha < 7 * 24 * 60 * 60;
                    }

                    String userIdTmp = SharedPreferencesUtil.get(FirstActivity.this, "userInfo", "userId");
                    if (TextUtils.isEmpty(userIdTmp) || !logined) {
                        // Clearing the saved user id means the next start also goes to login until
                        // a new login stores one.
                        SharedPreferencesUtil.save(FirstActivity.this, "userInfo", "userId", "");
                        startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                    } else {
                        MyApplication.userId = Integer.parseInt(userIdTmp);
                        Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                        intent.putExtra("login", 1);
                        startActivity(intent);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On this error path, only the login screen is started and finish is skipped.
                    startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                }
                break;
        }


        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the ad page (request 1) continues to routing, because the countdown was
        // cancelled when the ad was opened.
        if (requestCode == 1) {
            mHandler.sendEmptyMessage(3);
        }
    }

    public static final boolean ping() {
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            // Runs the system ping with one packet and a -w 100 deadline. It returns true only
            // when the exit status is 0; an I/O error or an interruption gives false.
            Process p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + ip);
            int status = p.waitFor();

            if (status == 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {

        } catch (InterruptedException e) {

        }
        return false;
    }
}
