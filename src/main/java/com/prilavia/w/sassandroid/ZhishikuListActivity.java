/*
 * Displays a searchable list of learning materials for the user's enterprise, with a slide-in side
 * panel of material categories, and lets each entry be opened, downloaded or shared. loadView
 * wires the adapter callbacks and fires two GET requests, one for the materials and one for the
 * categories. Each response is handled in the handleMessage case that matches the tag passed to
 * sendGetRequest. Downloads run on a worker thread and report back by posting messages to
 * mHandler, so toasts and media-scan broadcasts happen in handleMessage. isOpenRig tracks the side
 * panel so that clicks and the Back key open or close it only once.
 */
package com.prilavia.w.sassandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.ZhishikuAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ZhishiWord;
import com.prilavia.w.sassandroid.mode.ZhishikuMulu;
import com.prilavia.w.sassandroid.util.BitmapUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.view.DialogMail;
import com.prilavia.w.sassandroid.view.KnowLinlayout;
import com.mob.MobSDK;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ZhishikuListActivity extends BaseActivity {

    /**
     * Backing data for the list; the same instance is handed to ZhishikuAdapter, so it is cleared
     * and refilled in place, never reassigned, and notifyDataSetChanged is enough to refresh the
     * view.
     */
    List<ZhishiWord> list;
    @ViewFindById(R.id.lv_list) ListView listView;
    ZhishikuAdapter adapter;
    @ViewFindById(R.id.et_search) EditText etSearch;
    @ViewFindById(R.id.bg_view) View bgView;//关闭次弹窗的bg
    @ViewFindById(R.id.sc_view) RelativeLayout fmRightView;//右侧的布局
    @ViewFindById(R.id.ll_item) KnowLinlayout knowLinlayout;
    @ViewFindById(R.id.tv_title) TextView tvTitle;
    @ViewFindById(R.id.iv_none) ImageView ivNone;
    @ViewFindById(R.id.v_line) View vLine;
    /**
     * True while the category panel is shown; click and onKeyDown check it so the open or close
     * animation is not replayed on a panel already in that state.
     */
    boolean isOpenRig = false;
    /**
     * Name of the file being downloaded, taken from the URL's last path segment. It is copied into
     * a final local before the worker thread starts because the next download tap overwrites this
     * field.
     */
    private String downFileName;
    /**
     * Handed to the adapter, and used here both to resolve paths in the "words" folder and to run
     * downloads.
     */
    DownloadUtil downloadUtil;
    @Override
    public void loadView() {
        list = new ArrayList<>();
        // get() is static, so calling it through the still-null field works; the instance must
        // exist before the adapter below receives it.
        downloadUtil = downloadUtil.get();
        adapter = new ZhishikuAdapter(this, list, new ZhishikuAdapter.MyListener() {
            @Override
            public void zan(int i) {

            }

            @Override
            public void playWord(int position) {
                // Word type 3 opens the image viewer and any other type opens WordShowView; both
                // receive the source URL as the "url" extra.
                if(list.get(position).getWordType()==3){
                    Intent intent = new Intent(ZhishikuListActivity.this, ScaleImageActivity.class);
                    intent.putExtra("url",list.get(position).getSourceUrl());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(ZhishikuListActivity.this, WordShowView.class);
                    intent.putExtra("url",list.get(position).getSourceUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void download(final String downUrl) {
                // The name is the text after the last "/": "docs/guide.pdf" gives "guide.pdf". If
                // the URL ends with "/", start+1 equals the length and the timestamp stays as the
                // name. A URL with no "/" gives start -1, so the whole string is used.
                int start=downUrl.lastIndexOf("/");
                downFileName= System.currentTimeMillis()+"";
                if(start+1<downUrl.length()){
                    downFileName=downUrl.substring(start+1);
                }
                // An existing file of that name in the "words" folder counts as already
                // downloaded: the media scanner is asked to index it, a toast is shown and no
                // download starts.
                File file=downloadUtil.getPath("words",downFileName);
                if(file!=null&&file.exists()){
                    //发送广播
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Toast.makeText(ZhishikuListActivity.this,"文件已下载过，请到本地文件管理中查看",Toast.LENGTH_SHORT).show();
                    return;
                }
                mProgressDialog.show("下载中",true,false);
                final String fileName=downFileName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The download runs on a new thread; its callbacks hand results to
                        // mHandler so that UI work happens in handleMessage under case 18 or 19.
                        downloadUtil.download(ZhishikuListActivity.this, downUrl, "words", fileName, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                mProgressDialog.dismiss();
                                Message message=new Message();
                                // Message 18 carries the saved file's path as a string, which case
                                // 18 turns back into a File.
                                message.what=18;
                                // handleMessage reads the path 300 ms later.
                                message.obj=""+ downloadUtil.getPath("words",fileName).getPath();
                                mHandler.sendMessageDelayed(message,300);
                            }

                            @Override
                            public void onDownloading(int progress) {


                            }

                            @Override
                            public void onDownloadFailed() {
                                mProgressDialog.dismiss();
                                Message message=new Message();
                                // A failure needs no payload, because case 19 only shows a toast.
                                message.what=19;
                                mHandler.sendMessageDelayed(message,10);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void share(int position) {
                final ZhishiWord word=list.get(position);

                try{
                    // The title image is fetched through ImageLoaderUtils and then compressed. The
                    // inner try keeps a compression failure from stopping the share; bitmap1 then
                    // stays null.
                    Bitmap bitmap=ImageLoaderUtils.getInstance(ZhishikuListActivity.this).getBitmap(word.getTitleUrl());
                    Bitmap bitmap1=null;
                    try{
                        bitmap1= BitmapUtil.compressImage10(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    OnekeyShare oks = new OnekeyShare();
                    String uri = word.getShareTitle();
                    // The share title falls back to the word's title when shareTitle is null or
                    // empty. Concatenating with "" makes a null title, content or URL appear as
                    // the text "null".
                    oks.setTitle("" + ((uri==null||"".equals(uri))?word.getTitle() : uri));
                    oks.setText(""+word.getContent());
                    // When no compressed bitmap is available, the bundled bg_file drawable is
                    // shared instead.
                    oks.setImageData(bitmap1==null? BitmapFactory.decodeResource(getResources(), R.drawable.bg_file):bitmap1);
                    oks.setUrl(""+word.getSourceUrl());
                    // Any exception while building or showing the share is printed, and the tap
                    // has no other effect.
                    oks.show(MobSDK.getContext());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },downloadUtil);
        listView.setAdapter(adapter);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否是回车键抬起
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //点击了软键盘的搜索按键后切换键盘显示状态.
                    InputMethodManager imm = (InputMethodManager) ZhishikuListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ZhishikuListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The typed text is sent URL-encoded as learnMaterialsName with tag 1, so
                    // search results replace the list through the same handler that category loads
                    // use. changeViewBg(0) is applied first.
                    String name=etSearch.getText().toString();
                    if(name!=null){
                        knowLinlayout.changeViewBg(0);
                        sendGetRequest("http://203.0.113.10:8909/phone/user/queryLearningMaterialsByTypeNew?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&learnMaterialsName="+ URLEncoder.encode(name),1);
                    }
                }
                // Returning false lets the EditText still process the key itself.
                return false;
            }
        });
        knowLinlayout.setTag("0");
        // The first load asks for all of the enterprise's materials with tag 1 and for the
        // category list with tag 2. The two responses update different views.
        sendGetRequest("http://203.0.113.10:8909/phone/user/queryLearningMaterialsByTypeNew?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise(),1);
        sendGetRequest("http://203.0.113.10:8909/phone/user/queryTheTypeOfLearningMaterials?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise(),2);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_zhishiku_list;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cases by tag or what code: 1 material list, 2 categories, 18 and 19 download outcome, 21
        // mail request result, 28 file share to WeChat.
        switch (msg.what){
            case 1:
                try{
                    JSONObject object=JSON.parseObject(msg.obj.toString());
                    String code=object.getString("code");
                    // Only code "0" counts as success. Any other code, or a parse failure caught
                    // below, leaves the current list as it was.
                    if("0".equals(code)){
                        JSONArray array=object.getJSONArray("data");
                        // A missing data array also returns early and keeps the old entries.
                        if(array==null){
                            return false;
                        }
                        list.clear();
                        for (int i=0;i<array.size();i++){
                            ZhishiWord zhishiWord=new ZhishiWord();
                            JSONObject member=array.getJSONObject(i);
                            zhishiWord.parseZSK(member);
                            list.add(zhishiWord);
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state image shows only when the refreshed list has no entries.
                        if(list.size()==0){
                            ivNone.setVisibility(View.VISIBLE);
                        }else{
                            ivNone.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    JSONObject object=JSON.parseObject(msg.obj.toString());
                    String code=object.getString("code");
                    if("0".equals(code)){
                        JSONArray array=object.getJSONArray("data");
                        // Category entries go into a fresh list on each response and are parsed
                        // with parse(member, true).
                        List<ZhishikuMulu> namelist=new ArrayList<>();
                        if(array==null){
                            return false;
                        }
                        namelist.clear();
                        for (int i=0;i<array.size();i++){
                            ZhishikuMulu zhishiWord=new ZhishikuMulu();
                            JSONObject member=array.getJSONObject(i);
                            zhishiWord.parse(member,true);
                            namelist.add(zhishiWord);
                        }
                        // The divider line shows only when at least one category exists.
                        if(namelist.size()>0){
                            vLine.setVisibility(View.VISIBLE);
                        }else{
                            vLine.setVisibility(View.GONE);
                        }
                        // Each category view gets two callbacks. turn highlights that type and
                        // reloads materials filtered by typeId under tag 1. download asks for an
                        // email address in DialogMail and requests, under tag 21, that the
                        // category's materials be mailed.
                        knowLinlayout.addViews(namelist, new KnowLinlayout.MyListener() {
                            @Override
                            public void turn(int typeId) {
                                knowLinlayout.changeViewBg(typeId);
                                sendGetRequest("http://203.0.113.10:8909/phone/user/queryLearningMaterialsByTypeNew?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&typeId="+typeId,1);
                            }

                            @Override
                            public void download(int typeMi) {
                                DialogMail dialog=new DialogMail(ZhishikuListActivity.this, new DialogMail.MyListener() {
                                    @Override
                                    public void download(int type, String mail) {
                                        sendGetRequest("http://203.0.113.10:8909/phone/user/queryLearningMaterialsDownload?learningMaterialsTypeId="+type+"&userId="+ MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&userEmail="+URLEncoder.encode(mail),21);
                                    }
                                },typeMi);
                                dialog.showNormalDialog();
                            }
                        },0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 18:
                //下载成功
                File file = new File("" + msg.obj.toString());
                if(file!=null&&file.exists()){
                    Toast.makeText(ZhishikuListActivity.this, "下载成功，请到本地文件管理中查看", Toast.LENGTH_SHORT).show();
                    //发送广播
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
                break;
            case 19:
                Toast.makeText(ZhishikuListActivity.this, "由于网络或其他原因下载失败", Toast.LENGTH_SHORT).show();
                break;
            case 21:
                try{
                    JSONObject object=JSON.parseObject(msg.obj.toString());
                    String code=object.getString("code");
                    // Code "0" means the mail request was accepted; any other code, or a response
                    // that fails to parse, shows the same failure toast.
                    if("0".equals(code)){
                        Toast.makeText(ZhishikuListActivity.this, "资料稍后后会发送到邮箱，请您耐心等待", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(ZhishikuListActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(ZhishikuListActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 28:
                // Expects "title_path": "Guide_/sdcard/a.pdf" splits into "Guide" and
                // "/sdcard/a.pdf". The second part must name an existing file before it goes to
                // WxShareUtils with the app's WeChat id.
                String msgStr=msg.obj.toString();
                String[] datas=msgStr.split("_");
                if(datas.length>1){
                    File fileDown = new File(datas[1]);
                    if(fileDown!=null&&fileDown.exists()){
                        WxShareUtils.ShareFileToWeiXin(this,MyApplication.wx_appid,datas[0],null,fileDown.getAbsolutePath(),null,false);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // The search icon sends the same request as pressing Enter in the field, but does
                // not hide the keyboard.
                knowLinlayout.changeViewBg(0);
                sendGetRequest("http://203.0.113.10:8909/phone/user/queryLearningMaterialsByTypeNew?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&learnMaterialsName="+URLEncoder.encode(etSearch.getText().toString()),1);
                break;
            case R.id.tv_mulu:
                // The tv_mulu button can only open the panel and the background view can only
                // close it, each guarded by isOpenRig.
                if(!isOpenRig){
                    openRightView(true);
                    isOpenRig=true;
                }
                break;
            case R.id.bg_view:
                if(isOpenRig){
                    openRightView(false);
                    isOpenRig=false;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open side panel, and only finishes the activity when the panel is
        // closed. Returning true stops the default Back handling in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(isOpenRig){
                openRightView(false);
                isOpenRig=false;
            }else{
                finish();
            }
            return true;
        }
        // Keys other than Back keep their normal handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 侧边栏是否显示
     * @param isOpen
     */
    public void openRightView(boolean isOpen) {
        // bgView is shown behind the open panel, so a tap on it reaches the bg_view click case,
        // which closes the panel.
        if (isOpen) {
            bgView.setVisibility(View.VISIBLE);
            Animation rightInAnim = AnimationUtils.loadAnimation(this,
                    R.anim.right_in);
            fmRightView.startAnimation(rightInAnim);
            fmRightView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.GONE);
            Animation rightInAnim = AnimationUtils.loadAnimation(this,
                    R.anim.right_out);
            fmRightView.startAnimation(rightInAnim);
            // The slide-out animation starts before the visibility change. INVISIBLE, unlike GONE,
            // keeps the panel's layout space.
            fmRightView.setVisibility(View.INVISIBLE);
        }
    }
}
