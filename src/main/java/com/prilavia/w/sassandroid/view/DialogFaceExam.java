/*
 * Runs a timed face check in a full-screen dialog: a background thread opens a camera, a preview
 * is shown, a countdown ends in a capture, and the compressed shot is compared with a stored
 * reference picture through BaiduCompare. Background threads report back through one Handler whose
 * message codes act as a small state machine: 3 or 4 after the camera opens or fails, 5 per
 * countdown tick, 21 for the scan-line animation, 222 on a match, then 1, 7 and 6 to save, upload
 * and report a failed shot, and 2 to close. When no camera opens, the system camera app takes the
 * photo and compare checks the file it writes.
 */
package com.prilavia.w.sassandroid.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.AliyunUtil;
import com.prilavia.w.sassandroid.util.BitmapUtil;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.CameraPreview;
import com.prilavia.w.sassandroid.util.face.PicUtil;

import java.io.File;
import java.util.UUID;

/**
 * The Context must be an Activity, because showNormalDialog and doCamera cast it to request
 * permissions and start the camera app.
 */
public class DialogFaceExam {
    /**
     * Null until the first showNormalDialog call; creareNormalDialog replaces it with a new Dialog
     * each time it runs.
     */
    private Dialog normalDialog = null;
    private Context mcontext = null;

    /**
     * Opened on a background thread in creareNormalDialog and then used on the main thread by
     * message 3 and takePhoto; cancleNormalDialog sets it back to null so the next open loop can
     * pick a front camera again.
     */
    Camera mCamera;
    Camera.Parameters parameters = null;
    FrameLayout camera_preview;
    ImageView vline;
    TextView tvDaojishi;
    Button btnBaizhao;
    FrameLayout fBg;

    ResultListener listener;

    private int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set when the camera could not be opened (message 4); it sends takePhoto down the
     * system-camera branch until showNormalDialog rebuilds the dialog.
     */
    boolean isNormalCamera=false;
    public DialogFaceExam(Context mcontext, ResultListener listener) {
        this.mcontext = mcontext;
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // the constructor must run on a thread that has one, normally the main thread; every view
        // change below happens here.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 21: {
                        // Sweeps the line from the top of its parent to the parent's full height.
                        // Each sweep takes 2000 ms, and a repeat count of -1 repeats it until
                        // message 6 clears it.
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
                                0.f, Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 1.f);
                        animation.setDuration(2000);//设置动画持续时间
                        animation.setRepeatCount(-1);//设置重复次数
                        vline.setVisibility(View.VISIBLE);
                        vline.startAnimation(animation);
                        break;
                    }
                    case 222:
                    {
                        try {
                            // The dialog is dismissed and the camera released before the success
                            // callback runs; any exception in either step is only printed.
                            cancleNormalDialog();
                            listener.success();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    }
                    case 1: {
                        // Kept so message 6 can strip the "验证失败," prefix before reporting.
                        errorInfo = msg.obj.toString();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // On N and later the path is whatever BitmapUtil.romateByte
                                    // returns for headData. Earlier versions write headData
                                    // themselves under a random UUID name, so repeated failures
                                    // get separate files.
                                    String photoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? BitmapUtil.romateByte(headData) : UriUtil.getMainPath() + "/examPhoto/" + UUID.randomUUID() + ".jpg";
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        FileUtil.byteArrayToFile(headData, photoPath);
                                    }
                                    Message msg2 = new Message();
                                    msg2.obj = photoPath;
                                    msg2.what = 7;
                                    handler.sendMessage(msg2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If the failed shot cannot be saved, the dialog simply closes
                                    // and no error result is reported.
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }).start();

                        break;
                    }
                    case 2: {
                        cancleNormalDialog();

                        break;
                    }
                    // Runs once the background thread has opened a camera; the preview view is
                    // added only now because it needs mCamera.
                    case 3: {
                        btnBaizhao.setEnabled(true);
                        fBg.setVisibility(View.GONE);
                        DisplayMetrics dm = new DisplayMetrics();
                        dm = mcontext.getResources().getDisplayMetrics();
                        final int screenWidth = dm.widthPixels;
                        final int screenHeight = dm.heightPixels;
                        CameraPreview mPreview = new CameraPreview(mcontext, mCamera);
                        camera_preview.addView(mPreview);
                        parameters = mCamera.getParameters();
                        parameters.setPictureFormat(ImageFormat.JPEG);
                        // The preview size is the raw screen size. If the device rejects these
                        // parameters, setParameters throws, the exception is printed, and the
                        // camera keeps its earlier settings.
                        parameters.setPreviewSize(screenWidth, screenHeight);
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        try {
                            mCamera.setParameters(parameters);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Starts the countdown one second later.
                        handler.sendEmptyMessageDelayed(5,1000);
                        break;
                    }
                    case 4: {
                        ToastUtil.showToast(mcontext,"启动系统相机验证");
                        btnBaizhao.setEnabled(true);
                        // With this flag set, the countdown still runs but ends by launching the
                        // system camera.
                        isNormalCamera=true;
                        handler.sendEmptyMessageDelayed(5,1000);
                        break;
                    }
                    case 5: {
                        // With time at 3 the label shows 3, 2 and 1 one second apart. On the
                        // fourth tick time is 0, so the "0" just set is cleared at once and the
                        // photo is taken about four seconds after the camera result.
                        tvDaojishi.setText(time+"");
                        if(time>0){
                            time--;
                            handler.sendEmptyMessageDelayed(5,1000);
                        }else {
                            tvDaojishi.setText("");
                            takePhoto();
                        }
                        break;
                    }
                    case 6: {
                        try {
                            vline.clearAnimation();
                            vline.setVisibility(View.GONE);
                            // Uses errorInfo from message 1 and the uploaded file's address from
                            // message 7's success body.
                            String error = errorInfo.replace("验证失败,", "");
                            String url = msg.obj.toString();
                            listener.errorResult(error, url);
                            cancleNormalDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 7: {
                        // Uploads the saved failed shot under a timestamped name. A failed upload
                        // closes the dialog without an error result.
                        AliyunUtil aliyunUtil = new AliyunUtil(mcontext);
                        aliyunUtil.upload(msg.obj.toString(), "errorHead" + System.currentTimeMillis() + ".jpg", new AliyunUtil.ResultListener() {
                            @Override
                            public void success(String body) {
                                Message msg2 = new Message();
                                msg2.obj = body;
                                msg2.what = 6;
                                handler.sendMessage(msg2);
                            }

                            @Override
                            public void fail(String error) {
                                handler.sendEmptyMessage(2);
                            }
                        });
                        break;
                    }
                }
            }
        };
    }

    public interface ResultListener {
        void success();

        void errorResult(String error, String url);
    }

    /**
     * All three permissions must already be granted; otherwise it only asks for them, and the
     * caller must invoke this method again after the user answers.
     */
    public void showNormalDialog() {
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Above GINGERBREAD, a dialog that is still showing is reused as is. A hidden one is
            // rebuilt with the countdown reset to 3 and the in-app camera path restored.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD) {
                if (normalDialog == null) {
                    creareNormalDialog();
                } else if (!normalDialog.isShowing()) {
                    time = 3;
                    isNormalCamera = false;
                    creareNormalDialog();
                }

            }else {
                creareNormalDialog();
            }
            normalDialog.show();
            return;
        } else {
            ToastUtil.showToast(mcontext, "请打开相机和存储权限");
            // Request code 100 comes back to the Activity's own permission callback.
            ActivityCompat.requestPermissions((Activity) mcontext,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }

    }

    /**
     * Safe to call repeatedly: dismiss happens only when showing, and the camera is released only
     * when still held.
     */
    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
        try {
            // The preview is stopped before release, and the field is cleared so a later
            // creareNormalDialog opens a fresh camera.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private Handler handler;

    /**
     * Raw JPEG bytes from takePicture, or the temp file's bytes in compare; background threads
     * write it.
     */
    private byte[] imagebyte;

    /**
     * Builds a new dialog, wires its views, and starts the background camera open whose result
     * arrives as message 3 or 4.
     */
    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_baidu_face2);
        normalDialog.setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key close the dialog; only the back icon, a result
        // or the timeout do.
        normalDialog.setCancelable(false);

        Window dialogWindow = normalDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);

        vline = (ImageView) normalDialog.findViewById(R.id.iv_line);
        tvDaojishi=(TextView) normalDialog.findViewById(R.id.tv_daojishi);
        camera_preview = (FrameLayout) normalDialog.findViewById(R.id.camera_preview);
        DisplayMetrics dm = new DisplayMetrics();
        dm = mcontext.getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        RelativeLayout.LayoutParams rllp=(RelativeLayout.LayoutParams)camera_preview.getLayoutParams();
        // The division happens first in integer math: a 1080-pixel width gives 1080/5 = 216, times
        // 3 = 648. This can come out up to 4 pixels short of an exact three fifths.
        rllp.width=screenWidth/5*3;
        rllp.height=screenHeight/5*3;

        camera_preview.setLayoutParams(rllp);
        btnBaizhao = (Button) normalDialog.findViewById(R.id.btn_paizhao);
        fBg=(FrameLayout)normalDialog.findViewById(R.id.f_bg);
        normalDialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the dialog; the camera stays open until cancleNormalDialog runs.
                normalDialog.dismiss();
            }
        });
        // The button starts hidden, so the countdown normally triggers the capture.
        btnBaizhao.setVisibility(View.GONE);
        btnBaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int mNumberOfCameras = Camera.getNumberOfCameras();

                    // Checks every camera, but the null test below keeps only the first
                    // front-facing one.
                    for (int i = 0; i < mNumberOfCameras; i++) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfo);
                        // If no front camera was opened, Camera.open() takes the first back-facing
                        // camera.
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && mCamera == null) {
                            mCamera = Camera.open(i);
                        }
                    }


                    if (mCamera == null) {
                        mCamera = Camera.open();
                    }
                    // Posting 3 hands the opened camera to the main thread for preview setup.
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                    // Camera.open throws a RuntimeException when it cannot connect; that case, and
                    // any other failure here, switches to the system camera path through message
                    // 4.
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        }).start();


    }
    /**
     * Countdown seconds left before the automatic capture; showNormalDialog resets it to 3 when it
     * rebuilds the dialog.
     */
    int time=3;
    public void takePhoto(){
        if(isNormalCamera){
            // The dialog is dismissed but the camera is not touched here, since this branch is
            // taken when mCamera could not be opened.
            doCamera();
            normalDialog.dismiss();
        }else {
            // Disabled so a second press cannot start another focus and capture while this one
            // runs.
            btnBaizhao.setEnabled(false);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        // Only a successful focus starts the scan line, the timeout and the
                        // capture.
                        handler.sendEmptyMessage(21);
                        // Ninety seconds later message 2 closes the dialog and releases the
                        // camera, whatever state the comparison is in.
                        handler.sendEmptyMessageDelayed(2, 90000);
                        try {

                            // Null shutter and raw callbacks, so only the JPEG callback runs.
                            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera) {
                                    imagebyte = data;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The reference file name is the last path segment of
                                            // faceUrl without its query. For "a/b/face.jpg?v=2"
                                            // that is "face.jpg"; if the URL ends in "/", the
                                            // current time in milliseconds is used instead.
                                            String faceUrl = MyApplication.faceUrl.split("\\?")[0];
                                            int index = faceUrl.lastIndexOf("/");
                                            String fileNmae = System.currentTimeMillis() + "";
                                            if (index + 1 < faceUrl.length()) {
                                                fileNmae = faceUrl.substring(index + 1);
                                            }
                                            // The compressed copy is what gets compared, and it is
                                            // kept after a failure so message 1 can save it.
                                            headData = PicUtil.decress(imagebyte);
                                            byte[] facebyte = PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + fileNmae);

                                            BaiduCompare baiduFace = new BaiduCompare(mcontext);
                                            baiduFace.upload(facebyte, headData, new FaceUtil.ResultListener() {
                                                @Override
                                                public void success() {
                                                    headData=null;
                                                    Message msg2 =new Message();
                                                    msg2.what=222;
                                                    // The one-second delay leaves the scan animation
                                                    // visible before message 222 closes the dialog.
                                                    handler.sendMessageDelayed(msg2,1000);

                                                }

                                                @Override
                                                public void fail(String error) {
                                                    Message msg2 = new Message();
                                                    msg2.what = 1;
                                                    // The error text travels in obj, and message 1 reads
                                                    // it with toString.
                                                    msg2.obj = error;
                                                    handler.sendMessage(msg2);
                                                }
                                            });
                                        }
                                    }).start();


                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }

                    }
                }
            });
        }

    }

    /**
     * The compressed capture, shared between the capture thread and message 1; it is cleared once
     * a comparison succeeds.
     */
    byte[] headData = null;
    /**
     * Written by message 1 and read by message 6.
     */
    String errorInfo = "";

    /**
     * Checks the photo the system camera wrote to the temp file doCamera names, using the
     * reference picture name from FileUtil.getFacePic. Its result follows the same 222 or 1 path
     * as an in-app capture.
     */
    public void compare() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String facePicName = FileUtil.getFacePic();
                // Here headData is the same array as imagebyte, because the file is already
                // compressed as it is read.
                imagebyte = PicUtil.file2byteDecress(UriUtil.getMainPath() + "/examPhoto/record-temp001.jpg");

                headData = imagebyte;
                byte[] facebyte = PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + facePicName);

                BaiduCompare baiduFace = new BaiduCompare(mcontext);
                baiduFace.upload(facebyte, headData, new FaceUtil.ResultListener() {
                    @Override
                    public void success() {
                        headData = null;
                        Message msg2 = new Message();
                        msg2.what = 222;
                        handler.sendMessageDelayed(msg2,1000);

                    }

                    @Override
                    public void fail(String error) {
                        Message msg2 = new Message();
                        msg2.what = 1;
                        msg2.obj = error;
                        handler.sendMessage(msg2);
                    }
                });
            }
        }).start();

    }


    String savePath = null;
    String IMAGE_FILE_NAME = null;

    /**
     * Asks the system camera app to write its photo to examPhoto/record-temp001.jpg, creating the
     * folder first. Each call overwrites that same file.
     */
    public void doCamera() {
        savePath = UriUtil.getMainPath() + "/examPhoto";
        IMAGE_FILE_NAME = "record-temp001.jpg";
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();// 创建照片的存储目录
        }
        File file = new File(savePath, IMAGE_FILE_NAME);
        Uri uri = null;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From N on, a file URI cannot be given to another app, so the FileProvider authority
            // is the package name plus ".fileProvider".
            uri = FileProvider.getUriForFile(mcontext, mcontext.getPackageName() + ".fileProvider", file);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = Uri.fromFile(file);
        }

        // The value 1 matches Camera.CameraInfo.CAMERA_FACING_FRONT. It is only a hint that camera
        // apps may ignore.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // The result arrives in the Activity's onActivityResult with request code 0x75.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ((Activity) mcontext).startActivityForResult(intent, 0x75);
    }

    /**
     * Turns the display rotation and the camera's mounting angle into the value for
     * setDisplayOrientation. Front cameras get the result mirrored back.
     */
    public static void setCameraDisplayOrientation(Activity activity,
            int cameraId, android.hardware.Camera camera, boolean mirror) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                // With mirror set, a 90-degree display rotation is counted as 270.
                degrees = mirror ? 270 : 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: orientation 270 at ROTATION_0 gives 270 here, and the next line turns
            // it into (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Back example: orientation 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0; adding
            // 360 keeps the value non-negative before the modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
