/*
 * Shows the signed-in user's profile and ability scores, and lets the user replace the head photo
 * or sign out. loadView fills the name, photo and ranking texts from the user data cached on
 * MyApplication, then requests radar-chart data tagged 1. handleMessage splits that JSON into one
 * summary row and a per-type list, which feeds both ZhanliView and RadarView. For a new photo, the
 * camera or gallery result arrives in onActivityResult and is recompressed into one JPEG under
 * mExtStorDir. That file is uploaded on a background thread, which posts message 10, and
 * handleMessage then loads the same file into the head view. The fields filePath, mExtStorDir and
 * isOpenPic carry state between these steps.
 */
package com.prilavia.w.sassandroid;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ZhanliModel;
import com.prilavia.w.sassandroid.util.BitmapUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UploadUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.prilavia.w.sassandroid.view.RadarView;
import com.prilavia.w.sassandroid.view.ZhanliView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen logic is split into the BaseActivity hooks: loadView, getView for the layout, initLogic,
 * handleMessage for request and thread results, and click for taps.
 */
public class UserInfoActivity extends BaseActivity {
    @ViewFindById(R.id.bg_view)
    View bgView;
    @ViewFindById(R.id.bottom_select)
    View rightView;
    @ViewFindById(R.id.et_username)
    TextView tvName;
    @ViewFindById(R.id.tv_zhiwei)
    TextView tvZhiwei;
    @ViewFindById(R.id.tv_beat)
    TextView tvBeat;
    @ViewFindById(R.id.tv_zl)
    TextView tvZl;
    @ViewFindById(R.id.tv_time)
    TextView tvTime;
    @ViewFindById(R.id.tv_top)
    TextView tvTop;
    @ViewFindById(R.id.cv_head)
    CircleImageView cvHead;
    @ViewFindById(R.id.radarview)
    RadarView  radarView;
    @ViewFindById(R.id.zv_list)
    ZhanliView  zvList;
    //zhanli
    @ViewFindById(R.id.tv_zhanli)
    TextView  tvZhanli;
    @ViewFindById(R.id.tv_zhanli_up)
    TextView  tvZhanliUp;
    @ViewFindById(R.id.tv_paiming)
    TextView  tvPaiming;
    @ViewFindById(R.id.tv_paiming_up)
    TextView  tvPaimingUp;
    //jiantou
    @ViewFindById(R.id.iv_zhanli)
    ImageView  ivZhanli;
    @ViewFindById(R.id.iv_paiming)
    ImageView  ivPaiming;
    /**
     * Holds only the rows whose typeId is not -1 from the latest successful radar response, in
     * server order; both charts are built from it.
     */
    List<ZhanliModel>  items = new ArrayList<>();

    /**
     * One upload helper instance, used by both the gallery and the camera upload threads.
     */
    UploadUtil uploadUtil = UploadUtil.getInstance();
    @Override
    public void loadView() {
        // Any exception here, for example from a null userInfoDetail or userzhiwei, is swallowed
        // and leaves the remaining texts unset, but the radar request below is still sent.
        try {
            // Concatenating with "" shows a null name as the text "null" instead of throwing.
            tvName.setText(""+ MyApplication.userInfoDetail.getName());
            ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(),cvHead);
            tvZhiwei.setText(""+ MyApplication.userzhiwei.getZhiwei());
            tvZl.setText("能力值: "+ MyApplication.userzhiwei.getZhanli());
            tvTop.setText("全网排名: "+ MyApplication.userzhiwei.getTop());
            tvBeat.setText("击败了全网"+ MyApplication.userzhiwei.getJibai()+"的用户");
        }catch (Exception e){}

        // Tag 1 is the case in handleMessage that parses this response.
        sendGetRequest("http://203.0.113.10/phone/special/exam/radarChart?userId="+MyApplication.userId,1);

    }

    @Override
    public Object getView() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initLogic() {
        // This request is tagged 12, and handleMessage has no case for that tag.
        sendGetRequest("http://203.0.113.10/phone/user/register/userAudit?userId="+MyApplication.userId,12);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Tag 10 comes from the upload threads and tag 1 from the radar request; any other tag
        // falls through to return false.
        switch (msg.what) {
            case 10:
                try {
                    mProgressDialog.dismiss();
                    // arg1 is 2 only when the upload thread caught an IOException;
                    // sendEmptyMessage leaves arg1 at 0, so that path counts as success.
                    if (msg.arg1 == 2) {
                        Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The head view shows the local compressed JPEG from filePath, the same file
                    // that was uploaded, rather than reloading the photo from the server.
                    FileInputStream fileInputStream = new FileInputStream(filePath);
                    Bitmap image = BitmapFactory.decodeStream(fileInputStream);
                    cvHead.setImageBitmap(image);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    String  code = object.getString("code");
                    // Only code "0" is parsed; any other code shows the server's msg text instead.
                    if("0".equals(code)){
                        JSONArray  array =  object.getJSONArray("data");
                        // The list is cleared before the null check, so a response without data
                        // empties items but returns before zvList and radarView are updated, and
                        // they keep their previous contents.
                        items.clear();
                        if(array == null){
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    for (int i = 0; i < array.size(); i++) {
                        ZhanliModel  zhanliModel = new ZhanliModel();
                        zhanliModel.parse(array.getJSONObject(i));
                        // typeId -1 marks the overall summary row, which fills the large score and
                        // rank texts; if several such rows arrive, the last one wins.
                        if(zhanliModel.getTypeId() == -1){
                            tvZhanli.setText(""+zhanliModel.getZhanli());
                            // The absolute value is shown because the arrow and colour carry the
                            // direction; a change of -3 shows "3" with the down arrow in red.
                            tvZhanliUp.setText(""+Math.abs(zhanliModel.getZhanliUp()));
                            tvPaiming.setText(""+zhanliModel.getPaiming());
                            tvPaimingUp.setText(""+Math.abs(zhanliModel.getPaimingUp()));
                            if(zhanliModel.getZhanliUp() > 0){
                                ivZhanli.setImageResource(R.drawable.jiantou_shang);
                                tvZhanliUp.setTextColor(getResources().getColor(R.color.fute_green));
                            }else if(zhanliModel.getZhanliUp() < 0){
                                ivZhanli.setImageResource(R.drawable.jiantou_xia);
                                tvZhanliUp.setTextColor(getResources().getColor(R.color.fute_red));
                            }else {
                                ivZhanli.setVisibility(View.GONE);
                                tvZhanliUp.setVisibility(View.GONE);
                            }

                            if(zhanliModel.getPaimingUp() > 0){
                                ivPaiming.setImageResource(R.drawable.jiantou_shang);
                                tvPaimingUp.setTextColor(getResources().getColor(R.color.fute_green));

                            }else if(zhanliModel.getPaimingUp() < 0){
                                ivPaiming.setImageResource(R.drawable.jiantou_xia);
                                tvPaimingUp.setTextColor(getResources().getColor(R.color.fute_red));
                            }else {
                                ivPaiming.setVisibility(View.GONE);
                                tvPaimingUp.setVisibility(View.GONE);
                            }

                        }else {
                            items.add(zhanliModel);
                        }
                    }
                    // The chart list receives the same list object that is held in items.
                    zvList.addOption(items);

                    // labels and values are parallel lists in the same order as items, so each
                    // label lines up with its score on the radar.
                    List<String>  labels = new ArrayList<>();
                    List<Double>  values = new ArrayList<>();
                    for (ZhanliModel zhanliModel : items){
                        labels.add(zhanliModel.getType());
                        try {
                            // The score arrives as a string; "85.5" becomes 85.5, and anything
                            // unparseable becomes 0.0, so both lists keep the same length.
                            values.add( Double.parseDouble(zhanliModel.getZhanli()));
                        }catch (Exception e){
                            e.printStackTrace();
                            values.add( 0.0);
                        }
                    }
                    radarView.updateView(labels,values);
                    }else{
                      Toast.makeText(this,""+object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    public void click(View v) {
        // The photo sheet is guarded by isOpenPic, so repeated taps do not replay the open or
        // close animation.
        switch (v.getId()) {
            case R.id.ll_photo:
            case R.id.tv_photo:
                if(isOpenPic)return;
                openRightView(true);
                isOpenPic = true;
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_left:
            case R.id.tv_quxiao:
                if(!isOpenPic)return;
                openRightView(false);
                isOpenPic = false;
                break;

            case R.id.tv_paizhao:
                // The camera flow needs camera, read and write storage permission together. If any
                // is missing, all three are requested under PERMISSION_READ_AND_CAMERA, and
                // onRequestPermissionsResult opens the camera once every one is granted.
                boolean cameraGranted = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                boolean  readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean  writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


                if (cameraGranted && readGranted && writeGranted) {
                    choseHeadImageFromCameraCapture();
                } else {
                    ToastUtil.showToast(this,"请到设置中打开相机和存储权限");
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_READ_AND_CAMERA);
                }

                break;
            case R.id.tv_xiangce:
                // checkReadPermission only starts a request and does not wait for it, so the
                // gallery is opened right away either way.
                checkReadPermission();
                choseHeadImageFromGallery();
                break;
            case R.id.tv_exit:
                // Sign-out removes the stored userId, deletes the push alias with sequence 0, and
                // opens MainActivity with type -97 before closing this screen.
                SharedPreferencesUtil.remove(this,"userInfo","userId");
                JPushInterface.deleteAlias(this,0);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("type",-97);
                startActivity(intent);
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 显示或隐藏底部选择框
     *
     * @param flag
     */
    public void openRightView(boolean flag) {
        // true shows bgView and slides the bottom sheet in with bottom_in; false hides both and
        // plays bottom_out on the sheet.
        if (flag) {
            bgView.setVisibility(View.VISIBLE);// 设置主体页面布局
            Animation rightIn = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_in);// 加载进入动画
            rightView.startAnimation(rightIn);
            rightView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.GONE);// 设置主体页面布局
            Animation rightIn = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_out);// 加载退出动画
            rightView.startAnimation(rightIn);
            rightView.setVisibility(View.GONE);
        }
    }


    /**
     * Tracks whether the photo sheet is open; click toggles it, and onActivityResult resets it
     * whenever a picker returns.
     */
    boolean isOpenPic = false;

    // -------------------------------------------------以下调用系统相机-----------------------------------------------------
    private int new_icon = 163;

    private ImageView headImage = null;
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private static final String CROP_IMAGE_FILE_NAME = "bala_crop.jpg";
    /**
     * The directory for the camera's raw capture (temp_head_image.jpg), the shared compressed
     * upload file (atemp_head_image.jpg) and crop outputs.
     */
    private String mExtStorDir = UriUtil.getMainPath() + "/examPhoto";
    private Uri mUriPath;
    // 请求识别码
    private static final int CODE_GALLERY_REQUEST = 2;// 相册
    /**
     * onActivityResult dispatches on these codes, so each must differ from the others.
     */
    private static final int CODE_CAMERA_REQUEST = 161;// 拍照
    private static final int CODE_RESULT_REQUEST = 162;// 裁切之后的图片

    /**
     * Crop output size in pixels, passed as outputX and outputY by cropRawPhoto.
     */
    private static int output_X = 480;
    private static int output_Y = 480;

    // 这里的方法是为了拍照而准备的
    /**
     * 从相机获取头像
     */
    private void choseHeadImageFromCameraCapture() {
        // The path is recomputed on every capture, so it follows UriUtil.getMainPath at the moment
        // of the call.
        mExtStorDir = UriUtil.getMainPath() + "/examPhoto";// 你的图片储存路径
        String pathName = mExtStorDir;
        // Without mounted external storage the method returns with no message to the user.
        if (!hasSdcard()) {
            return;
        } else {
            File fileDir = new File(pathName);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File file = new File(pathName, IMAGE_FILE_NAME);
            //内容提供者

            Intent intentFromCapture = null;
            Uri uriNewFile = null;

            // From Android N onward the camera app gets a content URI from FileProvider; the
            // authority is the package name plus ".fileProvider", and getUriForFile throws if no
            // such provider covers the file. Older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String packageName = getPackageName();
                String authority = packageName + ".fileProvider";
                uriNewFile = FileProvider.getUriForFile(this, authority,file);//内容提供者的authority
            } else {
                intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标文件临时授权
                uriNewFile = Uri.fromFile(file);
            }
            if(intentFromCapture!=null){
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        uriNewFile);
                // The camera writes the full image to temp_head_image.jpg, and onActivityResult
                // picks it up under CODE_CAMERA_REQUEST.
                startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
            }
        }
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns a content URI built from its _ID. If no row matches but the file exists, a new row
     * is inserted and its URI returned; otherwise null.
     */
    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    // 从相册选择图片
    private void choseHeadImageFromGallery() {
        // ACTION_PICK over external images; the chosen item comes back to onActivityResult as
        // CODE_GALLERY_REQUEST with its URI in the intent data.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        // 设置文件类型
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    /**
     * Path of the compressed JPEG, set before an upload thread starts. Both that thread and
     * handleMessage case 10 read it.
     */
    String  filePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sheet is closed for every result, including a cancelled one.
        isOpenPic = false;
        openRightView(false);
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns here, before data is used, since data may then carry no
        // image.
        if (resultCode == RESULT_CANCELED)
            return;

        // 从相册获取
        if (requestCode == CODE_GALLERY_REQUEST) {
            mProgressDialog.show(true, false);

            File fileDir = new File(mExtStorDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            Uri downloadUri = data.getData();
            // This local filePath is the source picture resolved from the URI, and it shadows the
            // field that holds the compressed output.
            String filePath = UriUtil.getRealPathFromUri(this, downloadUri);

            boolean savePicture = false;

            // The gallery and camera flows write the same atemp_head_image.jpg, so each new pick
            // overwrites the previous one.
            this.filePath =mExtStorDir + "/atemp_head_image.jpg";
            File file = new File(mExtStorDir + "/atemp_head_image.jpg");
            try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
                Bitmap bitmap = BitmapUtil.cameraBitmap(filePath);
                // JPEG quality 10 out of 100 keeps the uploaded file small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                stream.flush();
                stream.close();
                // savePicture becomes true only if decoding and compressing both finished.
                // Otherwise the dialog is dismissed with no upload and no message.
                savePicture = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (savePicture) {
                // The upload runs off the main thread. Message 10 reports it, with arg1 2 when
                // upload threw an IOException.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file2 = new File(UserInfoActivity.this.filePath);

                            uploadUtil.upload("http://203.0.113.10/phone/user/updateHeadPhoto", file2, MyApplication.userInfoDetail.getIdsEnterpriseUser());

                            mHandler.sendEmptyMessage(10);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(10, 2, 0).sendToTarget();
                        }
                    }
                }).start();
            } else
                mProgressDialog.dismiss();
        }

        // A gallery result also reaches this switch but matches none of its cases.
        switch (requestCode) {
            // 拍照
            case CODE_CAMERA_REQUEST:
                // The camera flow decodes the raw capture from temp_head_image.jpg, recompresses
                // it the same way as the gallery flow, and uploads it.
                if (hasSdcard()) {
                    mProgressDialog.show(true, false);
                    File fileDir = new File(mExtStorDir);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    String name = mExtStorDir + "/" + IMAGE_FILE_NAME;
                    boolean savePicture = false;

                    filePath =mExtStorDir + "/atemp_head_image.jpg";
                    File file = new File(mExtStorDir + "/atemp_head_image.jpg");
                    try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
                        Bitmap bitmap = BitmapUtil.cameraBitmap(name);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                        stream.flush();
                        stream.close();
                        savePicture = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (savePicture) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // filePath here is the activity field, read when the thread
                                    // runs, not when it was created.
                                    File file2 = new File(filePath);


                                    uploadUtil.upload("http://203.0.113.10/phone/user/updateHeadPhoto", file2,MyApplication.userInfoDetail.getIdsEnterpriseUser());

                                    mHandler.sendEmptyMessage(10);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mHandler.obtainMessage(10, 2, 0).sendToTarget();
                                }
                            }
                        }).start();
                    } else
                        mProgressDialog.dismiss();

                } else {
                    Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                }

                break;
            // A crop result is decoded from mUriPath, which cropRawPhoto set before launching the
            // cropper.
            case CODE_RESULT_REQUEST:
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory
                            .decodeStream(getContentResolver().openInputStream(mUriPath));
                    setImageToHeadView(data, bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request codes matched in onRequestPermissionsResult: 0 opens the camera and 1 opens the
     * gallery.
     */
    private final int PERMISSION_READ_AND_CAMERA = 0;
    private final int PERMISSION_READ = 1;

    /**
     * A request is made only when read permission is currently denied; when it is granted, nothing
     * happens.
     */
    private void checkReadPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSION_READ);
        }
    }

    /**
     * 调用系统剪切功能进行剪切
     *
     * @param uri
     */
    public void cropRawPhoto(Uri uri) {
        // Asks for a square (1:1) crop scaled to output_X by output_Y. The later return-data false
        // overrides the earlier true, so the image comes back through the file at mUriPath rather
        // than inside the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", true);

        // A millisecond-timestamp prefix gives each crop its own file name in mExtStorDir.
        String cropImageName = System.currentTimeMillis() + CROP_IMAGE_FILE_NAME;
        mUriPath = Uri.parse("file://" + new File(mExtStorDir, cropImageName).getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriPath);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * 显示裁剪之后的图片
     */
    private void setImageToHeadView(Intent data, Bitmap bitmap) {
        // The bitmap is applied only when the result intent is non-null.
        if (data != null) {

            try {
                headImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available; a read-only mount or any other state returns
        // false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compresses at quality 100 to measure the encoded size in KB. Above 1000 KB, both sides are
     * divided by the square root of the size ratio, so the pixel count shrinks by that ratio: 4000
     * KB gives a ratio of 4, and both width and height are halved. b.length / 1024 is integer
     * division, so 1500 bytes count as 1 KB.
     */
    private Bitmap imageZoom(Bitmap bitmap) {
        // 图片允许最大空间 单位：KB
        double maxSize = 1000.00;
        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // 将字节换成KB
        double mid = b.length / 1024;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            // 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitmap = zoomImage(bitmap,
                    bitmap.getWidth() / Math.sqrt(i),
                    bitmap.getHeight() / Math.sqrt(i));
        }
        return bitmap;
    }

    /**
     * Scale factors are the target size over the current size; 2000x1000 to 1000x500 gives 0.5 on
     * both axes. createBitmap applies them with filtering over the whole source.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The camera opens only if no entry in grantResults is denied. The gallery opens when the
        // first result of the read request is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_READ_AND_CAMERA:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                        return;
                }
                choseHeadImageFromCameraCapture();
                break;
            case PERMISSION_READ:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    choseHeadImageFromGallery();
                break;
        }
    }

}
