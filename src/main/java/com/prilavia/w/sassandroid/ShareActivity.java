/*
 * Builds a shareable card for either a daily sign-in or a battle result and lets the user send a
 * snapshot of it. loadView reads the intent extras, toggles the sign-in and victory views, and
 * fills in the user's name, level, avatar and today's date. It then requests share text and an
 * image, whose reply arrives as message 1. A share-target click renders llView to a bitmap file
 * through ViewUtil and hands it to WxShareUtils or the media scanner; the two share buttons also
 * report the share through recoreShare. onResume and onPause post paired behavior records chosen
 * by the come extra.
 */
package com.prilavia.w.sassandroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.ViewUtil;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends BaseActivity{
    @ViewFindById(R.id.tv_showinfo)
    TextView tvInfo;
    @ViewFindById(R.id.iv_img)
    ImageView ivImg;
    @ViewFindById(R.id.ll_view)
    FrameLayout llView;
    @ViewFindById(R.id.et_username)
    TextView tvUsername;
    @ViewFindById(R.id.tv_level)
    TextView tvlevel;
    @ViewFindById(R.id.tv_time)
    TextView tvTime;
    @ViewFindById(R.id.tv_qiandao)
    TextView tvQiandao;
    @ViewFindById(R.id.rl_shengli)
    RelativeLayout rlShengli;
    @ViewFindById(R.id.ll_qiandao)
    LinearLayout llQiandao;
    @ViewFindById(R.id.cv_head)
    CircleImageView cvHead;
    @ViewFindById(R.id.cv_shengli)
    ImageView cvShengli;
    @ViewFindById(R.id.tv1)
    TextView tvNewName;
    @ViewFindById(R.id.ivp)
    ImageView ivp;

    ViewUtil viewUtil = new ViewUtil();
    /**
     * A value of 0 selects the sign-in card and any other value the battle layout; recoreShare
     * reports only for 0 and 1.
     */
    int from = 0;

    /**
     * Chooses the menu and content pair for behavior logging; 0 turns that logging off.
     */
    int come = 0;

    /**
     * Shown in tvQiandao only when the card is for sign-in.
     */
    private int day = 0;
    @SuppressLint("WrongViewCast")
    @Override
    public void loadView() {
        come = getIntent().getIntExtra("come",0);
        from = getIntent().getIntExtra("from",0);
        boolean win = getIntent().getBooleanExtra("win",false);
        boolean more = getIntent().getBooleanExtra("more",false);
        day = getIntent().getIntExtra("day",0);
        int type = 1;
        // With from 0, only the sign-in block shows and the request uses type 1. Otherwise the
        // request uses type 2, and the victory views appear only when win is true; a lost battle
        // hides all three blocks.
        if(from==0){
            rlShengli.setVisibility(View.GONE);
            cvShengli.setVisibility(View.GONE);
            llQiandao.setVisibility(View.VISIBLE);
            type = 1;
        }else {
            type = 2;
            if(!win){
                rlShengli.setVisibility(View.GONE);
                cvShengli.setVisibility(View.GONE);
                llQiandao.setVisibility(View.GONE);
            }else{
                rlShengli.setVisibility(View.VISIBLE);
                cvShengli.setVisibility(View.VISIBLE);
                llQiandao.setVisibility(View.GONE);
            }
        }

        // The more extra only changes the wording between the multi-player and two-player
        // phrasing.
        if(more){
            tvNewName.setText("恭喜"+MyApplication.userInfoDetail.getName()+"在多人对战中获得");
        }else{
            tvNewName.setText("恭喜"+MyApplication.userInfoDetail.getName()+"在双人对战中获得");
        }

        tvUsername.setText(""+MyApplication.userInfoDetail.getName());
        tvlevel.setText("Lv"+MyApplication.userInfoDetail.getLevel());
        ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(),cvHead);
        SimpleDateFormat sdf  =  new  SimpleDateFormat( "yyyy-MM-dd" );
        tvTime.setText(""+sdf.format(new Date()));
        ZongViewUtil.addJiaobiao(ivp);
        // This overwrites the level set a few lines above, so the visible level comes from
        // MyApplication.huiyuan.
        tvlevel.setText("Lv"+ MyApplication.huiyuan.getLevel());
        sendGetRequest("http://203.0.113.10/phone/share/share?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise() + "&type="+type, 1); //1=签到;2=答题

    }

    @Override
    public Object getView() {
        return R.layout.activity_share;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Case 1 is the share-content reply. Cases 11 and 12 are recoreShare replies, which are
        // parsed but not acted on. Case 3 deletes a File passed in msg.obj if it exists.
        switch (msg.what){
            case 1:
                try {
                    JSONObject result = JSON.parseObject(msg.obj.toString());
                    String code = result.getString("code");
                    // Only code "0" fills the card; any other code or a parse error leaves the
                    // text and image as loadView set them.
                    if ("0".equals(code)) {
                        JSONObject data = result.getJSONObject("data");

                        tvInfo.setText("" + data.getString("shareTitle"));
                        ImageLoaderUtils.getInstance(this).displayImage(data.getString("imageUrl"), ivImg,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        // The progress dialog follows the image load: it opens
                                        // when loading starts and each of the three ending
                                        // callbacks closes it.
                                        mProgressDialog.show("加载中", true, false);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        mProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        mProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        mProgressDialog.dismiss();
                                    }
                                });
                        // The day count applies only to the sign-in card.
                        if(from==0){
                            tvQiandao.setText(""+day);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                try {
                    File file = (File) msg.obj;
                    if (file != null) {
                        if(file.exists()){
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
            case 12:
                try {
                    JSONObject result = JSON.parseObject(msg.obj.toString());
                    String code = result.getString("code");
                    if("0".equals(code)){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            case R.id.ll_pengyou:
                // The whole card container is drawn into a bitmap and saved. If saveBitmap returns
                // null, sharing and reporting are both skipped.
                File file = viewUtil.saveBitmap(viewUtil.createBitmap(llView));
                if(file!=null){
                    WxShareUtils.ShareFileToWeiXin(this, MyApplication.wx_appid,"分享",null, file.getPath(),null,false);
                    recoreShare();
                }
                break;
            case R.id.ll_quan:
                File file1 = viewUtil.saveBitmap(viewUtil.createBitmap(llView));
                if(file1!=null){
                    // This differs from the ll_pengyou branch only in the last boolean passed to
                    // WxShareUtils.
                    WxShareUtils.ShareFileToWeiXin(this, MyApplication.wx_appid,"分享",null, file1.getPath(),null,true);
                    recoreShare();
                }
                break;
            case R.id.ll_xiangce:
                File file2 = viewUtil.saveBitmap(viewUtil.createBitmap(llView));
                if(file2!=null){
                    // A media-scan broadcast for the saved file lets the gallery pick it up; this
                    // branch records no share.
                    Uri uri = Uri.fromFile(file2);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Toast.makeText(this,"保存成功,请到相册中查看",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Reports a share to the endpoint that matches the card: from 0 replies as message 11 and from
     * 1 as message 12. Any other from value sends nothing.
     */
    public void recoreShare(){
        if(from==0){
            sendPostRequest("http://203.0.113.10/phone/share/sign?userId="+ MyApplication.userInfoDetail.getIdsEnterpriseUser(), "",11);
        }else if(from ==1 ){
            sendPostRequest("http://203.0.113.10/phone/share/answer?userId="+ MyApplication.userInfoDetail.getIdsEnterpriseUser(),"",12);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept in timeStr so onPause sends the same sort value for the leave record.
        timeStr = "an"+System.currentTimeMillis();
        if(come==0){
            return;
        }

        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try{
            // Values 2, 3 and 4 map to the three 题库 entries; any other non-zero value, such as 1,
            // is logged as sign-in under the other menu.
            if(this.come==2){
                jsonObject.put("menu","题库");
                jsonObject.put("content","每日e测");
            }else if(this.come==3){
                jsonObject.put("menu","题库");
                jsonObject.put("content","双人对战");
            }else if(this.come==4){
                jsonObject.put("menu","题库");
                jsonObject.put("content","多人对战");
            }else{
                jsonObject.put("menu","其他");
                jsonObject.put("content","签到");
            }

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
        if(come==0){
            return;
        }

        // Mirrors onResume with the same come mapping, but uses type 1 and reuses the timeStr set
        // on resume.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try{
            if(this.come==2){
                jsonObject.put("menu","题库");
                jsonObject.put("content","每日e测");
            }else if(this.come==3){
                jsonObject.put("menu","题库");
                jsonObject.put("content","双人对战");
            }else if(this.come==4){
                jsonObject.put("menu","题库");
                jsonObject.put("content","多人对战");
            }else{
                jsonObject.put("menu","其他");
                jsonObject.put("content","签到");
            }

            jsonObject.put("type",1);
            jsonObject.put("userId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
            jsonObject.put("sort",timeStr);
            sendPostRequest("http://203.0.113.10/phone/behavior/", jsonObject,-201);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
