/*
 * Lists the current user's saved addresses. From here the user can edit, delete or add an address,
 * set one as default, or pick one to hand back to the calling screen. onResume fetches the list
 * with request id 1, and handleMessage case 1 refills modelList in place and refreshes the
 * adapter. Delete (id 3) and set-default (id 2) each go through a confirm dialog and a progress
 * dialog, and on code "0" they chain into the same list reload. The "from" and "fromOrderId"
 * extras decide whether tapping a row or leaving the screen returns an address with result code 2.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.AddressAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.AdressModel;
import com.prilavia.w.sassandroid.view.DialogWarn;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {
    @ViewFindById(R.id.tv_add)
    TextView tvAdd;
    @ViewFindById(R.id.listview)
    ListView listView;
    List<AdressModel> modelList;
    AddressAdapter addressAdapter;
    /**
     * Caller mode from the "from" extra. Only 2 makes a row tap return that address.
     */
    int from = 0;
    /**
     * Address id from the "fromOrderId" extra. When it is positive, leaving this screen returns
     * the loaded address with the same id.
     */
    int fromOrderId;
    boolean isSelect;
    @Override
    public void loadView() {

        from = getIntent().getIntExtra("from",0);
        fromOrderId = getIntent().getIntExtra("fromOrderId",0);


        // This list is handed to the adapter and later cleared and refilled in place rather than
        // replaced, so notifyDataSetChanged picks up the new rows.
        modelList = new ArrayList<>();
        addressAdapter = new AddressAdapter(AddressActivity.this,  modelList, new AddressAdapter.ClickLisen() {
            @Override
            public void edit(int position) {
                Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                // AddressEditActivity treats a non-null "address" extra as edit mode.
                intent.putExtra("address", modelList.get(position));
                startActivity(intent);

            }

            @Override
            public void delete(final int position) {

                new DialogWarn(AddressActivity.this, new DialogWarn.clickLisener() {
                    @Override
                    public void onClick() {
                        // Request id 3. The progress dialog shown next is dismissed either by the
                        // failure branch in handleMessage or by the list reload that success
                        // triggers.
                        sendDeleteRequest("http://203.0.113.10/phone/mall/" + modelList.get(position).getId(), null, 3);
                        mProgressDialog.show(("删除中"), true, false);

                    }
                }, "确定删除该地址?").showNormalDialog();
            }

            @Override
            public void setDefalut(final int position) {
                new DialogWarn(AddressActivity.this, new DialogWarn.clickLisener() {
                    @Override
                    public void onClick() {
                        // Request id 2 sends isDefault=1 for this address. On code "0" the list is
                        // reloaded so the new default shows.
                        sendPostRequest("http://203.0.113.10/phone/mall/isDefault?id=" + modelList.get(position).getId()
                                + "&isDefault=1", "", 2);
                        mProgressDialog.show(("处理中"), true, false);
                    }
                }, "确定把该地址设为默认?").showNormalDialog();
            }

            @Override
            public void clickItem(int position) {

                // Only from == 2 returns the tapped address with result code 2 and closes the
                // screen. Any other value ignores row taps.
                switch (from){
                    case 2:

                        Intent intent = new Intent();
                        intent.putExtra("addressModel",modelList.get(position));
                        setResult(2,intent);
                        finish();
                       break;

                }

            }
        });
        listView.setAdapter(addressAdapter);


    }

    @Override
    public void initLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every return to the screen, including after AddressEditActivity finishes,
        // so saved edits appear without a result callback. It asks for page 1 with size 100.
        sendGetRequest("http://203.0.113.10/phone/mall?page=1&size=100&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);

    }

    @Override
    public Object getView() {
        return R.layout.activity_address;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){

            case 1:
                // Closes the dialog opened by delete or set-default, which stays open until this
                // reload arrives.
                mProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    // A missing list, or a parse error caught below, leaves the current rows
                    // untouched.
                    if(jsonArray!=null){
                        modelList.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {

                            AdressModel adressModel = new AdressModel();
                            adressModel.parse( jsonArray.getJSONObject(i));

                            modelList.add(adressModel);
                        }

                        addressAdapter.notifyDataSetChanged();

                    }

                }catch (Exception e){

                    e.printStackTrace();
                }

                break;

            case 2:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

                    // On success the progress dialog stays open and a list reload (id 1) is
                    // chained, and that reload dismisses the dialog. Case 3 below repeats this
                    // same logic for deletes.
                    if("0".equals(jsonObject.getString("code"))){

                        sendGetRequest("http://203.0.113.10/phone/mall?page=1&size=100&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);

                    }else {
                        mProgressDialog.dismiss();
                        Toast.makeText(AddressActivity.this,"后台数据异常,请重试",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    mProgressDialog.dismiss();

                }
                break;
            case 3:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

                    if("0".equals(jsonObject.getString("code"))){

                        sendGetRequest("http://203.0.113.10/phone/mall?page=1&size=100&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);

                    }else {
                        mProgressDialog.dismiss();
                        Toast.makeText(AddressActivity.this,"后台数据异常,请重试",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    mProgressDialog.dismiss();

                }
                break;

        }
        return false;
    }

    @Override
    public void click(View v) {

        switch (v.getId()){
            case R.id.iv_back:

                // Example: fromOrderId 7 scans the loaded list for id 7. If it is found, that
                // address goes back with result code 2, so the caller gets its current fields. If
                // no id matches, no result is set.
                if(fromOrderId>0){
                    for (AdressModel adressModel : modelList) {
                            if(fromOrderId  == adressModel.getId()){
                                Intent intent = new Intent();
                                intent.putExtra("addressModel",adressModel);
                                setResult(2,intent);
                                break;
                            }
                    }
                }



                finish();
                break;

            case R.id.tv_add:

                Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                // With an empty list, the new address is sent with isdefault 1 so the first
                // address becomes the default.
                if(modelList.size() == 0){
                    intent.putExtra("isdefault",1);
                }
                startActivity(intent);
                break;

        }
    }


    /**
     * Mirrors the iv_back branch for the hardware back key, but does not call finish.
     * super.onKeyDown still receives the key after the result is set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

           switch (keyCode){
               case KeyEvent.KEYCODE_BACK:
                   if(fromOrderId>0){
                       for (AdressModel adressModel : modelList) {
                           if(fromOrderId  == adressModel.getId()){
                               Intent intent = new Intent();
                               intent.putExtra("addressModel",adressModel);
                               setResult(2,intent);
                               break;
                           }
                       }
                   }

                   break;
           }

        return super.onKeyDown(keyCode, event);


    }
}
