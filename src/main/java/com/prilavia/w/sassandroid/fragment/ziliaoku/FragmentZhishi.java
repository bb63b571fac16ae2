/*
 * Shows one row per folder tree in zhishiInfos, each row listing the materials of its currently
 * selected folder. updateData takes the trees, builds ids with one default folder id per row, and
 * fetches all rows in one GET answered as message 1. A selection change in a row goes to
 * updateItem, which picks a folder id, records the row and selection in updateIds, and fetches
 * that folder alone, answered as message 2. Other item actions arrive in handleMessage under the
 * same numeric codes FragmentNew uses. Download requests are forwarded to myListener.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.ZhishiGridAdapter;
import com.prilavia.w.sassandroid.adapter.ZhishiItemAdater;
import com.prilavia.w.sassandroid.base.BaseFragmentZhishi;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.FolderTreeList;
import com.prilavia.w.sassandroid.mode.ShareModel;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.mode.ZhishiPosition;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.view.DialogMail;
import com.prilavia.w.sassandroid.view.DialogTip;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentZhishi extends BaseFragmentZhishi {
    /**
     * Row trees. Each FolderTreeList holds a folder tree, the materials shown for it, its current
     * folder id and the selection indexes select and select2. updateData refills this same list
     * object.
     */
    List<FolderTreeList> zhishiInfos=new ArrayList<>();
    ListView listView;
    ZhishiItemAdater adater;
    /**
     * Default folder ids joined by underscores, one per row in row order, built by updateData.
     * Message 1 splits this string to match each row to its key in the reply.
     */
    String ids="";
    /**
     * Key of the latest single-row request, written by updateItem as
     * row_position1_level_clickPosition_folderId and split again by message 2.
     */
    String updateIds="";
    FragmentNew.MyListener myListener;
    /**
     * List position from changeItemPosition, reapplied in onCreateView when the view is rebuilt.
     */
    int position=0;
    Context mContext;
    /**
     * Item position saved by messages 41 and 25 and read by message 26 to refresh that row.
     */
    ZhishiPosition zhishiPosition;
    @SuppressLint("ValidFragment")
    public FragmentZhishi(FragmentNew.MyListener myListener){
        this.myListener=myListener;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext=inflater.getContext();
        View contentView = inflater.inflate(R.layout.fragment_new, null);
        listView=contentView.findViewById(R.id.listview);
        // These are created only if updateData has not already done so, so either call order ends
        // with one queue, dialog and handler.
        if (mQueue==null) {
            mQueue = Volley.newRequestQueue(inflater.getContext());
            mProgressDialog = new WaitProgressDialog(inflater.getContext());
            mHandler = new Handler(this);
        }
        adater=new ZhishiItemAdater(inflater.getContext(), zhishiInfos, new ZhishiGridAdapter.ZhishiGridLisener() {
            @Override
            public void changeSelect(int position, int position1, int level, int clickPosition) {
                // Passes row, first-level index, level and clicked index straight to updateItem.
                updateItem(position,position1,level,clickPosition);
            }

            @Override
            public void downMail(int id) {
                DialogMail dialogMail=new DialogMail(getContext(), new DialogMail.MyListener() {
                    @Override
                    public void download(int id, String mail) {
                        // Mails a whole folder: this id is a material type id, whereas message 40
                        // mails a single material.
                        sendGetRequest("http://203.0.113.10/phone/user/queryLearningMaterialsDownload?learningMaterialsTypeId="+id+"&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&userEmail="+Uri.encode(mail),21);
                    }
                },id);
                dialogMail.showNormalDialog();
            }

            @Override
            public void showTip() {
                DialogTip tipDialog=new DialogTip(getContext(),"kpi");
                tipDialog.setType(1);
                tipDialog.showNormalDialog();
            }
        },new ZhishiClassListner(getContext(), mProgressDialog,mHandler));
        listView.setAdapter(adater);
        // Restores the position last set through changeItemPosition.
        listView.setSelection(position);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(),position+"",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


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
                // Opens the local path in msg.obj with the QbSdk file reader. The result callback
                // ignores its value.
                QbSdk.openFileReader(mContext, "" + (String) msg.obj, map, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                break;
            case 18:

                // msg.obj is the saved file path. The toast and media-scanner broadcast run only
                // when the file exists, and any exception they throw is printed and ignored.
                File file=new File((msg.obj).toString());
                if (file!=null&&file.exists())
                {
                    try{
                        Toast.makeText(getContext(),"下载成功，请到本地文件管理中查看",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        getContext().sendBroadcast(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }




                break;
            case 19:
                Toast.makeText(getContext(),"由于网络或其他原因下载失败",Toast.LENGTH_SHORT).show();
                break;
            case 21:
                try {
                    // A code of "0" shows the mail-accepted toast. Any other code, or a reply that
                    // fails to parse, shows the failure toast.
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
                // msg.obj must be a ShareModel. Sharing through WxShareUtils happens only when its
                // file exists.
                ShareModel shareModel= (ShareModel) msg.obj;
                File file1=new File(shareModel.getPath());
                if (file1!=null&&file1.exists()){
                WxShareUtils.ShareFileToWeiXin(getContext(), MyApplication.wx_appid,shareModel.getTitle(),shareModel.getContext(),shareModel.getPath(),shareModel.getBitmap(),shareModel.isQuan());
                }
                break;
            case 1:
                try {
                    // Reply to the all-rows request from updateData. Example: ids "12_7_3" gives
                    // row 0 the array under key "12", row 1 the array under "7" and row 2 the
                    // array under "3".
                    JSONObject jsonObject= JSON.parseObject(msg.obj.toString());
                    String code= jsonObject.getString("code");
                    if("0".equals(code)){
                        JSONObject data= jsonObject.getJSONObject("data");
                        if (data!=null){
                            String[] chils=ids.split("_");
                            for (int i=0;i<zhishiInfos.size();i++){
                                // Every row is emptied first. Rows past the number of ids stay
                                // empty, and so does a row whose key is missing from data.
                                zhishiInfos.get(i).getZhishiInfos().clear();
                                if (chils.length>i){
                                    zhishiInfos.get(i).setCurentId(chils[i]);
                                    // Selection indexes reset to 0, matching the default folders
                                    // chosen in updateData.
                                    zhishiInfos.get(i).setSelect(0);
                                    zhishiInfos.get(i).setSelect2(0);
                                    JSONArray jsonArray= data.getJSONArray(chils[i]);
                                    if (jsonArray!=null){
                                        for (int j=0;j<jsonArray.size();j++){
                                            ZhishiInfo zhishiInfo=new ZhishiInfo();
                                            zhishiInfo.parse(jsonArray.getJSONObject(j));
                                            zhishiInfos.get(i).getZhishiInfos().add(zhishiInfo);
                                        }
                                    }
                                }
                            }
                              if (adater!=null)
                              adater.notifyDataSetChanged();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }
                break;
            case 2:
                try {
                    // Reply to updateItem. The dialog is dismissed before parsing, so a failed
                    // reply still closes it.
                    mProgressDialog.dismiss();
                    JSONObject jsonObject= JSON.parseObject(msg.obj.toString());
                    String code= jsonObject.getString("code");
                    if("0".equals(code)){
                        JSONObject data= jsonObject.getJSONObject("data");
                        if (data!=null){
                            // Decodes updateIds. Example: "2_1_2_3_40" means row 2, first-level
                            // index 1, level 2, clicked index 3 and folder 40, so row 2 is
                            // refilled from data["40"]. Any parse failure is printed and ignored.
                            String[] ss=updateIds.split("_");
                            int chid=Integer.parseInt(ss[0]);
                            int parentLevel=Integer.parseInt(ss[1]);
                            int  curentLevel=Integer.parseInt(ss[2]);
                            int parentPosition=Integer.parseInt(ss[3]);
                            String id=ss[4];
                            JSONArray jsonArray= data.getJSONArray(id);
                            // If the reply has no array for that folder, the row keeps its old
                            // items, but its selection below is still updated.
                            if (jsonArray!=null){
                                zhishiInfos.get(chid).getZhishiInfos().clear();
                                zhishiInfos.get(chid).setCurentId(id);
                                for (int j=0;j<jsonArray.size();j++){
                                    ZhishiInfo zhishiInfo=new ZhishiInfo();
                                    zhishiInfo.parse(jsonArray.getJSONObject(j));
                                    zhishiInfos.get(chid).getZhishiInfos().add(zhishiInfo);
                                }
                            }
                            if (adater!=null){
                                // At level 1 the clicked index becomes select and select2 resets
                                // to 0. Otherwise select takes position1 and select2 takes the
                                // clicked index, so "2_1_2_3_40" gives select 1 and select2 3.
                                if (curentLevel==1){
                                    zhishiInfos.get(chid).setSelect(parentPosition);
                                    zhishiInfos.get(chid).setSelect2(0);
                                }else{
                                    zhishiInfos.get(chid).setSelect(parentLevel);
                                    zhishiInfos.get(chid).setSelect2(parentPosition);
                                }
                            adater.notifyDataSetChanged();
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }
                break;
            case 38:
                // msg.obj is the material id. The download is left to the listener's owner.
                myListener.download((Integer) msg.obj);
                break;

            case 41:
                // Only stores the position. No request is sent.
                zhishiPosition= (ZhishiPosition) msg.obj;

            break;

            case 25:
                // The position is stored before its URL is posted, so the reply, message 26,
                // refreshes that same row.
                zhishiPosition= (ZhishiPosition) msg.obj;
                String url=zhishiPosition.getUrl();
                sendPostRequest(url,"",26);
                break;
            case 26:
                // Re-fetches the row described by the last stored ZhishiPosition.
                updateItem(zhishiPosition.getPosition1(),zhishiPosition.getPosition2(),zhishiPosition.getLevel(),zhishiPosition.getSelect());
                break;
            case 40:
                final int fileId= (int) msg.obj;
                // Collects an email address. The callback mails the single material (reply code
                // 21) and logs a click of type 2, whose reply code 26 refreshes the stored row.
                DialogMail dialogMail=new DialogMail(getContext(), new DialogMail.MyListener() {
                    @Override
                    public void download(int id, String mail) {
                        sendGetRequest("http://203.0.113.10/phone/user/queryLearningMaterialsDownloadTwo?learningMaterialsId="+id+"&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&userEmail="+Uri.encode(mail),21);
                        sendPostRequest("http://203.0.113.10/phone/learn/materials/click?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&learningMaterialsId="+fileId+"&clickType=2","",26);

                    }
                },fileId);
                dialogMail.showNormalDialog();
                break;
        }
        return false;
    }
    @Override
    public void changeItemPosition(int changePission) {
        // Stored even when the view does not exist yet, so that onCreateView can apply it later.
        position=changePission;
        if (listView!=null){
            listView.setSelection(changePission);
        }
    }
    /**
     * Picks the folder to fetch from the tree indexes and the level. Level 1 takes the clicked
     * first-level folder, or that folder's first child when it has children. Level 2 takes child
     * clickPosition of first-level folder position1. Any other level takes the row's root folder.
     * Example: level 1, clickPosition 0, folder 9 whose first child is 15, fetches 15.
     */
    public void updateItem(int position,int position1,int level,int clickPosition){
    int idUpdate=-1;
       if (level==1){
           idUpdate=zhishiInfos.get(position).getFodlerTree().getChildren().get(clickPosition).getId();
           if (zhishiInfos.get(position).getFodlerTree().getChildren().get(clickPosition).getChildren().size()>0){
               idUpdate=zhishiInfos.get(position).getFodlerTree().getChildren().get(clickPosition).getChildren().get(0).getId();
           }
       }else if (level==2){
           idUpdate=zhishiInfos.get(position).getFodlerTree().getChildren().get(position1).getChildren().get(clickPosition).getId();
       }else{
           idUpdate=zhishiInfos.get(position).getFodlerTree().getId();
       }
       // A non-positive id sends nothing and leaves updateIds unchanged.
       if (idUpdate>0){

           sendGetRequest("http://203.0.113.10/phone/learn/materials/queryLearningMaterialsByTypeId?enterpriseId="+MyApplication.userInfoDetail.getIdEnterprise()+"&typeList="+idUpdate+"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser(),2);
            // Only one key is kept, so a message 2 reply is decoded with whatever the latest
            // updateItem call stored here.
            updateIds=position+"_"+position1+"_"+level+"_"+clickPosition+"_"+idUpdate;
       }
    }
    @Override
    public void updateData(List<FolderTreeList> zhishiInfos, Context mContext) {
        super.updateData(zhishiInfos,mContext);
        // The same list object is cleared and refilled rather than replaced, because the adapter
        // was built with it.
        this.zhishiInfos.clear();
        this.zhishiInfos.addAll(zhishiInfos);
        if (adater!=null)
        adater.notifyDataSetChanged();
        // Creates the queue, dialog and handler when this runs before onCreateView, so the request
        // below can still be sent.
        if (mQueue==null) {
            mQueue = Volley.newRequestQueue(mContext);
            mProgressDialog = new WaitProgressDialog(mContext);
            mHandler = new Handler(this);
        }
        // From here on, zhishiInfos is the parameter, which shadows the field but holds the same
        // rows. Each row's default folder is its first grandchild, else its first child, else its
        // root. For rows whose defaults are 12, 7 and 3, ids becomes "12_7_3", with no underscore
        // after the last row.
        ids="";
        for (int i=0;i<zhishiInfos.size();i++){
            if (zhishiInfos.get(i).getFodlerTree().getChildren().size()>0){
                    if (zhishiInfos.get(i).getFodlerTree().getChildren().get(0).getChildren().size()>0){
                        if (i==zhishiInfos.size()-1){
                            ids+=zhishiInfos.get(i).getFodlerTree().getChildren().get(0).getChildren().get(0).getId();
                        }else{
                            ids+=zhishiInfos.get(i).getFodlerTree().getChildren().get(0).getChildren().get(0).getId()+"_";
                        }

                    }else{
                        if (i==zhishiInfos.size()-1){
                            ids+=zhishiInfos.get(i).getFodlerTree().getChildren().get(0).getId();
                        }else{
                            ids+=zhishiInfos.get(i).getFodlerTree().getChildren().get(0).getId()+"_";
                        }
                    }
            }else{
                if (i==zhishiInfos.size()-1){
                    ids+=zhishiInfos.get(i).getFodlerTree().getId();
                }else{
                    ids+=zhishiInfos.get(i).getFodlerTree().getId()+"_";
                }
            }
        }
        // The reply comes back as message 1, which matches rows to these ids in order.
        sendGetRequest("http://203.0.113.10/phone/learn/materials/queryLearningMaterialsByTypeId?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&typeList="+ids+"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser(),1);

    }
}
