/*
 * Runs the app's main screen: a full-screen X5 web view whose page is chosen by the server, with
 * native code around it for session state, audit gating, update prompts, ad caching and face
 * verification. Network requests are sent with an integer code, and replies and worker-thread
 * results come back as Messages to handleMessage under that same code. Most state is shared
 * through static fields on MyApplication, such as userId, userInfoDetail, userStatus and faceUrl,
 * and through SharedPreferences. loadView starts the first requests and builds the web view.
 * onResume reloads the user on every return to the screen. onActivityResult continues the camera,
 * photo and face flows.
 */
package com.prilavia.w.sassandroid;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.constants.BaseUrl;
import com.prilavia.w.sassandroid.mode.PAppVersion;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.util.CameraUtil;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.VersionUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.PicUtil;
import com.prilavia.w.sassandroid.util.x5.MyChromeClient;
import com.prilavia.w.sassandroid.util.x5.X5WebView;
import com.prilavia.w.sassandroid.view.DialogHeadPhotoUtil;
import com.prilavia.w.sassandroid.view.DialogRegisterTip;
import com.prilavia.w.sassandroid.view.DialogRegisterTip2;
import com.prilavia.w.sassandroid.view.DialogRegisterTip3;
import com.prilavia.w.sassandroid.view.DialogRenzheng;
import com.prilavia.w.sassandroid.view.DialogUpdate;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends BaseActivity {

    /**
     * Created only in initWebview and null before it runs, which is why onResume and onKeyDown
     * check it before use.
     */
    private X5WebView mWebView;
    /**
     * Container and progress bar looked up in initWebview; the progress bar is handed to
     * MyChromeClient to show page loading.
     */
    private ViewGroup mViewParent;
    private ProgressBar progressBar;
    /**
     * Top bar from the layout, hidden as soon as the web view is built.
     */
    RelativeLayout top;
    /**
     * Kept in a field so its own button listeners can close it with cancleNormalDialog.
     */
    DialogRegisterTip2 dialogExit;
    DialogRenzheng dialogRenzheng;
    /**
     * Reviewer name and phone, taken from the first entry of userList in the audit reply (code
     * 12); they stay null when that list is empty, and are then passed to DialogRegisterTip3 as
     * they are.
     */
    private String shenheName = null;
    private String shenhePhone = null;
    /**
     * Turns the current date into a key that changes once a day; the optional update prompt uses
     * it to remember that it was already shown today.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
    /**
     * Read from the launching intent's "id" extra in onResume (default -99) and forwarded to
     * NoticeListActivity for notice actions 1 to 5.
     */
    private int noticeId;
    /**
     * Default addresses; the returnLink reply (code 23) replaces each one only when the server
     * sends a non-empty value.
     */
    String guideUrl = "http://203.0.113.2:8992/index2.html";
    String studyUrl = "";
    String imageNew = "";
    /**
     * The page the web view opens. It stays empty until the code 23 reply fills it, and nothing is
     * loaded into the web view before that reply.
     */
    String mainPage = "";
    String courseUrl = "";
    String taskUrl = "http://203.0.113.2:8992/dTask/#/";

    @Override
    public Object getView() {
        // Layout for this screen; initWebview expects it to contain the webView1, progressBar1 and
        // top views.
        return R.layout.activity_main_page;
    }

    @Override
    public void initLogic() {
    }

    /**
     * Single dispatcher for every asynchronous result. msg.what equals the code given to
     * sendGetRequest or sendPostRequest, or to sendMessage from worker threads, and msg.obj
     * carries the reply text or a message to show. Each case catches its own exceptions, so one
     * malformed reply cannot stop later ones. The method returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    // Code 1: reply to findUserById, sent from onResume each time the screen
                    // returns.
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        UserInfoDetail user = new UserInfoDetail();
                        user.parse(data);
                        // Published globally. The touch gate in initWebview, onPageFinished and
                        // actions -10 and -11 all read this value.
                        MyApplication.userInfoDetail = user;
                        isLoading=true;

                        if (MyApplication.userInfoDetail != null) {
                            // The raw reply is cached so the fallback block below can rebuild the
                            // user from it when a later reply cannot be parsed.
                            SharedPreferencesUtil.save(this, "userInfo", "userInfo", "" + msg.obj.toString());
                        }

                        // isTip makes the audit and inviter requests run once per session. refresh
                        // and onDestroy reset it to false so they run again.
                        if (!MyApplication.isTip) {
                            MyApplication.isTip = true;
                            sendGetRequest("http://203.0.113.1/phone/user/register/userAudit?userId=" + MyApplication.userId, 12);
                            try {
                                // Reports an invitation only when an inviter was recorded (0 means
                                // none) and the inviter is not the user themself; for example,
                                // inviterUserId 5 and own id 5 sends nothing.
                                if (MyApplication.inviterUserId != 0 && MyApplication.inviterUserId != MyApplication.userInfoDetail.getIdsEnterpriseUser()) {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                                    jsonObject.put("inviterUserId", MyApplication.inviterUserId);
                                    jsonObject.put("returnUserId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
                                    jsonObject.put("status", 1);
                                    sendPostRequest("http://203.0.113.1/phone/inviter", jsonObject, 21);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Member details come back as code 30. The push alias is set to the
                        // enterprise user id so pushes reach this user; the logout buttons in
                        // showShenKuang delete it again.
                        sendGetRequest("http://203.0.113.1/phone/member/user/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 30);
                        JPushInterface.setAlias(MainActivity.this, 0, "" + MyApplication.userInfoDetail.getIdsEnterpriseUser());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback: if the reply above gave no usable data and no user is set yet, the
                // user is rebuilt from the cached reply. Failures here are ignored, so
                // userInfoDetail can stay null, and the touch gate then offers a fresh login.
                try {
                    if (MyApplication.userInfoDetail == null) {
                        String jsonInfo = SharedPreferencesUtil.get(MainActivity.this, "userInfo", "userInfo");
                        if (jsonInfo != null && !"".equals(jsonInfo)) {
                            JSONObject object = JSON.parseObject(jsonInfo);
                            JSONObject data = object.getJSONObject("data");
                            if (data != null) {
                                UserInfoDetail user = new UserInfoDetail();
                                user.parse(data);
                                MyApplication.userInfoDetail = user;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 10:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        // Stored in a field because the dialog click listeners read the download
                        // address from it later.
                        pAppVersion = new PAppVersion();
                        pAppVersion.parse(data);
                        // Mandatory update: if minVersionCode is above the installed code (e.g. 5
                        // against 4), the object is marked as an update and the dialog is shown
                        // with false as its last argument.
                        if (pAppVersion.getMinVersionCode() != null && pAppVersion.getMinVersionCode() > VersionUtil.versionCode(MainActivity.this)) {
                            pAppVersion.setUpdate(true);
                            dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming opens the version address with ACTION_VIEW and
                                    // finishes this screen. The other two branches below do the
                                    // same.
                                    dialogUpdate.cancleNormalDialog();
                                    Uri uri = Uri.parse(pAppVersion.getVersionAddress() + "");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    MainActivity.this.startActivity(intent);
                                    MainActivity.this.finish();
                                }
                            }, pAppVersion, false);
                            dialogUpdate.showNormalDialog();
                        } else if (pAppVersion.getVersionCode() != null && pAppVersion.getVersionCode() > VersionUtil.versionCode(MainActivity.this)) {
                            if (pAppVersion.isUpdate()) {
                                dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUpdate.cancleNormalDialog();
                                        Uri uri = Uri.parse(pAppVersion.getVersionAddress() + "");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        MainActivity.this.startActivity(intent);
                                        MainActivity.this.finish();
                                    }
                                }, pAppVersion, false);
                                dialogUpdate.showNormalDialog();
                            } else {
                                // The optional prompt appears at most once a day: the first time
                                // it is shown, "1" is saved under today's key in the "update"
                                // store, and later checks that day find it and skip the dialog.
                                // This path runs only when loadView saw login=1.
                                if (!"1".equals(SharedPreferencesUtil.get(MainActivity.this, "update", simpleDateFormat.format(new Date())))) {
                                    SharedPreferencesUtil.save(MainActivity.this, "update", simpleDateFormat.format(new Date()), "1");
                                    dialogUpdate = new DialogUpdate(this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUpdate.cancleNormalDialog();
                                            Uri uri = Uri.parse(pAppVersion.getVersionAddress() + "");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            MainActivity.this.startActivity(intent);
                                            MainActivity.this.finish();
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
            case 11:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Code 11: personal-centre data, parsed into the shared userzhiwei object only
                    // when the reply code is "0".
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        MyApplication.userzhiwei.parse(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 12: audit status. Status 1 goes on to a face lookup (code 1211); every other
            // status goes to showShenKuang, which shows a dialog only for 0 and 2. The stored
            // userStatus also drives the touch gate, so any value but 1 blocks the page.
            case 12:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        int status = data.getIntValue("status");
                        opinion = data.getString("opinion");
                        try {
                            // Kept in its own try so a missing or odd userList cannot stop the
                            // status handling that follows.
                            JSONArray list = data.getJSONArray("userList");
                            if (list != null && list.size() > 0) {
                                shenheName = list.getJSONObject(0).getString("name");
                                shenhePhone = list.getJSONObject(0).getString("phoneNumber");
                            }
                        } catch (Exception e) {

                        }

                        MyApplication.userStatus = status;
                        if (status == 1) {
                            //需要人脸认证
                            sendGetRequest("http://203.0.113.1/phone/face/userFace?userId=" + MyApplication.userId, 1211);
                        } else {
                            showShenKuang();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        // Code 13: ad list. Each ad's link and image are saved under "ad<id>" and
                        // "img<id>", and the ids are joined with a trailing underscore, e.g. ids 3
                        // and 7 give "3_7_".
                        JSONArray list = data.getJSONArray("list");
                        String idsString = "";
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            String img = jsonObject.getString("advertingImageUrl");
                            int id = jsonObject.getIntValue("id");
                            // An image value that does not start with http is treated as a file
                            // name and turned into a download address on the file endpoint.
                            if (img == null || !img.startsWith("http")) {
                                img = "http://203.0.113.1/phone/file/download?" + "fileName=" + jsonObject.getString("advertingImageUrl");
                            }
                            String url = jsonObject.getString("advertingUrl");
                            idsString += (id + "_");
                            SharedPreferencesUtil.save(MainActivity.this, "adInfo", "ad" + id, url);
                            SharedPreferencesUtil.save(MainActivity.this, "adInfo", "img" + id, img);
                            // Each image is handed to ImageLoaderUtils as it is found; the return
                            // value is not used here.
                            ImageLoaderUtils.getInstance(this).getBitmap(img);
                        }
                        // An empty list removes the "ids" key rather than saving an empty string.
                        // A reply with a non-zero code removes it as well.
                        if (TextUtils.isEmpty(idsString)) {
                            SharedPreferencesUtil.remove(MainActivity.this, "adInfo", "ids");
                        } else {
                            SharedPreferencesUtil.save(MainActivity.this, "adInfo", "ids", idsString);
                        }
                    } else {
                        SharedPreferencesUtil.remove(MainActivity.this, "adInfo", "ids");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                //按钮操作
                switch (msg.arg1) {
                    // -98 starts the face guide. msg.obj holds the face photo address, and the
                    // base photo is saved under the "words" folder with the name from
                    // FileUtil.getFacePic. The work runs on a new thread. If the file already
                    // exists the download is skipped, and both routes continue with code 15.
                    case -98://人脸引导
                        String facePath = null;
                        if (msg.obj != null) facePath = msg.obj.toString();
                        if (!TextUtils.isEmpty(facePath)) {
                            MyApplication.faceUrl = facePath;
                            mProgressDialog.show("加载中", true, false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String name = FileUtil.getFacePic();
                                    final File file = DownloadUtil.get().getPath("words", name);
                                    if (file != null && file.exists()) {
                                        mHandler.sendEmptyMessage(15);
                                    } else {
                                        DownloadUtil.get().downloadForFace(MyApplication.faceUrl, "words", name, new DownloadUtil.OnDownloadListener() {
                                            @Override
                                            public void onDownloadSuccess() {
                                                mHandler.sendEmptyMessage(15);
                                            }

                                            @Override
                                            public void onDownloading(int progress) {
                                            }

                                            @Override
                                            public void onDownloadFailed() {
                                                // A failed download removes any partly written file,
                                                // so the exists check above does not take it as
                                                // complete next time. Code 1223 then closes the
                                                // progress dialog and shows the error.
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                Message message = new Message();
                                                message.obj = "人脸底照下载失败";
                                                message.what = 1223;
                                                sendMessage(message);
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                        break;
                    // -97: go to login and close this screen.
                    case -97://登录
                        Intent lt = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(lt);
                        MainActivity.this.finish();
                        break;
                    case -11:
                        // -11 and -10 need the user's question types, so they do nothing while no
                        // user is loaded. This is why onResume posts these actions with a delay
                        // when the user is missing.
                        if (MyApplication.userInfoDetail == null) break;
                        Intent slr = new Intent(MainActivity.this, ManyActivity.class);
                        slr.putExtra("questionTypeId", 0);
                        slr.putExtra("questionTypes", "" + MyApplication.userInfoDetail.getQuestionTypes());
                        startActivity(slr);
                        break;
                    case -10:
                        if (MyApplication.userInfoDetail == null) break;
                        Intent db = new Intent(MainActivity.this, DoubleActivity.class);
                        db.putExtra("questionTypeId", 0);
                        db.putExtra("questionTypes", "" + MyApplication.userInfoDetail.getQuestionTypes());
                        // resId is added only when positive; onResume reads it with a default of
                        // 0, so a missing extra leaves it out.
                        if (msg.arg2 > 0) {
                            db.putExtra("resId", msg.arg2);
                        }
                        startActivity(db);
                        break;
                    // Notice types 1 to 5 all open the notice list; the type and the noticeId from
                    // the intent are passed on as extras.
                    case 1: //通知
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        Intent intent = new Intent(this, NoticeListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("noticeType", msg.arg1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case 6://考试审核

                        Intent intent0 = new Intent(this, ExamShenheActivity.class);
                        intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent0);
                        break;
                    case 7:
                        Intent intent1 = new Intent(this, InfoActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        break;
                }
                break;
            // Code 15: the base photo is ready. The progress dialog from -98 is closed and
            // FaceUtil runs its check with mode 2. Success sends code 16 with arg1 = 1; failure
            // only shows a toast through 1223, and the page is not told.
            case 15://人脸流程
                mProgressDialog.dismiss();
                new FaceUtil(MainActivity.this).check(2, new FaceUtil.ResultListener() {
                    @Override
                    public void success() {
                        Message message = new Message();
                        message.arg1 = 1;
                        message.what = 16;
                        sendMessage(message);
                    }

                    @Override
                    public void fail(String msg) {
                        Message message = new Message();
                        message.obj = msg;
                        message.what = 1223;
                        sendMessage(message);
                    }
                });
                break;
            // Code 16: an optional text is shown, then the result goes to the page's checkResult
            // function; success gives "javascript:checkResult(1)" and a failed comparison from
            // request 212 gives checkResult(0).
            case 16://认证结束，并将结果传给网页 string:结果提示 int：1成功 0失败
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                    ToastUtil.showToast(MainActivity.this, msg.obj.toString());
                mWebView.loadUrl("javascript:checkResult(" + msg.arg1 + ")");
                break;
            // Code 23: page addresses. The locals share the field names, so the fields are reached
            // through this, and each field changes only when its new value is non-empty, keeping
            // the defaults otherwise. examUrl goes to the static BaseUrl.examUrl.
            case 23:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        String taskUrl = data.getString("task");
                        String guideUrl = data.getString("guide");
                        String courseUrl = data.getString("course");
                        String studyUrl = data.getString("study");
                        String imageNew = data.getString("image1");
                        String mainPage = data.getString("mainPage");
                        String examUrl = data.getString("examUrl");
                        if (!TextUtils.isEmpty(taskUrl)) {
                            this.taskUrl = taskUrl;
                        }
                        if (!TextUtils.isEmpty(guideUrl)) {
                            this.guideUrl = guideUrl;
                        }
                        if (!TextUtils.isEmpty(courseUrl)) {
                            this.courseUrl = courseUrl;
                        }
                        if (!TextUtils.isEmpty(studyUrl)) {
                            this.studyUrl = studyUrl;
                        }
                        if (!TextUtils.isEmpty(imageNew)) {
                            this.imageNew = imageNew;
                        }
                        if (!TextUtils.isEmpty(mainPage)) {
                            this.mainPage = mainPage;
                        }
                        if (!TextUtils.isEmpty(examUrl)) {
                            BaseUrl.examUrl = examUrl;
                        }
                        // The main page is loaded here with the user id as a query, e.g. mainPage
                        // + "?userId=42". This needs mWebView, which loadView builds right after
                        // sending this request.
                        mWebView.loadUrl(this.mainPage + "?userId=" + MyApplication.userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 30: member details, stored as a new UserHuiyuan in MyApplication.huiyuan when
            // the code is "0" and data is present.
            case 30:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            MyApplication.huiyuan = new UserHuiyuan();
                            MyApplication.huiyuan.parse(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 33: the token fetched on the loadView worker thread is saved in the "baidu"
            // preferences under "token"; a null token throws inside the try and nothing is saved.
            case 33://百度人脸识别token
                try {
                    SharedPreferencesUtil.save(this, "baidu", "token", msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 1211: the user's stored face record. faceUrl is cleared first so a value from
            // an earlier session is not reused when the reply has no data.
            case 1211://查询人脸
                try {
                    MyApplication.faceUrl = null;
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        MyApplication.faceUrl = data.getString("faceUrl");
                        MyApplication.name = data.getString("userName");
                        MyApplication.idCard = data.getString("idCard");
                    }
                    if (!TextUtils.isEmpty(MyApplication.faceUrl)) {
                        // A token is requested only when a face photo exists for comparison.
                        MyApplication.getFaceToken(MainActivity.this);
                    }
                    // If the photo, the ID number or the name is missing, a dialog asks the user
                    // to supply them. Its upload callback runs off the main thread, so it reports
                    // back through code 1221 messages instead of touching views itself.
                    if (TextUtils.isEmpty(MyApplication.faceUrl) || TextUtils.isEmpty(MyApplication.idCard) || TextUtils.isEmpty(MyApplication.name)) {
                        dialogHeadPhotoUtil = new DialogHeadPhotoUtil(MainActivity.this, new Callback() {
                            @Override
                            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                Message message = new Message();
                                message.what = 1221;
                                message.obj = "提交失败";
                                sendMessage(message);
                            }

                            @Override
                            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                // The success flag is read before the response is closed; only a
                                // successful upload closes the dialog, and any other outcome
                                // reports "提交失败".
                                boolean ok = response.isSuccessful();
                                response.close();
                                if (!ok) {
                                    Message failMessage = new Message();
                                    failMessage.what = 1221;
                                    failMessage.obj = "提交失败";
                                    sendMessage(failMessage);
                                    return;
                                }
                                //关闭对话框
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
                            public void showDialog(boolean isShow) {
                                // Lets the dialog show or hide the shared progress dialog while it
                                // works.
                                if (isShow) mProgressDialog.show("加载中", true, false);
                                else mProgressDialog.dismiss();
                            }
                        }, MyApplication.faceUrl);
                        dialogHeadPhotoUtil.showNormalDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 1221: the success text is not shown; any other non-empty text is shown as a
            // short toast.
            case 1221:
                String msg3 = "" + msg.obj.toString();
                if (!"人脸提交成功".equals(msg3) && !TextUtils.isEmpty(msg3)) {
                    Toast.makeText(MainActivity.this, msg3, Toast.LENGTH_SHORT).show();
                }
                break;
            // Code 1223: closes any progress dialog left open by the face flow before showing the
            // error.
            case 1223:
                mProgressDialog.dismiss();
                if (!TextUtils.isEmpty(msg.obj.toString()))
                    ToastUtil.showToast(MainActivity.this, msg.obj.toString());
                break;
            // Code 1224: audit details from onResume; only dealerId is kept, and getIntValue gives
            // 0 when the key is absent.
            case 1224:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            MyApplication.dealerId = data.getIntValue("dealerId");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // false is returned whatever the code.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 10) {
            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
            finish();
        }
        switch (requestCode) {
            // 117: when an exam face dialog exists, its comparison is started after a waiting
            // toast.
            case 117:
                if (dialogFaceExam != null) {
                    ToastUtil.showLongToast(MainActivity.this, "识别中,请稍后...");
                    dialogFaceExam.compare();
                }
                break;
            // 11: a file chosen for the web page. The result goes back through the chrome client's
            // camera component, using chooseAbove from API 21 (Lollipop) and chooseBelow before
            // it.
            case 11:
                MyChromeClient webChromeClient = (MyChromeClient) mWebView.getWebChromeClient();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webChromeClient.getCameraJsCompent().chooseAbove(resultCode, intent);
                } else {
                    webChromeClient.getCameraJsCompent().chooseBelow(resultCode, intent);
                }
                break;
            // Camera and picker results reach the head-photo dialog only on RESULT_OK and only
            // while it exists, i.e. after code 1211 created it.
            case CameraUtil.REQUEST_CAMERA:
                if (resultCode == RESULT_OK && dialogHeadPhotoUtil != null) {
                    dialogHeadPhotoUtil.putPhoto();
                }
                break;
            case 112:
                if (resultCode == RESULT_OK && dialogHeadPhotoUtil != null) {
                    dialogHeadPhotoUtil.doSeccess();
                }
                break;
            // 212: a photo taken for verification. On a worker thread, the downloaded base photo
            // under download/words is compared with the captured record-temp001.jpg under
            // examPhoto; both outcomes go to code 16 with arg1 set to 1 or 0.
            case 212://拍照人脸识别
                mProgressDialog.show("验证中", true, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String name = FileUtil.getFacePic();
                        BaiduCompare baiduCompare = new BaiduCompare(MainActivity.this);
                        baiduCompare.upload(PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + name), PicUtil.file2byteDecress(UriUtil.getMainPath() + "/examPhoto/" + "record-temp" + "001.jpg"), new FaceUtil.ResultListener() {
                            @Override
                            public void success() {
                                Message message = new Message();
                                message.arg1 = 1;
                                message.what = 16;
                                sendMessage(message);
                            }

                            @Override
                            public void fail(String msg) {
                                Message message = new Message();
                                message.obj = msg;
                                message.arg1 = 0;
                                message.what = 16;
                                sendMessage(message);
                            }
                        });

                    }
                }).start();
                break;
        }
    }

    /**
     * Set only in code 1211; onActivityResult checks it for null before use.
     */
    DialogHeadPhotoUtil dialogHeadPhotoUtil;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (MyApplication.userId == null || MyApplication.userId == 0) {
                String id = SharedPreferencesUtil.get(this, "userInfo", "userId");
                if (!TextUtils.isEmpty(id))
                    MyApplication.userId = Integer.parseInt(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String apkName = VersionUtil.getVesionInfo(this);
        // The user reload (code 1) is always sent and carries the installed version text; the
        // personal-centre and dealer requests need a known id.
        sendGetRequest("http://203.0.113.1/phone/user/findUserById" + "?userId=" + MyApplication.userId + "&deviceDescription=" + apkName, 1);
        if (MyApplication.userId != null && MyApplication.userId != 0) {
            sendGetRequest("http://203.0.113.1/phone/personal/center/" + MyApplication.userId, 11);
            sendGetRequest("http://203.0.113.1/phone/audit/userDetail?userId=" + MyApplication.userId, 1224);
        }
        // -99 means "no action". After reading, the extra is put back to -99 so a later resume
        // with the same intent does not repeat the action.
        int type = getIntent().getIntExtra("type", -99);
        noticeId = getIntent().getIntExtra("id", -99);
        if (type != -99) {
            getIntent().putExtra("type", -99);
            Message message = new Message();
            message.what = 14;
            message.arg1 = type;
            if (type == -10) {
                message.arg2 = getIntent().getIntExtra("resId", 0);
            }
            if (type == -98) {
                message.obj = getIntent().getStringExtra("head");
            }
            // If the user is not loaded yet, the action is posted with a 1000 ms delay, giving the
            // code 1 reply time to arrive before actions -10 and -11 check for a user.
            if (MyApplication.userInfoDetail != null) {
                sendMessage(message);
            } else {
                sendMessage(message, 1000);
            }
        }

        // The first resume is skipped because the page is still loading from the code 23 reply; on
        // later returns the page's setStateApp and updateApp functions are called.
        if (mWebView != null && !firstIn) {
            mWebView.loadUrl("javascript:setStateApp()");
            mWebView.loadUrl("javascript:updateApp()");
        } else {
            firstIn = false;
        }
    }

    /**
     * True only until the first onResume, which clears it.
     */
    boolean firstIn = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume reads the extras of the newest launch,
        // e.g. from a push.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isTip lets the next instance send the audit and inviter requests again.
        MyApplication.isTip = false;
    }

    @Override
    public void click(View v) {
    }

    @Override
    public void refresh() {
        super.refresh();
        MyApplication.isTip = false;
        try {
            if (MyApplication.userId == null || MyApplication.userId == 0) {
                String id = SharedPreferencesUtil.get(this, "userInfo", "userId");
                if (!TextUtils.isEmpty(id))
                    MyApplication.userId = Integer.parseInt(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadView() {
        verifyStoragePermissions();
        int isLogin = getIntent().getIntExtra("login", 0);
        if (isLogin == 1) {
            sendGetRequest("http://203.0.113.1/phone/user/findTheOpenVersion?type=0", 10);
        }
        sendGetRequest("http://203.0.113.1/phone/user/queryAdPage2?enterpriseId=1", 13);
        //获取百度人脸识别token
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
        // Restores userId from preferences before it is placed in the page-address request.
        if (MyApplication.userId == 0) {
            String id = SharedPreferencesUtil.get(this, "userInfo", "userId");
            if (!TextUtils.isEmpty(id))
                MyApplication.userId = Integer.parseInt(id);
        }
        //获取首页的地址
        sendGetRequest("http://203.0.113.1/phone/audit/returnLink?userId=" + MyApplication.userId, 23);
        initWebview();
    }

    public void initWebview() {
        // A translucent window format is set before the web view is added to the layout.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mViewParent = findViewById(R.id.webView1);
        progressBar = findViewById(R.id.progressBar1);
        top = findViewById(R.id.top);
        top.setVisibility(View.GONE);
        // The web view is built in code and placed in the layout container, filling it in both
        // directions.
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Gate for every touch: on ACTION_DOWN, a missing user opens a re-login dialog and an
        // unapproved status (anything but 1) reopens the audit dialog. Returning true keeps the
        // touch from reaching the page.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    if (MyApplication.userInfoDetail == null) {//弹窗
                        dialogExit = new DialogRegisterTip2(MainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogExit.cancleNormalDialog();
                                android.content.Intent intent = new android.content.Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                MainActivity.this.finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogExit.cancleNormalDialog();
                            }
                        }, "用户信息已失效，请重新登录");
                        dialogExit.showNormalDialog();
                        return true;
                    } else if (MyApplication.userStatus != 1) {
                        showShenKuang();
                        return true;
                    }
                }
                return false;
            }
        });
        // Every link is loaded inside this same web view, and true tells the engine the load is
        // handled, so navigation never leaves the app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (MyApplication.userInfoDetail != null) {
                    mWebView.loadUrl("javascript:receiveFromApp(" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "," + MyApplication.userInfoDetail.getIdEnterprise() + ")");
                }
            }

        });
        // onActivityResult casts the chrome client back to MyChromeClient for request 11, so the
        // client set here must stay that type.
        mWebView.setWebChromeClient(new MyChromeClient(this, mWebView, progressBar));
    }

    /**
     * Kept in fields so the update dialog's click listeners can reach them.
     */
    PAppVersion pAppVersion;
    DialogUpdate dialogUpdate;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the web view's history; only when there is none
        // does the normal back handling run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    DialogRegisterTip dialogRegisterTip;
    DialogRegisterTip2 dialogRegisterTip2;
    DialogRegisterTip3 dialogRegisterTip3;
    /**
     * Review remarks from the code 12 reply; the rejection dialog passes them to
     * RegisterInfoActivity.
     */
    String opinion = "";

    /**
     * Shows the audit dialog for the stored status. For 0, an empty sex field means registration
     * has just finished and the user is asked to complete their details; otherwise the account is
     * shown as under review, with the reviewer's contact. Status 2 means rejected and offers to
     * edit the details. Case 0 reads userInfoDetail, so it must be loaded.
     */
    public void showShenKuang() {
        switch (MyApplication.userStatus) {
            case 0:
                if (TextUtils.isEmpty(MyApplication.userInfoDetail.getSex())) {
                    dialogRegisterTip = new DialogRegisterTip(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRegisterTip.cancleNormalDialog();
                            android.content.Intent intent = new android.content.Intent(MainActivity.this, RegisterInfoActivity.class);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logout: the saved userId is removed so onResume cannot restore it,
                            // the push alias is dropped, faceUrl is cleared, and the app returns
                            // to login. The other two dialogs do the same.
                            SharedPreferencesUtil.remove(MainActivity.this, "userInfo", "userId");
                            JPushInterface.deleteAlias(MainActivity.this, 0);
                            android.content.Intent intent = new android.content.Intent(MainActivity.this, LoginActivity.class);
                            MainActivity.this.startActivity(intent);
                            MyApplication.faceUrl = null;
                            MainActivity.this.finish();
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
                            SharedPreferencesUtil.remove(MainActivity.this, "userInfo", "userId");
                            JPushInterface.deleteAlias(MainActivity.this, 0);
                            android.content.Intent intent = new android.content.Intent(MainActivity.this, LoginActivity.class);
                            MainActivity.this.startActivity(intent);
                            MyApplication.faceUrl = null;
                            MainActivity.this.finish();
                        }
                    }, "您的账号审核中，点击关闭按钮退出登录！", shenheName, shenhePhone);
                    dialogRegisterTip3.showNormalDialog();
                }
                break;
            case 2:
                dialogRegisterTip2 = new DialogRegisterTip2(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogRegisterTip2.cancleNormalDialog();
                        android.content.Intent intent = new android.content.Intent(MainActivity.this, RegisterInfoActivity.class);
                        intent.putExtra("opinion", opinion);
                        MyApplication.faceUrl = null;
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesUtil.remove(MainActivity.this, "userInfo", "userId");
                        JPushInterface.deleteAlias(MainActivity.this, 0);
                        android.content.Intent intent = new android.content.Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(intent);
                        MyApplication.faceUrl = null;
                        MainActivity.this.finish();
                    }
                }, "您的注册账号审核已驳回,请及时查看");
                dialogRegisterTip2.showNormalDialog();
                break;
        }
    }

    /**
     * Set to true once a user reply has been parsed in code 1.
     */
    boolean isLoading=false;

    public void verifyStoragePermissions() {
        // Asks for storage read, storage write and camera access together with request code 1;
        // loadView calls this each time the screen is built.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                },
                1
        );
    }

}
