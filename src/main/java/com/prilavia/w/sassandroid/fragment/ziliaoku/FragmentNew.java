/*
 * Shows the learning materials of the last three days for one material type, and handles what the
 * user does with them. updateRootView stores the type id and sends a GET with reply code 1. The
 * handler for code 1 rebuilds zhishiInfos and refreshes the adapter. The adapter's
 * ZhishiClassListner shares mProgressDialog and mHandler, so item actions arrive in handleMessage
 * under numeric codes: opening, downloading, sharing, mailing and click logging. mProgressDialog
 * is created in onCreateView, and updateRootView shows it on its first call.
 */
package com.prilavia.w.sassandroid.fragment.ziliaoku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.ZhishiNewAdater;
import com.prilavia.w.sassandroid.base.BaseFragmentZhishi;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.ShareModel;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.view.DialogMail;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentNew extends BaseFragmentZhishi {
    /**
     * Backing list passed to the adapter in onCreateView. Message 1 clears and refills this same
     * object, so the adapter's list is the one that changes.
     */
    List<ZhishiInfo> zhishiInfos=new ArrayList<>();
    ListView listView;
    ZhishiNewAdater adater;
    /**
     * Carries out downloads forwarded by message 38. It is set only through the constructor.
     */
    MyListener listener;
    /**
     * Stays true until the first updateRootView call, which is the only call that shows the
     * loading dialog.
     */
    boolean isInit=true;
    Context mContext;
    String downFileName;
    DownloadUtil downloadUtil;
    /**
     * Last type id given to updateRootView, kept so that message 26 can reload the same list.
     */
    int rootId;

    @SuppressLint("ValidFragment")
    public  FragmentNew(MyListener listener){
        this.listener=listener;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for message 118, which opens files with this context rather than with getContext().
        mContext=inflater.getContext();
        View contentView = inflater.inflate(R.layout.fragment_new, null);
        listView=contentView.findViewById(R.id.listview);
        mQueue = Volley.newRequestQueue(inflater.getContext());
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        // The fragment is its own Handler callback, so replies and item actions posted to mHandler
        // end up in handleMessage.
        mHandler = new Handler(this);
        // The item listener gets the same progress dialog and handler, so actions started from
        // list rows report back through handleMessage.
        adater=new ZhishiNewAdater(inflater.getContext(),zhishiInfos,new ZhishiClassListner(getContext(),mProgressDialog,mHandler));
        listView.setAdapter(adater);
        return contentView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 118:
            HashMap map=new HashMap();
            map.put("style","1");
            map.put("local","true");
            // Opens the local path in msg.obj with the QbSdk file reader, passing style 1 and
            // local true. The result callback ignores its value.
            QbSdk.openFileReader(mContext, "" + (String) msg.obj, map, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
            break;
            case 18:

                // msg.obj holds the saved file path. The success toast and the media-scanner
                // broadcast happen only if the file exists, and the broadcast puts the file into
                // the device's media index.
                File fileupdate=new File((msg.obj).toString());
                if (fileupdate!=null&&fileupdate.exists()){
                    Toast.makeText(getContext(),"下载成功，请到本地文件管理中查看",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(fileupdate);
                    intent.setData(uri);
                    getContext().sendBroadcast(intent);
                }

                break;
            case 19:
                Toast.makeText(getContext(),"由于网络或其他原因下载失败",Toast.LENGTH_SHORT).show();
                break;
            case 21:
                try {
                    // A code of "0" means the server accepted the mail request. Any other code, or
                    // a reply that fails to parse, shows the failure toast.
                    JSONObject jsonObject= JSON.parseObject(msg.obj.toString());
                    String code= jsonObject.getString("code");
                    if("0".equals(code)){
                        Toast.makeText(getContext(),"资料稍后后会发送到邮箱，请您耐心等待",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getContext(),"发送失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(),"发送失败，请稍后再试",Toast.LENGTH_SHORT).show();
                }
                break;
            case 28:
                // msg.obj must be a ShareModel. The file is shared through WxShareUtils only when
                // its path exists.
                ShareModel shareModel= (ShareModel) msg.obj;
                File file=new File(shareModel.getPath());
                if (file!=null&&file.exists()){
                    WxShareUtils.ShareFileToWeiXin(getContext(), MyApplication.wx_appid,shareModel.getTitle(),shareModel.getContext(),shareModel.getPath(),shareModel.getBitmap(),shareModel.isQuan());
                }
                break;
            case 38:
                // The download itself is left to the listener's owner. msg.obj is the material id.
                listener.download((Integer) msg.obj);
                break;
            case 40:
                final int fileId= (int) msg.obj;
                // The dialog collects an email address. Its callback asks the server to mail the
                // material (reply code 21) and logs a click of type 2, whose reply code 26 reloads
                // the list.
                DialogMail dialogMail=new DialogMail(getContext(), new DialogMail.MyListener() {
                    @Override
                    public void download(int id, String mail) {
                        sendGetRequest("http://203.0.113.10/phone/user/queryLearningMaterialsDownloadTwo?learningMaterialsId="+id+"&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&userEmail="+Uri.encode(mail),21);
                                sendPostRequest("http://203.0.113.10/phone/learn/materials/click?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&learningMaterialsId="+fileId+"&clickType=2","",26);
                    }
                },fileId);
                dialogMail.showNormalDialog();
                break;
            case 1:
                try {
                    // The dialog is dismissed before parsing, so a non-zero or unparsable reply
                    // still closes it.
                    mProgressDialog.dismiss();
                    JSONObject jsonObject= JSON.parseObject(msg.obj.toString());
                    String code= jsonObject.getString("code");
                    if("0".equals(code)){
                        JSONArray jsonArray= jsonObject.getJSONArray("data");
                        if (jsonArray!=null){
                            // Only a code "0" reply that has a data array replaces the rows. Any
                            // other reply leaves the old rows on screen.
                            zhishiInfos.clear();
                            for (int i=0;i<jsonArray.size();i++){
                                ZhishiInfo zhishiInfo=new ZhishiInfo();
                                zhishiInfo.parse(jsonArray.getJSONObject(i));
                                zhishiInfos.add(zhishiInfo);
                            }

                            if (adater!=null)
                            adater.notifyDataSetChanged();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }
                break;
            case 25:
                // msg.obj is a URL that is POSTed with an empty body. Its reply, code 26, reloads
                // the list.
                String url=msg.obj.toString();
                sendPostRequest(url,"",26);
                break;
            case 26:
                updateRootView(rootId);
                break;
        }
        // Returning false tells the Handler this callback did not consume the message, so
        // Handler.handleMessage also runs.
        return false;
    }

    @Override
    public void updateRootView(int rootId) {
        super.updateRootView(rootId);
        this.rootId=rootId;
        sendGetRequest("http://203.0.113.10/phone/learn/materials/queryLearningMaterialsByLastThreeDays?enterpriseId="+MyApplication.userInfoDetail.getIdEnterprise()+"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&learningMaterialsTypeId="+rootId,1);
        if (isInit){
            isInit=false;
            mProgressDialog.show("加载中",true,false);
        }



    }
    /**
     * Implemented by whoever creates the fragment to download the given material id. Both
     * FragmentNew and FragmentZhishi call it for message 38.
     */
    public interface MyListener{
        void download(int id);
    }
}
