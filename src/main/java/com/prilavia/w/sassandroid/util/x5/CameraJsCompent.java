/*
 * Answers a web page's file-input request. takePhoto opens a chooser that offers the camera plus a
 * gallery or document picker, and chooseAbove or chooseBelow return the picked or captured Uri
 * through the pending ValueCallback. MyChromeClient sets mUploadCallbackAboveL and then calls
 * takePhoto. The chooser starts with request code 11, and its result is expected to come back
 * through chooseAbove (Uri[] callback) or chooseBelow (single Uri). imageUri links the steps:
 * takePhoto sets it, and the result methods fall back to it when the camera returns no data.
 */
package com.prilavia.w.sassandroid.util.x5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.ValueCallback;

import com.prilavia.w.sassandroid.util.CameraUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;

public class CameraJsCompent {
    private Context mContext;
    /**
     * Supplies the output Uri that the camera writes to.
     */
    CameraUtil cameraUtil;
    //5.0及以上拍照组件回调
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    // 5.0以下拍照组件回调
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Where the camera was told to save its picture; also the Uri sent to the media scanner.
     */
    private Uri imageUri;

    public CameraJsCompent(Context mContext) {
        this.mContext = mContext;
        cameraUtil =new CameraUtil(mContext);
        //调用拍照功能时候使用 StrictMode，及7.0后的安全策略  FileUriExposedException
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A freshly built VmPolicy has no checks enabled, and setVmPolicy applies it to the whole
        // process.
        StrictMode.setVmPolicy( builder.build() );
    }

    public void takePhoto() {
        // All three permissions are required. If any is missing, the pending callbacks are
        // answered with null so the WebView can take a later file request. Permissions are then
        // requested with code 100 and no chooser opens, so the user has to pick again after
        // granting.
        if(ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
            ToastUtil.showToast(mContext,"请到设置中打开相机和存储权限");
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            ActivityCompat.requestPermissions((Activity) mContext,new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return;
        }
        imageUri = cameraUtil.getPictureUri();
        Intent i = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to imageUri, so the result intent may
        // carry no data.
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent chooser = Intent.createChooser( i, "选择方式" );
        // The device brand decides the extra picker offered beside the camera. Huawei and Honor
        // get ACTION_PICK on video media, Xiaomi gets an image picker widened to video and image
        // MIME types, and other brands get a GET_CONTENT or OPEN_DOCUMENT picker.
        if(Build.BRAND.toLowerCase().equals("huawei")||Build.BRAND.toLowerCase().equals("honor")){
            Parcelable[] parcelables = {new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI)};
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcelables);
            ((Activity)mContext).startActivityForResult(chooser, 11);
        }else if(Build.BRAND.toLowerCase().equals("xiaomi")){
            Intent opentAlbum = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            opentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"*/*");
            opentAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});

            Parcelable[] parcelables = {opentAlbum};
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcelables);
            ((Activity)mContext).startActivityForResult(chooser, 11);
        }else {//其他机型
            Intent opentAlbum = new Intent();
            // ACTION_OPEN_DOCUMENT exists only from KitKat on, so older versions use GET_CONTENT.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                opentAlbum.setAction(Intent.ACTION_GET_CONTENT);
                opentAlbum.setType("*/*");
                opentAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
            } else {
                opentAlbum.setAction(Intent.ACTION_OPEN_DOCUMENT);
                opentAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                opentAlbum.setType("*/*");
                opentAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
            }

            Parcelable[] parcelables = {opentAlbum};
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcelables);
            ((Activity)mContext).startActivityForResult(chooser, 11);
        }
    }

    public void chooseBelow(int resultCode, android.content.Intent intent) {
        Log.e("Base", "调用方法  chooseBelow" );
        // On RESULT_OK, an intent with a data Uri returns that Uri, an intent without data returns
        // null, and a missing intent returns imageUri. Any other result code returns null.
        // mUploadMessage is cleared in every case, so each callback is answered once.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if(intent != null){
                Uri result = intent.getData();
                if (result != null) {
                    Log.e("Base", "系统里取到的图片：" + result.toString());
                    mUploadMessage.onReceiveValue(result);
                }else {
                    mUploadMessage.onReceiveValue(null);
                }
            }else {
                Log.e("Base", "自己命名的图片：" + imageUri.toString());
                mUploadMessage.onReceiveValue( imageUri );
            }
        }else{
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = null;
    }
    public void chooseAbove(int resultCode, android.content.Intent intent) {
        Log.e("Base", "调用方法  chooseAbove   "+intent);
        // Unlike chooseBelow, an intent without data also falls back to imageUri: a camera that
        // returns an empty intent yields {imageUri}. Any result other than RESULT_OK yields null.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if(intent != null){
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] arrs = {result};
                    for (Uri u :arrs){
                        Log.e("Base", "系统里取到的图片：" + u.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(arrs);
                }else {
                    Uri[] arrs = {imageUri};
                    mUploadCallbackAboveL.onReceiveValue(arrs);
                }
            }else {
                Log.e("Base", "自己命名的图片：" + imageUri.toString());
                Uri[] arrs = {imageUri};
                mUploadCallbackAboveL.onReceiveValue( arrs);
            }
        }else{
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    private void updatePhotos(){
        // update system gallery
        Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        // Always scans imageUri, even when the returned Uri came from a picker.
        intent.setData( imageUri );
        mContext.sendBroadcast( intent );
    }

}
