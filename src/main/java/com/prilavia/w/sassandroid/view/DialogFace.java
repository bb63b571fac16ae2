/*
 * Shows a full-screen dialog that opens the front camera, previews it, and on a button press takes
 * a photo and sends it for face comparison. The comparison uses either AliCompare with a name and
 * card number or BaiduCompare against a stored reference image. Background threads report to one
 * Handler through integer message codes. Code 3 sets up the preview and code 4 falls back to the
 * system camera app. Code 21 starts the scan line, code 1 reports failure, and success runs 2, 6,
 * 5 and 7 on the Ali path or 2 and 7 otherwise. Dismissing the dialog releases the camera, and
 * setAliCompare must run before capture for the Ali path to be used.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.AliyunUtil;
import com.prilavia.w.sassandroid.util.BitmapUtil;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.OkHttpUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.face.AliCompare;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.CameraPreview;
import com.prilavia.w.sassandroid.util.face.PicUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 实名认证界面
 */
public class DialogFace {
    /**
     * Built by creareNormalDialog and dismissed by handler case 7, so showNormalDialog must run
     * before any capture or comparison result arrives.
     */
    private Dialog normalDialog = null;
    private Context mcontext = null;
    Camera.Parameters parameters = null;
    /**
     * Request code passed with the storage permission request in creareNormalDialog.
     */
    private int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * The view fields are looked up in creareNormalDialog, and the handler cases that use them
     * assume that method has already run.
     */
    Button btnBaizhao;
    FrameLayout camera_preview,fBg;
    ImageView vline;
    /**
     * Opened on a background thread in creareNormalDialog and released and set to null in the
     * dismiss listener, so a null value here means no open camera.
     */
    Camera mCamera;
    /**
     * Becomes true once the built-in camera failed to open; after that the capture button launches
     * the system camera app instead of taking a preview picture.
     */
    boolean isNormalCamera = false;
    /**
     * Selects the AliCompare check and the upload-and-register chain. Only setAliCompare sets it,
     * and nothing resets it.
     */
    boolean isAli = false;
    String name = null;
    String cardNo = null;
    /**
     * When false, handler case 5 skips the server registration and goes straight to success.
     */
    boolean isLogin = false;

    String savePath = null;
    String IMAGE_FILE_NAME = null;

    private String faceUrl;
    private FaceUtil.ResultListener listener;
    private Handler handler;

    private View.OnClickListener clickListener;

    /**
     * mcontext must be an Activity, because permission requests and startActivityForResult cast
     * it. A non-null clickListener replaces the back button's default dismiss-and-fail behaviour.
     */
    public DialogFace(Context mcontext, FaceUtil.ResultListener listener, View.OnClickListener clickListener) {
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.listener = listener;
        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // this object must be built on the UI thread, where every view step below then runs.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Comparison failed: re-enable capture, stop the scan line, attach a fresh
                    // CameraPreview for the same camera, and pass the error text to the listener.
                    case 1:
                        btnBaizhao.setEnabled(true);

                        vline.clearAnimation();
                        vline.setVisibility(View.GONE);
                        // Trims the oldest child once there are more than two, so repeated
                        // failures keep the count bounded. For example, with three children one is
                        // removed, leaving two, and the add below brings it back to three.
                        if(camera_preview.getChildCount()>2){
                            camera_preview.removeViewAt(0);
                        }
                        CameraPreview mPreview = new CameraPreview(mcontext, mCamera);
                        camera_preview.addView(mPreview);

                        String str = msg.obj.toString();
                        listener.fail(""+str);
                        break;
                    // Comparison succeeded. On the Ali path the photo bytes are written to a file
                    // off the UI thread and handed to case 6, and otherwise the flow goes straight
                    // to the final success in case 7.
                    case 2:
                        if(isAli) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String path;
                                    // On Android 7.0 and above BitmapUtil.romateByte produces the
                                    // file path. Below that, the raw bytes are written to a
                                    // randomly named jpg under examPhoto.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                        path = BitmapUtil.romateByte(imagebyte);
                                    }else{
                                        path = UriUtil.getMainPath()+"/examPhoto/"+ UUID.randomUUID()+".jpg";
                                        FileUtil.byteArrayToFile(imagebyte, path);
                                    }
                                    Message message = new Message();
                                    message.what = 6;
                                    message.obj = path;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        }else{
                            handler.sendEmptyMessage(7);
                        }
                        break;
                    // The camera opened: hide the f_bg cover, attach the preview, then request
                    // JPEG pictures, a preview size equal to the screen in pixels, and autofocus.
                    case 3:
                        btnBaizhao.setEnabled(true);

                        fBg.setVisibility(View.GONE);
                        DisplayMetrics metric = new DisplayMetrics();
                        metric = mcontext.getResources().getDisplayMetrics();
                        int width = metric.widthPixels; // 屏幕宽度（像素）
                        int height = metric.heightPixels; // 屏幕高度（像素）
                        CameraPreview preview = new CameraPreview(mcontext, mCamera);
                        camera_preview.addView(preview);
                        parameters = mCamera.getParameters();
                        parameters.setPictureFormat(ImageFormat.JPEG);
                        parameters.setPreviewSize(width, height);
                        parameters.setFocusMode(parameters.FOCUS_MODE_AUTO);
                        try {
                            // Any exception from setParameters is only printed, so the preview
                            // keeps running with the camera's previous parameters.
                            mCamera.setParameters(parameters);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // The camera could not be opened: switch to system camera mode, launch the
                    // camera app at once, and close this dialog.
                    case 4:
                        btnBaizhao.setEnabled(true);

                        isNormalCamera = true;
                        doCamera();

                        cancleNormalDialog();
                        break;
                    // msg.obj holds the uploaded image URL. A logged-in user is registered with
                    // the server together with the user id, name and card number before success is
                    // reported.
                    case 5:
                        if(!isLogin){
                            handler.sendEmptyMessage(7);
                            break;
                        }
                        Map<String,String> params = new HashMap<>();
                        params.put("userId",""+MyApplication.userId);
                        params.put("userName",""+name);
                        params.put("faceUrl",""+msg.obj.toString());
                        params.put("idCard",""+cardNo);
                        OkHttpUtil okHttpUtil = new OkHttpUtil();
                        okHttpUtil.post("http://203.0.113.10/phone/face/add", params, true, new okhttp3.Callback() {
                            @Override
                            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                listener.fail("上传信息失败");
                            }

                            @Override
                            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                // The success flag is read before close() releases the response,
                                // and only a successful status continues to case 7.
                                boolean ok = response.isSuccessful();
                                response.close();
                                if(ok){
                                    handler.sendEmptyMessage(7);
                                }else{
                                    listener.fail("上传身份信息失败");
                                }
                            }
                        });
                        break;
                    // msg.obj is the local photo path. It is uploaded under a name like
                    // head1700000000000.jpg, and the returned URL is forwarded to case 5.
                    case 6:
                        new AliyunUtil(mcontext).upload(msg.obj.toString(),"head"+System.currentTimeMillis()+".jpg",new AliyunUtil.ResultListener() {
                            @Override
                            public void success(String imgUrl) {
                                Message message = new Message();
                                message.what = 5;
                                message.obj = imgUrl;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void fail(String err) {
                                listener.fail(err);
                            }
                        });
                        break;
                    // Final success: notify the listener, then dismiss, which also triggers the
                    // camera release in the dismiss listener.
                    case 7:
                        listener.success();
                        normalDialog.dismiss();
                        break;
                    // Moves the scan line from the top of its parent down by the parent's full
                    // height every 2000 ms. A repeat count of -1 repeats it until case 1 clears
                    // it.
                    case 21:
                        TranslateAnimation mAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.00f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
                        mAnimation.setDuration(2000);
                        mAnimation.setRepeatCount(-1);
                        vline.setVisibility(View.VISIBLE);
                        vline.startAnimation(mAnimation);
                        break;
                }
            }
        };
    }

    /**
     * Switches capture and compare to the Ali path. name and cardNo go to AliCompare.check, and
     * isLogin decides the server registration in case 5.
     */
    public void setAliCompare(String name,String cardNo,boolean isLogin){
        this.isAli = true;
        this.name = name;
        this.cardNo = cardNo;
        this.isLogin = isLogin;
    }

    /**
     * Above Gingerbread an existing dialog is reused only while its camera is still open, because
     * a dismiss releases the camera and forces a full rebuild. At Gingerbread or below it is
     * always rebuilt.
     */
    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null || mCamera == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog(){
        // Dismisses only a dialog that exists and is showing, so calling this before creation or
        // twice does nothing.
        if(normalDialog!=null&&normalDialog.isShowing()){
            normalDialog.dismiss();
        }
    }

    /**
     * Builds and wires the dialog, requests permissions, then opens the camera on a background
     * thread. The outcome arrives as message 3 on success or message 4 on failure.
     */
    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_baidu_face);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(false);//点击外部或按返回键都不会消失
        // Frees the camera on every dismissal, whatever caused it, so the next showNormalDialog
        // can open it again.
        normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        });
        Window window = normalDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        vline = (ImageView) normalDialog.findViewById(R.id.iv_line);
        camera_preview = (FrameLayout) normalDialog.findViewById(R.id.camera_preview);
        DisplayMetrics metric = new DisplayMetrics();
        metric = mcontext.getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) camera_preview.getLayoutParams();
        // The preview box is three fifths of the screen on each side, with integer division first.
        // For example, 1080 by 1920 gives 216 times 3, which is 648, and 384 times 3, which is
        // 1152.
        lParams.width = width/5*3;
        lParams.height = height/5*3;
        camera_preview.setLayoutParams(lParams);

        btnBaizhao = (Button) normalDialog.findViewById(R.id.btn_paizhao);
        fBg = (FrameLayout) normalDialog.findViewById(R.id.f_bg);
        // With no caller-supplied listener, the back icon closes the dialog and reports a failure
        // with an empty message.
        if(clickListener==null){
            normalDialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                    listener.fail("");
                }
            });
        }else{
            normalDialog.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        }
        btnBaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In system camera mode the button launches the camera app, reports an empty
                // failure and closes the dialog. The later photo is read by compare().
                if(isNormalCamera){
                    doCamera();
                    listener.fail("");
                    normalDialog.dismiss();
                }else {
                    // Capture stays disabled until focus fails or a comparison result comes back
                    // through case 1 or 2, so only one picture is in flight.
                    btnBaizhao.setEnabled(false);
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // The picture is taken only after a successful focus. A failed focus
                            // re-enables the button so the user can press it again.
                            if (success) {
                                handler.sendEmptyMessage(21);
                                mCamera.takePicture(null, null, new Camera.PictureCallback() {
                                    @Override
                                    public void onPictureTaken(byte[] data, Camera camera) {
                                        // Each capture overwrites the shared imagebyte. Handler
                                        // case 2 later reads it to write the Ali upload file.
                                        imagebyte = data;

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Turns the comparison outcome into message 2 or
                                                // message 1, so all view changes happen on the
                                                // handler's thread.
                                                FaceUtil.ResultListener mlistener = new FaceUtil.ResultListener() {
                                                    @Override
                                                    public void success() {
                                                        Message msg = handler.obtainMessage();
                                                        msg.what = 2;
                                                        handler.sendMessage(msg);
                                                    }

                                                    @Override
                                                    public void fail(String str) {
                                                        Message msg = handler.obtainMessage();
                                                        msg.what = 1;
                                                        msg.obj = str;
                                                        handler.sendMessage(msg);
                                                    }
                                                };
                                                // The Ali path compresses with decressAli and checks
                                                // the face against the name and card number, then
                                                // returns before the Baidu path.
                                                if (isAli) {
                                                    imagebyte = PicUtil.decressAli(imagebyte);
                                                    AliCompare aliCompare = new AliCompare(mcontext);
                                                    aliCompare.check(name, cardNo, imagebyte, mlistener);
                                                    return;
                                                }
                                                // The Baidu path compares the compressed photo with
                                                // the reference image in download/words, named by
                                                // FileUtil.getFacePic.
                                                imagebyte = PicUtil.decress(imagebyte);
                                                //获取文件名称
                                                String fileName = FileUtil.getFacePic();
                                                BaiduCompare baiduCompare = new BaiduCompare(mcontext);
                                                baiduCompare.upload(PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + fileName), imagebyte, mlistener);
                                            }
                                        }).start();
                                    }
                                });
                            } else {
                                btnBaizhao.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });

        //动态权限申请
        if (ContextCompat.checkSelfPermission(mcontext, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {// 缺少权限，进行权限申请
            // Camera permission is requested only when missing, while storage permission is always
            // requested. The requests are asynchronous, so the camera open below does not wait for
            // the user's answer.
            ActivityCompat.requestPermissions((Activity) mcontext, new String[]{"android.permission.CAMERA"},1);
        }
        ActivityCompat.requestPermissions((Activity) mcontext, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opens the first front-facing camera. If none is found, Camera.open() opens
                    // the first back-facing one.
                    int cameraCount = 0;
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    cameraCount = Camera.getNumberOfCameras(); // get cameras
                    // number

                    for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                        Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                            mCamera = Camera.open(camIdx);
                            break;
                        }
                    }
                    if (mCamera == null)
                        mCamera = Camera.open();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Compares the photo that doCamera asked the camera app to write at
     * examPhoto/record-temp001.jpg, using the same listener-to-message mapping as a preview
     * capture.
     */
    public void compare(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceUtil.ResultListener mlistener = new FaceUtil.ResultListener() {
                    @Override
                    public void success() {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void fail(String str) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }
                };
                imagebyte = PicUtil.file2byteDecress(UriUtil.getMainPath()+"/examPhoto/record-temp001.jpg");
                if (isAli) {
                    imagebyte = PicUtil.decressAli(imagebyte);
                    AliCompare aliCompare = new AliCompare(mcontext);
                    aliCompare.check(name, cardNo, imagebyte, mlistener);
                    return;
                }
                // Derives the reference file name from MyApplication.faceUrl by dropping the query
                // and keeping the last path segment, so a/b/face.jpg?x=1 gives face.jpg. A URL
                // ending in a slash falls back to the current millisecond count.
                String[] split = MyApplication.faceUrl.split("\\?");
                String webUrl = split[0];
                int i = webUrl.lastIndexOf("/");
                String fileName = (System.currentTimeMillis())+"";
                if((i+1)<webUrl.length()){
                    fileName = webUrl.substring(i+1);
                }
                BaiduCompare baiduCompare = new BaiduCompare(mcontext);
                baiduCompare.upload(PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + fileName), imagebyte, mlistener);
            }
        }).start();
    }

    //拍照
    public void doCamera() {
        // A fixed name, so compare() reads the same file. Each call overwrites the previous photo.
        IMAGE_FILE_NAME = "record-temp001.jpg";
        savePath = UriUtil.getMainPath()+"/examPhoto";
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(savePath, IMAGE_FILE_NAME);
        Intent intent;
        Uri fileUri;
        // From Android 7.0 a file URI handed to another app throws, so a FileProvider content URI
        // under the package name plus .fileProvider is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 安卓7.0及以上时，使用FileProvider
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = FileProvider.getUriForFile(mcontext, mcontext.getPackageName() + ".fileProvider", file);
        }else{
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra("android.intent.extras.CAMERA_FACING",Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// 设置图片的保存路径
        /**调用系统拍照*/
        ((Activity)mcontext).startActivityForResult(intent, 112);
    }

    /**
     * Written by the capture callback and by compare(), and read in handler case 2, so a newer
     * capture replaces the bytes that an earlier result would upload.
     */
    private byte[] imagebyte;
}
