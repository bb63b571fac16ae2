/*
 * Shows one image, named by an intent URL, in a zoomable PhotoView and reuses a local copy under
 * DownloadUtil's "words" directory when one exists. loadView derives a file name from the URL,
 * then on a worker thread either downloads the file or decodes the cached copy. Both paths post a
 * message code (18, 12 or 19) that handleMessage turns into the shown bitmap or a failure toast.
 * getimage picks a sample size from the screen size so large pictures decode smaller. onResume and
 * onPause post a matching pair of behavior records, but only when a tag extra was given.
 */
package com.prilavia.w.sassandroid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class ScaleImageActivity extends BaseActivity{
    @ViewFindById(R.id.scaleView)
    PhotoView scaleView;
    DownloadUtil downloadUtil;
    private String downFileName;
    /**
     * While this stays null, onResume and onPause send no behavior record.
     */
    String tag = null;
    /**
     * loadView restores this default when the "menu" extra is missing or empty.
     */
    String menu = "其他";
    String filePath = null;
    @Override
    public void loadView() {
        ((TextView) findViewById(R.id.tv_title)).setText("" + getIntent().getStringExtra("title"));
        final String downUrl = getIntent().getStringExtra("url");
        // The name is the last path segment: for ".../img/a.png" the index points at the last
        // slash and the name becomes "a.png". If the URL ends with a slash, nothing follows it, so
        // the current time in milliseconds stays as the name. With no slash at all, lastIndexOf
        // gives -1 and the whole URL becomes the name.
        int filenameIndex = downUrl.lastIndexOf("/");
        downFileName = System.currentTimeMillis()+"";
        if(filenameIndex+1<downUrl.length()) {
            downFileName = downUrl.substring(filenameIndex + 1);
        }

        // The dialog stays up until a download callback or the case 12 handler dismisses it.
        mProgressDialog.show("加载中",true,false);
        downloadUtil = DownloadUtil.get();
        File file =  downloadUtil.getPath("words", downFileName);
        // A cached file under the same directory and name skips the download entirely.
        if(file==null||!file.exists()) {
            // 本地没有缓存，先下载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The download runs on this background thread, and its callbacks hand results
                    // to handleMessage through messages instead of setting the view directly.
                    downloadUtil.download(ScaleImageActivity.this,downUrl, "words", downFileName , new DownloadUtil.OnDownloadListener(){
                        @Override
                        public void onDownloadSuccess() {
                            mProgressDialog.dismiss();
                            Message message = new Message();
                            message.what = 18;
                            // This sends the file path, not a bitmap; case 18 decodes it with
                            // getimage when the message is handled.
                            message.obj = "" + downloadUtil.getPath("words", downFileName).getPath();
                            mHandler.sendMessageDelayed(message,300);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed() {
                            mProgressDialog.dismiss();
                            Message message = new Message();
                            message.what = 19;
                            // Code 19 only shows the failure toast; the dialog is already
                            // dismissed on the line above.
                            mHandler.sendMessageDelayed(message,1);
                        }
                    });
                }
            }).start();
        }else{
            try{
                // The field is set before the thread starts so the runnable reads the cached path.
                filePath = file.getPath();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 12;
                        // Decoding happens off the main thread, and the finished Bitmap travels in
                        // msg.obj to case 12, which also dismisses the dialog.
                        message.obj = getimage(filePath);
                        mHandler.sendMessageDelayed(message,300);
                    }
                }).start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The default is 0 when the extra is absent, and then no browse record is sent. The reply
        // uses code 100, which handleMessage has no case for.
        int id = getIntent().getIntExtra("learningMaterialsId",0);
        if(id!=0) {
            sendPostRequest("http://203.0.113.10/phone/learn/materials/browse?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&learningMaterialsId=" + id, "", 100);
        }

        tag = getIntent().getStringExtra("tag");
        menu = getIntent().getStringExtra("menu");
        if(menu==null||"".equals(menu)){
            menu = "其他";
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the size, and the
     * second decodes for real with inSampleSize set. On a 1080x1920 screen, a 4000x3000 image is
     * wider than both screen sides, so be = (int)(4000/1080) = 3. A 1000x3000 image fails that
     * test but is taller than wide and taller than 1920, so be = (int)(3000/1920) = 1.
     * BitmapFactory rounds a sample size down to a power of two, so 3 decodes at half size.
     */
    public Bitmap getimage(String srcPath) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();
        float hh = displayMetrics.heightPixels;// 屏幕高度
        float ww = displayMetrics.widthPixels;// 屏幕宽度
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //  只读取图片尺寸，不加载到内存
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        // The options object is reused for the second pass, so this flag must be cleared or the
        // second call would again return no bitmap.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        if (w > hh && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        //重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    // 质量压缩
    private Bitmap compressImage(Bitmap image, int maxSize) {
        // maxSize is compared with the length of the encoded JPEG, so it is a byte count; a null
        // image returns null before any encoding.
        if(image==null){
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //   质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //  循环判断压缩后图片是否大于maxSize,大于继续压缩
        while (baos.toByteArray().length > maxSize) {
            //  重置baos即清空baos
            baos.reset();
            //   这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次都减少10
            options -= 10;
        }
        //   把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //   把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    @Override
    public Object getView() {
        return R.layout.activity_scaleimage;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes come from loadView: 18 carries a downloaded file path, 12 a decoded Bitmap and 19
        // a failed download.
        switch (msg.what){
            case 18:
                try {
                    // Here the decode runs on the handler's thread; the download callback already
                    // dismissed the dialog.
                    scaleView.setImageBitmap(getimage(msg.obj.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                mProgressDialog.dismiss();
                Bitmap bitmap = (Bitmap) msg.obj;
                scaleView.setImageBitmap(bitmap);
                break;
            case 19:
                Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh timeStr is made for each visit, and onPause reuses it, so the type 0 record sent
        // here and the type 1 record sent on pause carry the same sort value.
        timeStr = "an"+System.currentTimeMillis();
        if(tag==null){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("menu",""+menu);
            jsonObject.put("content",""+tag);
            jsonObject.put("type",0);
            jsonObject.put("userId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
            jsonObject.put("sort",timeStr);
            sendPostRequest("http://203.0.113.10/phone/behavior/", jsonObject,-201);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Same guard as onResume: with no tag, nothing is logged.
        if(tag==null){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("menu",""+menu);
            jsonObject.put("content",""+tag);
            jsonObject.put("type",1);
            jsonObject.put("userId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
            jsonObject.put("sort",timeStr);
            sendPostRequest("http://203.0.113.10/phone/behavior/", jsonObject,-201);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
