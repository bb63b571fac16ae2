/*
 * Shows a dialog that collects a real name, an ID card number, agreement consent and a face photo,
 * then runs two asynchronous FaceUtil checks before posting the face record. After a capture,
 * putPhoto previews the image and uploads it through AliyunUtil, which sets fileUrl. Submit
 * validates everything and calls checkCarNo. Its success sends message 1 to the handler, whose
 * check success posts the form through OkHttpUtil to the caller's Callback. canClick blocks
 * overlapping chains, and Mylisener receives failure text and toggles a progress dialog.
 */
package com.prilavia.w.sassandroid.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.prilavia.w.sassandroid.LoginActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.util.AliyunUtil;
import com.prilavia.w.sassandroid.util.CameraUtil;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.MyImageLoader;
import com.prilavia.w.sassandroid.util.OkHttpUtil;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class DialogHeadPhotoUtil {
    private Dialog normalDialog = null;
    private Context mcontext = null;

    EditText etName, etCard;
    /**
     * Agreement consent: each build of the dialog resets it to true, and submit stops with a
     * prompt while it is false.
     */
    boolean checkFlag = false;
    ImageView ivCheck, btnLuru;
    RelativeLayout rlHead;
    RoundImageView ivHead;
    /**
     * URL of the uploaded photo. It is seeded by the constructor, cleared when the preview fails
     * to load or is deleted, and set by the upload callback in putPhoto. Submit will not verify
     * while it is empty.
     */
    String fileUrl = null;
    private Mylisener mylisener;
    private CameraUtil cameraUtil;
    private Callback callback;
    /**
     * Captured at submit so that the handler's success path and doSeccess send the same values
     * later.
     */
    String name = null;
    String card = null;
    /**
     * Set false when checkCarNo starts, and back to true on each failure or once the record is
     * posted.
     */
    boolean canClick = true;
    private Handler handler;
    /**
     * True while a putPhoto upload is in flight, so submit shows a wait message instead of
     * uploading again.
     */
    boolean isUpload = false;

    MyImageLoader imageLoader;

    /**
     * When the camera permission is missing, it is requested here with code 100. The cast requires
     * the context to be a BaseActivity, or a ClassCastException is thrown.
     */
    public DialogHeadPhotoUtil(Context mcontext, Callback callback,
                               Mylisener mylisener, String fileUrl) {
        this.mcontext = mcontext;
        this.callback = callback;
        this.mylisener = mylisener;
        this.fileUrl = fileUrl;
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((BaseActivity) mcontext, new String[]{Manifest.permission.CAMERA}, 100);
        }
        cameraUtil = new CameraUtil(mcontext);
        imageLoader = new MyImageLoader(mcontext,0);

        // Second verification step, triggered only by message what=1 from checkCarNo's success.
        // String concatenation turns a null name, card or faceUrl into the text null in the posted
        // form.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    final FaceUtil faceUtil = new FaceUtil(mcontext);
                    faceUtil.check(2, new FaceUtil.ResultListener() {
                        @Override
                        public void success() {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", "" + MyApplication.userId);
                            map.put("userName", "" + name);
                            map.put("faceUrl", "" + MyApplication.faceUrl);
                            map.put("idCard", "" + card);
                            OkHttpUtil okhttp = new OkHttpUtil();
                            okhttp.post("http://203.0.113.10/phone/face/add", map, true, callback);
                            canClick = true;
                            mylisener.showDialog(false);

                        }

                        @Override
                        public void fail(String msg) {
                            canClick = true;
                            mylisener.showMsg(msg);
                            mylisener.showDialog(false);
                        }
                    });

                }
            }
        };
    }

    /**
     * Above GINGERBREAD the dialog is built once and reused, so typed text, the photo state and
     * the listeners persist between shows. Below that, it is rebuilt on every call.
     */
    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing())
            normalDialog.dismiss();
    }

    /**
     * Also assigns the view fields that putPhoto and the listeners use, so putPhoto must not run
     * before the first build.
     */
    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_headphoto);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(false);
        TextView tvXieyi = (TextView) normalDialog.findViewById(R.id.tv_xieyi);
        ivCheck = (ImageView) normalDialog.findViewById(R.id.iv_check);
        etName = (EditText) normalDialog.findViewById(R.id.et_name);
        etCard = (EditText) normalDialog.findViewById(R.id.et_card);
        ivHead = (RoundImageView) normalDialog.findViewById(R.id.iv_head);
        rlHead = (RelativeLayout) normalDialog.findViewById(R.id.rl_head);
        btnLuru = (ImageView) normalDialog.findViewById(R.id.btn_luru);
        checkFlag = true;
        ivCheck.setImageResource(R.drawable.login_check1);
        // The close icon is the only exit besides submitting, and it logs out: it removes the
        // stored userId, deletes the JPush alias, opens LoginActivity and finishes the host.
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
                SharedPreferencesUtil.remove(mcontext, "userInfo", "userId");
                JPushInterface.deleteAlias(mcontext, 0);
                Intent intent = new Intent(mcontext, LoginActivity.class);
                mcontext.startActivity(intent);
                ((BaseActivity) mcontext).finish();
            }
        });

        etName.setText(""+MyApplication.userInfoDetail.getName());
        // An existing photo URL shows the preview in place of the capture button. If loading
        // fails, fileUrl is cleared, so submit asks for a new photo.
        if (!TextUtils.isEmpty(fileUrl)){
            rlHead.setVisibility(View.VISIBLE);
            btnLuru.setVisibility(View.GONE);
            imageLoader.displayImage(fileUrl,ivHead,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    fileUrl = null;
                    rlHead.setVisibility(View.GONE);
                    btnLuru.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        normalDialog.findViewById(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFlag) {
                    checkFlag = false;
                    ivCheck.setImageResource(R.drawable.login_no_check1);
                } else {
                    checkFlag = true;
                    ivCheck.setImageResource(R.drawable.login_check1);
                }
            }
        });

        // Capturing needs the camera and both storage permissions. Otherwise it prompts and
        // requests all three with code 100.
        normalDialog.findViewById(R.id.btn_luru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    cameraUtil.doCamera();
                } else {
                    ToastUtil.showToast(mcontext, "请到设置中打开相机和存储权限");
                    ActivityCompat.requestPermissions((BaseActivity) mcontext, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }

            }
        });

        normalDialog.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileUrl = null;
                rlHead.setVisibility(View.GONE);
                btnLuru.setVisibility(View.VISIBLE);
            }
        });

        // Checks run in order: permissions, name, card, photo, agreement, click guard. Each
        // failure returns early with a toast.
        normalDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                } else {
                    ToastUtil.showToast(mcontext, "请到设置中打开相机和存储权限");
                    ActivityCompat.requestPermissions((BaseActivity) mcontext, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    return;
                }
                name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mcontext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    etName.requestFocus();
                    return;
                }
                card = etCard.getText().toString();
                if (TextUtils.isEmpty(card)) {
                    Toast.makeText(mcontext, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    etCard.requestFocus();
                    return;
                }

                // Three cases: an upload is still running; a preview is shown but its upload ended
                // without a URL, so putPhoto uploads again; or there is no photo at all.
                if (TextUtils.isEmpty(fileUrl)) {

                    if (isUpload){
                        Toast.makeText(mcontext, "人脸上传中,请稍候", Toast.LENGTH_SHORT).show();
                    }else if (rlHead.getVisibility()==View.VISIBLE){
                        Toast.makeText(mcontext, "人脸上传中,请稍候", Toast.LENGTH_SHORT).show();
                        putPhoto();
                    }else {
                        Toast.makeText(mcontext, "请录入人脸", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                // The URL is stored globally because the handler and doSeccess read
                // MyApplication.faceUrl. getFaceToken runs before the agreement check.
                MyApplication.faceUrl = fileUrl;
                MyApplication.getFaceToken(mcontext);
                if (checkFlag) {
                } else {
                    Toast.makeText(mcontext, "请勾选下方用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Progress is shown before the guard, so a repeat tap during a chain shows it
                // again and then returns without starting another chain.
                mylisener.showDialog(true);
                if (!canClick) {
                    return;
                }
                canClick = false;
                final FaceUtil faceUtil = new FaceUtil(mcontext);
                // On success the second step is reached by a handler message, not called directly.
                faceUtil.checkCarNo(name, card, new FaceUtil.ResultListener() {
                    @Override
                    public void success() {
                        Message messag = handler.obtainMessage();
                        messag.what = 1;
                        handler.sendMessage(messag);
                    }

                    @Override
                    public void fail(String msg) {
                        mylisener.showMsg(msg);
                        canClick = true;
                        mylisener.showDialog(false);
                    }
                });

            }
        });
    }

    /**
     * Reads the latest image path from CameraUtil; a null path restores the capture button.
     * Otherwise it previews the decoded file, sets isUpload and uploads under the text after the
     * last slash, e.g. /a/b/c.jpg uploads as c.jpg. A failed upload leaves fileUrl unchanged.
     */
    public void putPhoto() {
        String pathImage = cameraUtil.getImage();
        if (pathImage != null) {
            String name = pathImage.substring(pathImage.lastIndexOf("/") + 1);
            rlHead.setVisibility(View.VISIBLE);
            btnLuru.setVisibility(View.GONE);
            Bitmap bm = BitmapFactory.decodeFile(pathImage);
            ivHead.setImageBitmap(bm);
            isUpload = true;
            AliyunUtil aliyunUtil = new AliyunUtil(mcontext);
            aliyunUtil.upload(pathImage, name, new AliyunUtil.ResultListener() {
                @Override
                public void success(String fileUrl) {
                    DialogHeadPhotoUtil.this.fileUrl = fileUrl;
                    isUpload = false;
                }

                @Override
                public void fail(String msg) {
                    isUpload = false;
                }
            });
        } else {
            rlHead.setVisibility(View.GONE);
            btnLuru.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the same request as the handler's success path, then releases the click guard and
     * hides progress. name and card are only set once submit has run.
     */
    public void doSeccess(){
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + MyApplication.userId);
        map.put("userName", "" + name);
        map.put("faceUrl", "" + MyApplication.faceUrl);
        map.put("idCard", "" + card);
        OkHttpUtil okhttp = new OkHttpUtil();
        okhttp.post("http://203.0.113.10/phone/face/add", map, true, callback);
        canClick = true;
        mylisener.showDialog(false);
    }

    public interface Mylisener {
        public void showMsg(String msg);

        public void showDialog(boolean b);
    }
}
