/*
 * Runs the home screen: loading it asks for storage permission, posts a login behavior record, and
 * fetches ads, the contact phone and web links, and it gets a token on a background thread. Each
 * onResume asks for the user record again and, when a user id is known, the audit detail, rank and
 * daily-task count. Each request carries an integer tag, and handleMessage handles the reply under
 * the same code. It parses the fastjson body, updates static MyApplication state and the views,
 * and often sends the next request, so the user record leads to the audit check and then to the
 * face record. Most buttons first require MyApplication.userInfoDetail to be loaded and userStatus
 * to be 1; otherwise showShenKuang shows the audit-state dialog.
 */
package com.prilavia.w.sassandroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.AdInfo;
import com.prilavia.w.sassandroid.mode.Notice;
import com.prilavia.w.sassandroid.mode.PAppVersion;
import com.prilavia.w.sassandroid.mode.SignModel;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.util.CameraUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.VersionUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.prilavia.w.sassandroid.view.DialogHeadPhotoUtil;
import com.prilavia.w.sassandroid.view.DialogRegisterTip;
import com.prilavia.w.sassandroid.view.DialogRegisterTip2;
import com.prilavia.w.sassandroid.view.DialogRegisterTip3;
import com.prilavia.w.sassandroid.view.DialogRenzheng;
import com.prilavia.w.sassandroid.view.DialogUpdate;
import com.prilavia.w.sassandroid.view.DialogZhiyinUtil;
import com.zhengsr.viewpagerlib.anim.MzTransformer;
import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Home activity built on the BaseActivity hooks getView, loadView, initLogic, click and
 * handleMessage. Fields filled by server replies (links, phone, notice, ad list, auditor contact)
 * are read later by click handlers and dialogs.
 */
public class MainPageActivity extends BaseActivity {

    /**
     * Taken from the launching intent's "id" extra in onResume and passed to NoticeListActivity
     * when notification type 1 to 5 is routed in case 14.
     */
    private int noticeId;
    private int todayPoint;

    /**
     * Request code used for the storage permission request; the CALL_PHONE request in click also
     * uses code 1.
     */
    private int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The same read and write storage pair is checked again before InfoActivity opens from the
     * knowledge-base entry.
     */
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Asks for both storage permissions without checking them first; Android shows a prompt only
     * for permissions not yet granted.
     */
    public void verifyStoragePermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
    }

    @Override
    public void loadView() {
        // Runs first, so the permission prompt can appear while the requests below are still in
        // flight.
        verifyStoragePermissions();

        // Only a launch that carries login=1 checks for a new version, so reopening the screen by
        // other routes does not repeat it; the reply is handled by case 10.
        if (getIntent().getIntExtra("login", 0) == 1) {
            // 版本更新
            sendGetRequest("http://203.0.113.10/phone/user/findTheOpenVersion?type=0", 10);
        }
        // First of two behavior records for the login event: this one has type 0, and case -201
        // sends the type-1 record with the same sort value once this one returns code "0".
        JSONObject object = new JSONObject();
        try {
            // The sort value is "an" followed by the current epoch milliseconds, for example
            // 1234567890123 gives "an1234567890123". It is kept in a field so that case -201 can
            // reuse it.
            timeStr2 = "an" + System.currentTimeMillis();
            object.put("menu", "其他");
            object.put("content", "登录");
            object.put("type", 0);
            object.put("userId", MyApplication.userId);
            object.put("sort", timeStr2);
            // Tagged -201 so the reply goes to the case that sends the matching second record.
            sendPostRequest("http://203.0.113.10/phone/behavior/", object, -201);
        } catch (Exception e) {
            // A failure while building the JSON only skips the behavior record; the ad, token and
            // link requests below still go out.
            e.printStackTrace();
        }
        // 广告
        sendGetRequest("http://203.0.113.10/phone/user/queryAdPage2?enterpriseId=" + 1, 13);

        // The token fetch runs on its own thread. The result comes back as message 33, so the
        // preference write in case 33 happens through handleMessage and not on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Whatever BaiduCompare.getAuth returns goes into the message as it is; case 33
                // stores it with toString.
                String token = BaiduCompare.getAuth();

                Message message = new Message();
                message.what = 33;
                message.obj = token;
                sendMessage(message);
            }
        }).start();

        // 客服电话
        sendGetRequest("http://203.0.113.10/phone/us/contactUs", 22);

        // 课程中心
        sendGetRequest("http://203.0.113.10/phone/audit/returnLink", 23);
    }

    /**
     * Shared between loadView and case -201 so that both behavior posts carry the same sort key.
     */
    String timeStr2 = "";

    @Override
    public Object getView() {
        // The layout resource id is returned boxed as an Object, as the BaseActivity hook expects.
        return R.layout.activity_main;
    }

    /**
     * Dispatches every tagged reply or internal message by msg.what. Each return statement, early
     * or at the end, returns false. Most cases parse inside their own try block, so a malformed
     * body only prints a stack trace and leaves the views unchanged.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -201: {
                JSONObject object = new JSONObject();
                try {
                    // The second record is sent only when the server answers code "0". Any other
                    // code returns at once, and a parse failure is printed and breaks out.
                    com.alibaba.fastjson.JSONObject jsonObjec2t = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObjec2t.getString("code"))) {
                        object.put("menu", "其他");
                        object.put("content", "登录");
                        object.put("type", 1);
                        object.put("userId", MyApplication.userId);
                        object.put("sort", timeStr2);
                        // Tagged -202; the switch has no case for -202, so its reply goes no
                        // further than the final return.
                        sendPostRequest("http://203.0.113.10/phone/behavior/", object, -202);
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Decides between three update prompts. Example with installed code 5: a minimum of 6
            // forces the update. With a minimum of 3 and a latest of 7, the forced flag from the
            // server decides; if it is false, an optional prompt appears at most once a day.
            case 10: {// 版本更新
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString()).getJSONObject("data");
                    // An absent "data" object means there is no version to compare, and nothing is
                    // shown.
                    if (jsonObject != null) {
                        pAppVersion = new PAppVersion();
                        pAppVersion.parse(jsonObject);

                            // A minimum version above the installed code always forces the update:
                            // the flag is set to true and the method returns early, so the lower
                            // checks do not run.
                            if (pAppVersion.getMinVersionCode() != null && pAppVersion.getMinVersionCode() > VersionUtil.versionCode(this)) {
                                pAppVersion.setUpdate(true);
                                dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is closed before the download address opens
                                        // in an external viewer. Finishing the activity afterwards
                                        // leaves the user with only the update page.
                                        dialogUpdate.cancleNormalDialog();

                                            Uri uri = Uri.parse("" + pAppVersion.getVersionAddress());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);

                                        finish();
                                    }
                                }, pAppVersion, false);
                                dialogUpdate.showNormalDialog();
                                return false;
                            }

                        // Only runs when the minimum check did not force an update. A null
                        // versionCode skips the prompt entirely.
                        if (pAppVersion.getVersionCode() != null && pAppVersion.getVersionCode() > (VersionUtil.versionCode(this))) {
                            // The server flag alone decides whether this newer version must be
                            // installed. The dialog is built with false, the same as in the forced
                            // case above.
                            if (pAppVersion.isUpdate()) {
                                dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUpdate.cancleNormalDialog();
                                            Uri uri = Uri.parse("" + pAppVersion.getVersionAddress());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);

                                        finish();
                                    }
                                }, pAppVersion, false);
                                dialogUpdate.showNormalDialog();
                            } else {
                                // The preference key is the current day formatted by
                                // simpleDateFormat, so value "1" marks that the optional prompt
                                // was shown today. A new day gives a new key and the prompt
                                // appears again.
                                if (!"1".equals(SharedPreferencesUtil.get(this, "update", this.simpleDateFormat.format(new Date())))) {
                                    // The mark is written before the dialog is shown, so a crash
                                    // or a dismissal still counts as shown for that day.
                                    SharedPreferencesUtil.save(this, "update", this.simpleDateFormat.format(new Date()), "1");
                                    dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUpdate.cancleNormalDialog();
                                            Uri uri = Uri.parse("" + pAppVersion.getVersionAddress());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);

                                            finish();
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
            }

            // Rank reply: only code "0" updates the shared rank object and the two rank labels.
            case 11: {
                // 用户段位
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        // The shared MyApplication.userzhiwei object is updated in place, so other
                        // screens that read it see the new values.
                        MyApplication.userzhiwei.parse(jsonObject);
                        tvZhiwei.setText(MyApplication.userzhiwei.getZhiwei());
                        tvZhanli.setText("能力值: " + MyApplication.userzhiwei.getZhanli());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }

            case 14:
                // Unboxes the Integer that onResume put in msg.obj. This cast sits outside any
                // try, so a non-integer obj would throw here.
                int noType = (int) msg.obj;
                // Negative codes: -10 and -11 open the two match modes and need userInfoDetail for
                // the question types; -97 sends the user back to login. Positive codes fall
                // through to the second switch.
                switch (noType) {
                    case -10: {
                        // Without a loaded user record the routing is silently dropped; onResume
                        // delays this message so the record has a chance to arrive first.
                        if (MyApplication.userInfoDetail == null) break;
                        Intent intent = new Intent(this, DoubleActivity.class);
                        intent.putExtra("questionTypeId", 0);
                        intent.putExtra("questionTypes", "" + MyApplication.userInfoDetail.getQuestionTypes());
                        startActivity(intent);
                        break;
                    }
                    case -11: {
                        if (MyApplication.userInfoDetail == null) break;
                        Intent intent = new Intent(this, ManyActivity.class);
                        intent.putExtra("questionTypeId", 0);
                        intent.putExtra("questionTypes", "" + MyApplication.userInfoDetail.getQuestionTypes());
                        startActivity(intent);
                        break;
                    }
                    case -97: {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                        break;
                    }
                }
                // Positive codes 1 to 5 all open the notice list with the stored noticeId and the
                // code as noticeType; 6 opens the audit exam and 7 the info screen. Any other
                // value matches neither switch and does nothing.
                switch (noType) {
                    case 1: {
                        Intent intent = new Intent(this, NoticeListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("noticeType", noType);
                        // NEW_TASK is set on each of these launches, the same way for all seven
                        // codes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(this, NoticeListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("noticeType", noType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(this, NoticeListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("noticeType", noType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        Intent intent = new Intent(this, NoticeListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("noticeType", noType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(this, NoticeListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("noticeType", noType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 6: {
                        Intent intent = new Intent(this, ExamShenheActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 7: {
                        Intent intent = new Intent(this, InfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                }
                break;
            // Stores the token fetched on the background thread from loadView under file "baidu",
            // key "token".
            case 33: {
                try {
                    SharedPreferencesUtil.save(this, "baidu", "token", msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Face record reply, reached from case 12 when the audit status is 1. It decides
            // whether the user still has to submit a face photo.
            case 1211: {
                // 人脸对比
                try {
                    // Cleared first, so a reply without a face URL never leaves an earlier user's
                    // face URL in place.
                    MyApplication.faceUrl = null;
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString()).getJSONObject("data");
                    // A record counts as complete only when both idCard and faceUrl are non-empty;
                    // otherwise the photo-capture dialog opens below.
                    if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("idCard")) && !TextUtils.isEmpty(jsonObject.getString("faceUrl"))) {
                        String faceUrl = jsonObject.getString("faceUrl");
                                if (faceUrl != null && !"".equals(faceUrl)) {
                                    MyApplication.faceUrl = faceUrl;
                                    // Once a face URL is stored, MyApplication.getFaceToken is
                                    // called at once, on both the complete and the incomplete
                                    // path.
                                    MyApplication.getFaceToken(this);
                                }
                         // userInfoDetail is read without a null check; in the normal chain, case
                         // 1 has already filled it before the audit and face requests go out.
                         if (1 == MyApplication.userInfoDetail.getNewPerson()) {
                                    // New users see the verification dialog, which gets the
                                    // imageNew picture and the study link with their user id
                                    // appended, both from case 23.
                                    dialogRenzheng = new DialogRenzheng(this, imageNew, studyUrl+"?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser());
                                    dialogRenzheng.showNormalDialog();
                                } else {
                                    // For users who are no longer new, any earlier verification
                                    // dialog is closed rather than shown again.
                                    if (dialogRenzheng != null) {
                                        dialogRenzheng.cancleNormalDialog();
                                    }
                                }
                    } else {
                        if (jsonObject != null) {
                            String faceUrl = jsonObject.getString("faceUrl");
                                if (faceUrl != null && !"".equals(faceUrl)) {
                                    MyApplication.faceUrl = faceUrl;
                                    MyApplication.getFaceToken(this);
                                }
                        }
                        // Each outcome of the photo upload is posted as message 1221 with a text,
                        // so the toast and guide dialog logic all live in case 1221.
                        dialogHeadPhotoUtil = new DialogHeadPhotoUtil(this, new Callback() {
                                    @Override
                                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                        Message message = new Message();
                                        message.what = 1221;
                                        message.obj = "提交失败";
                                        sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                        // The success flag is read before the response is closed;
                                        // the body is never read, so closing right away releases
                                        // the connection.
                                        boolean ok = response.isSuccessful();
                                        response.close();
                                        if (!ok) {
                                            Message failMessage = new Message();
                                            failMessage.what = 1221;
                                            failMessage.obj = "提交失败";
                                            sendMessage(failMessage);
                                            return;
                                        }
                                        // The capture dialog is closed only after a successful
                                        // response; on failure it stays open for another attempt.
                                        dialogHeadPhotoUtil.cancleNormalDialog();
                                        Message message = new Message();
                                        message.what = 1221;
                                        message.obj = "人脸提交成功";
                                        sendMessage(message);
                                    }
                                }, new DialogHeadPhotoUtil.Mylisener() {
                            @Override
                            public void showMsg(String msg) {
                                Message message = new Message();
                                message.obj = msg;
                                message.what = 1221;
                                sendMessage(message);
                            }

                                    @Override
                                    public void showDialog(boolean show) {
                                        if (show) {
                                            mProgressDialog.show("加载中", true, false);
                                        } else {
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                }, MyApplication.faceUrl);
                        dialogHeadPhotoUtil.showNormalDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Handles the messages posted during the face photo flow. Only the exact success text
            // opens the guide; any other non-empty text becomes a short toast.
            case 1221: {
                // Prefixing with an empty string makes msgStr a String, so the equals and isEmpty
                // checks below work on text.
                String msgStr = "" + msg.obj.toString();
                if ("人脸提交成功".equals(msgStr)) {
                    String checkFinsh = SharedPreferencesUtil.get(this, "userInfo", "checkFinsh");
                    // The guide shows only when "checkFinsh" is exactly "0" and is then set to
                    // "1", so it appears once. A missing value never triggers it.
                    if ("0".equals(checkFinsh)) {
                        SharedPreferencesUtil.save(this, "userInfo", "checkFinsh", "1");
                        dialogZhiyinUtil = new DialogZhiyinUtil(this, guideUrl);
                        dialogZhiyinUtil.showNormalDialog();
                    }
                } else {
                    if (!TextUtils.isEmpty(msgStr)) {
                        Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Audit detail reply: stores the dealer id globally, and haveAudit decides whether the
            // audit entry is visible.
            case 1223: {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject != null) {
                            // getIntValue yields 0 when "dealerId" is missing, so a reply without
                            // it resets the global dealer id to 0.
                            MyApplication.dealerId = jsonObject.getIntValue("dealerId");
                            if (jsonObject.getBooleanValue("haveAudit")) {
                                llShenhe.setVisibility(View.VISIBLE);
                            } else {
                                llShenhe.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // User record reply, requested on every onResume. It rebuilds the global user detail,
            // fills the name and avatar, and starts the requests that depend on the enterprise and
            // user ids.
            case 1: {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString()).getJSONObject("data");
                    if (jsonObject != null) {
                        // The record is parsed into a new object before the global is replaced, so
                        // a parse failure leaves the previous detail in place.
                        UserInfoDetail detail = new UserInfoDetail();
                        detail.parse(jsonObject);
                        MyApplication.userInfoDetail = detail;
                        tvUsername.setText("" + MyApplication.userInfoDetail.getName());
                        ImageLoaderUtils.getInstance(this).displayImage(detail.getHeadPhoto(), cvHead);
                        if (MyApplication.userInfoDetail != null){
                            // The raw reply is cached under userInfo/userInfo; the fallback at the
                            // end of this case rebuilds the user detail from this copy.
                            SharedPreferencesUtil.save(this, "userInfo", "userInfo", "" + msg.obj.toString());
                        }
                        // isTip lets the audit check and the invitation report run only once while
                        // this activity lives; onDestroy clears it for the next instance.
                        if (!MyApplication.isTip) {
                            MyApplication.isTip = true;
                            // 用户审核
                            sendGetRequest("http://203.0.113.10/phone/user/register/userAudit?userId=" + MyApplication.userId, 12);
                            try{
                                // The invitation is reported only when an inviter was recorded and
                                // it is not the user's own id, for example inviter 0 or inviter
                                // equal to self is skipped.
                                if (MyApplication.inviterUserId != 0 && MyApplication.inviterUserId != MyApplication.userInfoDetail.getIdsEnterpriseUser()) {
                                    JSONObject object = new JSONObject();
                                    object.put("inviterUserId", MyApplication.inviterUserId);
                                    object.put("returnUserId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
                                    object.put("status", 1);
                                    // Tagged 21; case 21 only parses the reply.
                                    sendPostRequest("http://203.0.113.10/phone/inviter", object, 21);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // 找消息
                        sendGetRequest("http://203.0.113.10/phone/index/systemNotice?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 2);
                        // 找广告
                        sendGetRequest("http://203.0.113.10/phone/adverting/phoneFindAll?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 3);

                        // Membership details for this user, handled by case 30.
                        sendGetRequest("http://203.0.113.10/phone/member/user/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 30);
                        // Sets the JPush alias to the user id as text with sequence 0. The logout
                        // buttons in showShenKuang delete it with the same sequence.
                        JPushInterface.setAlias(this, 0, "" + MyApplication.userInfoDetail.getIdsEnterpriseUser());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback for a failed or empty reply: if no user detail exists yet, the detail
                // is rebuilt from the cached JSON so the click checks can still pass. Errors here
                // are swallowed without a trace.
                try {
                    if (MyApplication.userInfoDetail == null){
                        String json = SharedPreferencesUtil.get(this, "userInfo", "userInfo");
                        if (json != null && !"".equals(json)) {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
                            if (jsonObject != null) {
                                MyApplication.userInfoDetail = new UserInfoDetail();
                                MyApplication.userInfoDetail.parse(jsonObject);
                            }
                        }
                    }
                }catch (Exception e){
                }
                break;
            }

            // Membership reply: only code "0" with a data object replaces MyApplication.huiyuan.
            case 30: {
                // 会员
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject != null) {
                            MyApplication.huiyuan = new UserHuiyuan();
                            MyApplication.huiyuan.parse(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Notices reply: only the first notice in the list is shown in the banner, and the
            // notice click reads it later.
            case 2: {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONArray noticesArray = jsonObject.getJSONArray("list");
                        // An empty or missing list hides the banner; the break leaves the whole
                        // case, so the old notice object stays as it was.
                        if (noticesArray == null || noticesArray.size() == 0) {
                            llGonggao.setVisibility(View.GONE);
                            break;
                        }
                        if (noticesArray.size() > 0) {
                            // One Notice instance is reused and re-parsed on each reply, so the
                            // click handler always reads the latest first notice.
                            if (notice == null) {
                                notice = new Notice();
                            }
                            notice.parse(noticesArray.getJSONObject(0));
                            llGonggao.setVisibility(View.VISIBLE);
                            tvGonggao.setText("" + notice.getNoticeTitle());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Ad banner reply from case 1. The banner is built only once per activity: once
            // adInfoList holds ads, later replies on resume return right away.
            case 3: {
                try {
                    if (adInfoList.size() > 0) return false;
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // A missing list returns early, before anything is cleared.
                        if (jsonArray == null)
                            return false;
                        adInfoList.clear();

                        List<String> mDatas = new ArrayList<>();

                        for (int i = 0; i < jsonArray.size(); i++) {
                            AdInfo ad = new AdInfo();
                            ad.parse(jsonArray.getJSONObject(i));
                            // The banner data are the index strings "0", "1", … in step with
                            // adInfoList; for example three ads give "0","1","2", and getItemView
                            // turns each back into a list index with parseInt.
                            mDatas.add("" + i);
                            adInfoList.add(ad);
                        }
                        PageBean pageBean = new PageBean.Builder<String>()
                                .setDataObjects(mDatas)              //设置轮播图的集合，必须
                                .setIndicator(zoomIndicator)  //注意，使用默认的指示器时候，这个方法必须调用，返回数据的位置,必须
                                .builder();
                        bannerViewPager.setPageTransformer(false, new MzTransformer());
                        // With zero or one ad, auto-scroll stops and the indicator is hidden; two
                        // or more start the animation and show it.
                        if (mDatas.size() <=1){
                            bannerViewPager.stopAnim();
                            zoomIndicator.setVisibility(View.GONE);
                        }else{
                            bannerViewPager.startAnim();
                            zoomIndicator.setVisibility(View.VISIBLE);
                        }

                        bannerViewPager.setPageListener(pageBean, R.layout.view_loop_layout, new PageHelperListener<String>() {
                            @Override
                            public void getItemView(View view, String model) {
                                ImageView icon = view.findViewById(R.id.loop_icon);
                                // model is the index string set above, so it always points at the
                                // matching AdInfo in adInfoList.
                                AdInfo adInfo = adInfoList.get(Integer.parseInt(model));
                                ImageLoaderUtils.getInstance(MainPageActivity.this).displayImage(adInfo.getAdvertingImageUrl(), icon);
                                icon.setOnClickListener(new View.OnClickListener() {
                                    @SuppressLint("ResourceType")
                                    @Override
                                    public void onClick(View view) {
                                        // Ad taps need an approved account; any other status shows
                                        // the audit dialog instead.
                                        if (MyApplication.userStatus != 1) {
                                            showShenKuang();
                                            return;
                                        }

                                        // Two ads are recognised by their display name and open
                                        // native screens; every other ad opens its link in the
                                        // in-app web view.
                                        if ("专项考试".equals(adInfo.getAdvertingName())) {
                                            Intent intent = new Intent(MainPageActivity.this, ExamActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        if ("入店辅导专区".equals(adInfo.getAdvertingName())) {
                                            Intent intent = new Intent(MainPageActivity.this, ExamRudianActivity.class);
                                            startActivity(intent);
                                            return;
                                        }

                                        Intent intent = new Intent(MainPageActivity.this, WordShowView.class);
                                        // Invite links get the enterprise and user ids appended,
                                        // for example link?cid=E&uid=U. The "" prefix keeps
                                        // contains from failing on a null URL.
                                        if (("" + adInfo.getAdvertingUrl()).contains("http://saas.example/invite")) {
                                            intent.putExtra("url", adInfo.getAdvertingUrl() + "?cid=" + MyApplication.userInfoDetail.getIdEnterprise() + "&uid=" + MyApplication.userInfoDetail.getIdsEnterpriseUser());
                                        } else {
                                            intent.putExtra("url", adInfo.getAdvertingUrl());
                                        }
                                        intent.putExtra("title", adInfo.getAdvertingName());
                                        intent.putExtra("tag", adInfo.getAdvertingName() + "");
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // 用户审核
            case 12: {
                // Audit reply, requested once per activity from case 1. It stores the status
                // globally and either goes on to the face check or shows the audit dialog.
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject != null) {
                        int status = jsonObject.getIntValue("status");
                        // Kept in the opinion field so the rejection dialog can pass it on to
                        // RegisterInfoActivity.
                        opinion = jsonObject.getString("opinion");
                        // Its own try block, so a missing or malformed userList only leaves the
                        // auditor contact empty and the status is still applied.
                        try {
                            JSONArray array = jsonObject.getJSONArray("userList");
                            if (array != null && array.size() > 0) {
                                // The first entry in the list supplies the name and phone shown in
                                // the pending-review dialog.
                                shenheName = array.getJSONObject(0).getString("name");
                                shenhePhone = array.getJSONObject(0).getString("phoneNumber");
                            }
                        } catch (Exception e) {
                        }
                        // userStatus is read by click, the ad taps and showShenKuang; 1 means
                        // approved.
                        MyApplication.userStatus = status;
                        // Only approved users go on to the face record request, handled by case
                        // 1211. Any other status shows the matching audit dialog.
                        if (status == 1) {
                            sendGetRequest("http://203.0.113.10/phone/face/userFace?userId=" + MyApplication.userId, 1211);
                        } else {
                            showShenKuang();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Daily task count: a positive number shows the badge as "+N", for example 3 gives
            // "+3"; zero or a missing value hides it, because getIntValue gives 0 for a missing
            // key.
            case 31: {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        Integer integer = jsonObject.getIntValue("data");
                        if (integer != null && integer > 0) {
                            llHong.setVisibility(View.VISIBLE);
                            tvHong.setText("+" + integer);
                        } else {
                            llHong.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Invitation report reply: the body is parsed, but nothing is stored or shown.
            case 21:
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Contact phone reply: an empty phone keeps the current value of kefudianhua, which
            // the call button dials.
            case 22:
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        String phone = jsonObject.getJSONObject("data").getString("phone");
                        if (!TextUtils.isEmpty(phone)){
                            kefudianhua = phone;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Links reply: each non-empty link replaces its default. Only the course link also
            // decides visibility: an empty course hides the course entry.
            case 23:
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        String task = jsonObject.getJSONObject("data").getString("task");
                        String guide = jsonObject.getJSONObject("data").getString("guide");
                        String course = jsonObject.getJSONObject("data").getString("course");
                        String study = jsonObject.getJSONObject("data").getString("study");
                        String imageNew = jsonObject.getJSONObject("data").getString("image1");
                        if (!TextUtils.isEmpty(task)) taskUrl = task;
                        if (!TextUtils.isEmpty(guide)) guideUrl = guide;
                        if (!TextUtils.isEmpty(course)){
                            courseUrl = course;
                            flCourse.setVisibility(View.VISIBLE);
                        }else{
                            flCourse.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(study)) studyUrl = study;
                        // The local imageNew shadows the field, so this. is needed to store it.
                        if (!TextUtils.isEmpty(imageNew)) this.imageNew = imageNew;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Caches the ad pages from loadView. For each ad, its link and image URL are saved
            // under keys "ad"+id and "img"+id in file "adInfo", and the image is preloaded.
            case 13:
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        String ids = "";
                        for (int i = 0; i < jsonArray.size(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            String img = jsonObject.getString("advertingImageUrl");
                            int id = jsonObject.getIntValue("id");
                            // An image value that does not start with "http" is treated as a file
                            // name and prefixed with the download endpoint; a null value gets the
                            // text "null" appended.
                            if (img == null || !img.startsWith("http")) {
                                img = "http://203.0.113.10/phone/file/download?fileName=" + jsonObject.getString("advertingImageUrl");
                            }
                            String ad = jsonObject.getString("advertingUrl");
                            // The ids are collected with a trailing underscore, for example ids 4
                            // and 9 give "4_9_". The list is saved as "ids", or removed when
                            // empty.
                            ids += id + "_";
                            SharedPreferencesUtil.save(this, "adInfo", "ad" + id, ad);
                            SharedPreferencesUtil.save(this, "adInfo", "img" + id, img);
                            ImageLoaderUtils.getInstance(this).getBitmap(img);
                        }
                        if (!TextUtils.isEmpty(ids)) {
                            SharedPreferencesUtil.save(this, "adInfo", "ids", ids);
                        } else {
                            SharedPreferencesUtil.remove(this, "adInfo", "ids");
                        }

                    } else {
                        // A reply with a non-zero code also removes the cached id list; the
                        // entries saved per ad are left as they are.
                        SharedPreferencesUtil.remove(this, "adInfo", "ids");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    /**
     * Kept in fields because the dialog's own click listeners must close it and read the download
     * address.
     */
    DialogUpdate dialogUpdate;
    PAppVersion pAppVersion;

    @ViewFindById(R.id.loop_viewpager)
    private BannerViewPager bannerViewPager;

    /**
     * Ads in banner order; case 3 fills it once, and banner positions index into it.
     */
    private List<AdInfo> adInfoList = new ArrayList<>();

    @ViewFindById(R.id.bottom_scale_layout)
    private ZoomIndicator zoomIndicator;

    @ViewFindById(R.id.cv_head)
    CircleImageView cvHead;

    @ViewFindById(R.id.tv_username)
    TextView tvUsername;

    @ViewFindById(R.id.tv_zhiwei)
    TextView tvZhiwei;

    @ViewFindById(R.id.tv_zhanli)
    TextView tvZhanli;

    /**
     * The dialogs are kept in fields so that their button listeners and later replies can close
     * them.
     */
    DialogHeadPhotoUtil dialogHeadPhotoUtil;
    DialogZhiyinUtil dialogZhiyinUtil;
    DialogRegisterTip dialogRegisterTip;
    DialogRegisterTip2 dialogRegisterTip2;
    DialogRegisterTip2 dialogExit;
    DialogRegisterTip3 dialogRegisterTip3;
    DialogRenzheng dialogRenzheng;


    @Override
    public void initLogic() {

    }
    /**
     * Null until the first notices reply; the notice banner click reads it.
     */
    private Notice notice;

    SignModel signModel;
    List<ZhishiInfo> zhishiInfos = new ArrayList<>();

    @ViewFindById(R.id.ll_hong)
    LinearLayout llHong;

    @ViewFindById(R.id.tv_hong)
    TextView tvHong;

    @ViewFindById(R.id.gonggao)
    TextView tvGonggao;

    @ViewFindById(R.id.ll_gonggao)
    LinearLayout llGonggao;

    @ViewFindById(R.id.view_m)
    LinearLayout linM;

    @ViewFindById(R.id.iv_shenhe)
    LinearLayout llShenhe;

    @ViewFindById(R.id.fl_course)
    FrameLayout flCourse;

    /**
     * Auditor contact from the audit reply, shown in the pending-review dialog; both stay null if
     * the reply had no userList.
     */
    private String shenheName = null;
    private String shenhePhone = null;

    /**
     * Gives the year-month-day key that limits the optional update prompt to once a day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");

    /**
     * Default number for the call button, replaced by a non-empty phone from case 22.
     */
    String kefudianhua = "13800000000";
    String courseUrl = "";
    /**
     * The task and guide links keep these defaults unless case 23 returns non-empty values.
     */
    String taskUrl = "http://203.0.113.20:8992/dTask/#/";
    String guideUrl = "http://203.0.113.20:8992/index2.html";
    /**
     * Empty until case 23 supplies it; case 1211 appends ?userId= to it for the verification
     * dialog.
     */
    String studyUrl = "";
    String imageNew = "";

    /**
     * Checks run in a fixed order: the call button needs no login; then a missing user detail
     * offers a return to login; then any status other than approved blocks every view except
     * ll_photo; only then does the switch route the tap.
     */
    @Override
    public void click(View view) {
        if (view.getId() == R.id.iv_kefu) {
            Uri data = Uri.parse("tel:" + kefudianhua);
            // Without CALL_PHONE, the permission is requested and a toast points to settings; that
            // tap places no call.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainPageActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                ToastUtil.showToast(this, "请到设置中打开电话权限");
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(data);
                startActivity(intent);
            }
            return;
        }

        // With no user detail, the dialog's confirm button removes the saved userId and returns to
        // login; its other button only closes the dialog.
        if (MyApplication.userInfoDetail == null){
                dialogExit = new DialogRegisterTip2(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogExit.cancleNormalDialog();
                        SharedPreferencesUtil.remove(MainPageActivity.this, "userInfo", "userId");
                        Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogExit.cancleNormalDialog();
                    }
                }, "用户信息已失效，请重新登录");
                dialogExit.showNormalDialog();
            return;
        }

        // ll_photo is the only view exempt from the approval check.
        if (MyApplication.userStatus != 1 && view.getId() != R.id.ll_photo) {
            showShenKuang();
            return;
        }

        switch (view.getId()) {
            case R.id.fl_course:
                Intent intent = new Intent(this, WordShowView.class);
                // The course link gets the user's enterprise user id appended as userId.
                intent.putExtra("url", courseUrl+"?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser());
                intent.putExtra("title", "课程中心");
                intent.putExtra("tag", "课程中心");
                intent.putExtra("black", true);
                startActivity(intent);
                break;
            case R.id.btn_paihang:
                intent = new Intent(this, XuexiPaihangActivity.class);
                intent.putExtra("tagId", 1);
                startActivity(intent);
                break;
            case R.id.iv_exam:
                intent = new Intent(this, WordShowView.class);
                intent.putExtra("url", taskUrl);
                intent.putExtra("title", "每日任务");
                intent.putExtra("tag", "每日任务");
                intent.putExtra("black", true);
                startActivity(intent);
                break;
            case R.id.iv_gerenlianxi:
                // A missing global user id shows an error and removes the saved id, so the next
                // launch has no stale id to restore.
                if (MyApplication.userId == null) {
                    Toast.makeText(this, getResources().getString(R.string.user_msg_error), Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtil.remove(this, "userInfo", "userId");
                    return;
                }
                intent = new Intent(this, QuestionTypeActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.iv_cuotiben:
                intent = new Intent(this, QuestionTypeActivity.class);
                intent.putExtra("from", 7);
                startActivity(intent);
                break;
            case R.id.ll_zhishiku:
                // Both storage permissions must be granted to open the knowledge base; otherwise
                // they are requested again with request code 100.
                if (ContextCompat.checkSelfPermission(MainPageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(MainPageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, InfoActivity.class));
                } else {
                    ToastUtil.showToast(this, "请到设置中打开存储权限");
                    ActivityCompat.requestPermissions(MainPageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
                break;
            case R.id.iv_shuangrenduizhan:
                intent = new Intent(this, DoubleActivity.class);
                intent.putExtra("questionTypeId", 0);
                intent.putExtra("questionTypes", "" + MyApplication.userInfoDetail.getQuestionTypes());
                startActivity(intent);
                break;

            case R.id.iv_meiriyice:
                intent = new Intent(this, ExamRudianActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_shenhe:
                intent = new Intent(this, ExamShenheActivity.class);
                startActivity(intent);
                break;
            case R.id.cv_head:
            case R.id.btn_userinfo:
                // Opened for a result with request code 10; onActivityResult treats result code 10
                // as a logout.
                startActivityForResult(new Intent(this, UserInfoActivity.class), 10);
                break;
            case R.id.ll_gonggao:
                // Notice type 1 opens the reward screen; every other type opens the detail page
                // with the notice's text, title, link and time.
                if (1 == notice.getNoticeType()) {
                    intent = new Intent(this, HuojiangActivity.class);
                    intent.putExtra("isRead", false);
                    intent.putExtra("noticeId", notice.getId());
                    intent.putExtra("noticeType", notice.getNoticeType());
                    startActivity(intent);
                } else {
                    intent = new Intent(this, GonggaoDetailActivity.class);
                    intent.putExtra("content", "" + notice.getNoticeText());
                    intent.putExtra("title", "" + notice.getNoticeTitle());
                    intent.putExtra("url", "" + notice.getNoticeUrl());
                    intent.putExtra("isRead", false);
                    intent.putExtra("noticeId", notice.getId());
                    intent.putExtra("noticeType", notice.getNoticeType());
                    intent.putExtra("time", notice.getTimeStr());
                    startActivity(intent);
                }
                break;
            case R.id.btn_gonggao:
                startActivity(new Intent(this, NoticeActivity.class));
                break;
        }
    }

    /**
     * Result code 10 returns to login and finishes. After that, the rest applies only to RESULT_OK
     * results while the photo dialog exists: 112 and the camera request code each call their own
     * step on the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        // Stops here when the result is not OK or no capture dialog was ever created, so the
        // dialog calls below never see a null.
        if (resultCode != RESULT_OK || dialogHeadPhotoUtil == null) {
            return;
        }
        switch (requestCode){
            case 112:
                dialogHeadPhotoUtil.doSeccess();
                break;
            case CameraUtil.REQUEST_CAMERA:
                dialogHeadPhotoUtil.putPhoto();
                break;
        }
    }

    /**
     * Restores the user id from preferences when the global is unset, then requests the user
     * record every time. Any parse failure of the stored id is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (MyApplication.userId == null || MyApplication.userId == 0) {
                String userId = SharedPreferencesUtil.get(this, "userInfo", "userId");
                if (!TextUtils.isEmpty(userId)) {
                    MyApplication.userId = Integer.parseInt(userId);
                }
            }
        }catch (Exception e){}
        String vesionInfo = VersionUtil.getVesionInfo(this);
        sendGetRequest("http://203.0.113.10/phone/user/findUserById?userId=" + MyApplication.userId+"&deviceDescription="+vesionInfo, 1);

        // A notification launch carries "type" and "id". The type is reset to -99 on the intent so
        // a later resume does not route the same notification again.
        int noType = getIntent().getIntExtra("type", -99);
        this.noticeId = getIntent().getIntExtra("id", -99);
        if (noType != -99) {
            getIntent().putExtra("type", -99);
            Message message = new Message();
            message.what = 14;
            message.obj = noType;
            // If the user detail has not loaded yet, the routing message is sent with 1000
            // instead, so case 1 has a chance to fill the detail that codes -10 and -11 need.
            if (MyApplication.userInfoDetail != null)
                sendMessage(message);
            else
                sendMessage(message, 1000);
        }
        // Audit detail, rank and daily-task requests go out only for a known, non-zero user id.
        if (MyApplication.userId != null && MyApplication.userId != 0) {
            sendGetRequest("http://203.0.113.10/phone/audit/userDetail?userId=" + MyApplication.userId, 1223);
            sendGetRequest("http://203.0.113.10/phone/personal/center/" + MyApplication.userId, 11);
            sendGetRequest("http://203.0.113.10/phone/daily/task/dailyTaskNumber?userId=" + MyApplication.userId, 31);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the onResume that follows reads the new notification
        // extras.
        setIntent(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the once-per-activity flag so the next instance runs the audit check and the
        // invitation report again.
        MyApplication.isTip = false;
    }

    /**
     * Shows the dialog for the current audit status: 0 means pending and 2 means rejected; any
     * other value shows nothing. The logout buttons remove the saved userId, delete the JPush
     * alias, clear faceUrl, open login and finish.
     */
    public void showShenKuang() {
        switch (MyApplication.userStatus) {
            case 0: {
                /**
                 * 弹框等待审核
                 */
                if (TextUtils.isEmpty(MyApplication.userInfoDetail.getSex())) {
                    dialogRegisterTip = new DialogRegisterTip(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRegisterTip.cancleNormalDialog();
                            Intent intent = new Intent(MainPageActivity.this, RegisterInfoActivity.class);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferencesUtil.remove(MainPageActivity.this, "userInfo", "userId");
                            JPushInterface.deleteAlias(MainPageActivity.this, 0);
                            Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
                            startActivity(intent);
                            MyApplication.faceUrl = null;
                            finish();
                        }
                    }, "恭喜您注册成功!", "完善个人信息并审核通过后,就可使用啦");
                    dialogRegisterTip.showNormalDialog();
                } else {
                    dialogRegisterTip3 = new DialogRegisterTip3(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRegisterTip3.cancleNormalDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferencesUtil.remove(MainPageActivity.this, "userInfo", "userId");
                            JPushInterface.deleteAlias(MainPageActivity.this, 0);
                            Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
                            startActivity(intent);
                            MyApplication.faceUrl = null;
                            finish();
                        }
                    }, "您的账号审核中，点击关闭按钮退出登录！", shenheName, shenhePhone);
                    dialogRegisterTip3.showNormalDialog();
                }
                break;
            }
            case 2: {
                dialogRegisterTip2 = new DialogRegisterTip2(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogRegisterTip2.cancleNormalDialog();
                        Intent intent = new Intent(MainPageActivity.this, RegisterInfoActivity.class);
                        // The rejected user goes back to the registration form with the reviewer's
                        // opinion from the audit reply.
                        intent.putExtra("opinion", opinion);
                        MyApplication.faceUrl = null;
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesUtil.remove(MainPageActivity.this, "userInfo", "userId");
                        JPushInterface.deleteAlias(MainPageActivity.this, 0);
                        Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MyApplication.faceUrl = null;
                        finish();
                    }
                }, "您的注册账号审核已驳回,请及时查看");
                dialogRegisterTip2.showNormalDialog();
                break;
            }
        }
    }


    /**
     * Filled from the audit reply and read only by the rejection dialog.
     */
    String opinion = "";
}
