/*
 * Lists registrations awaiting audit for the current user's enterprise and department and lets the
 * user approve or reject a selection. loadView sets up the adapter over shenheModels and requests
 * the list as message 1. A row click toggles that row's selected flag, and the select-all icon
 * sets every row to one state. btn_yes posts an approval, while btn_no first collects a reason
 * through DialogBohui and then posts a rejection; both reply as message 2, which reloads the list
 * on success.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.ShenheAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ShenheModel;
import com.prilavia.w.sassandroid.view.DialogBohui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShenheActivity extends BaseActivity{
    @ViewFindById(R.id.lv_list)
    ListView lvShenhe;

    ShenheAdapter adapter;

    /**
     * The adapter reads this same list, so changes to it must be followed by notifyDataSetChanged.
     */
    List<ShenheModel> shenheModels;

    @ViewFindById(R.id.iv_all_select)
    ImageView ivAllSelect;
    /**
     * The select-all state; each successful reload resets it to false along with its icon.
     */
    boolean isSelect = false;

    @ViewFindById(R.id.ll_no)
    LinearLayout vNo;
    @ViewFindById(R.id.ll_yes)
    RelativeLayout vYes;

    /**
     * Rebuilt on each approve or reject press. The rejection dialog's callback reads it later,
     * when the reason is confirmed.
     */
    JSONArray jsonArr = null;
    private ShenheModel placeholder;
    @Override
    public void loadView() {
        shenheModels = new ArrayList<>();
        // This empty placeholder keeps the list non-empty until the first load response arrives;
        // it is removed then.
        placeholder = new ShenheModel();
        shenheModels.add(placeholder);
        adapter = new ShenheAdapter(this,shenheModels);
        lvShenhe.setAdapter(adapter);
        lvShenhe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click flips only the clicked row and leaves the select-all icon unchanged.
                if(shenheModels.get(i).isSelected()){
                    shenheModels.get(i).setSelected(false);
                    adapter.notifyDataSetChanged();
                }else{
                    shenheModels.get(i).setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The reply is handled as message 1; case 2 sends the same request again after a
        // successful audit.
        sendGetRequest("http://203.0.113.10/phone/user/register/userAuditDepartment?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()
                +"&departmentId="+MyApplication.userInfoDetail.getDepartmentId()+"&userType="+MyApplication.userInfoDetail.getUserType(),1);
    }

    @Override
    public Object getView() {
        return R.layout.activity_shenhe;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                try {
                    JSONObject result = JSON.parseObject(msg.obj.toString());
                    String code = result.getString("code");
                    if("0".equals(code)){
                        com.alibaba.fastjson.JSONArray data = result.getJSONArray("data");
                        // A missing data array leaves the current rows, including the placeholder,
                        // in place until the removal below.
                        if(data!=null){
                            // Clearing the rows also resets select-all, because the new rows start
                            // unselected.
                            shenheModels.clear();
                            isSelect = false;
                            ivAllSelect.setImageResource(R.drawable.shenhe_no);
                            for (int i = 0; i < data.size(); i++) {
                                ShenheModel model = new ShenheModel();
                                JSONObject jsonObject = data.getJSONObject(i);
                                model.parse(jsonObject);
                                shenheModels.add(model);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a failed or non-zero reply, so the placeholder never
                // outlives the first reply; once clear has dropped it, remove does nothing. For
                // example, if the first request fails, the list becomes empty and vNo is shown.
                shenheModels.remove(placeholder);
                if(shenheModels.size()==0){
                    vNo.setVisibility(View.VISIBLE);
                    vYes.setVisibility(View.GONE);
                }else{
                    vNo.setVisibility(View.GONE);
                    vYes.setVisibility(View.VISIBLE);
                    // The adapter is refreshed only when the list is visible; an empty result just
                    // swaps to vNo.
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                try {
                    JSONObject result = JSON.parseObject(msg.obj.toString());
                    String code = result.getString("code");
                    // On success the list is fetched again, so audited users drop out when message
                    // 1 arrives.
                    if("0".equals(code)){
                        sendGetRequest("http://203.0.113.10/phone/user/register/userAuditDepartment?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()
                                +"&departmentId="+MyApplication.userInfoDetail.getDepartmentId()+"&userType="+MyApplication.userInfoDetail.getUserType(),1);
                    }else{
                        Toast.makeText(this,"审核失败",Toast.LENGTH_SHORT).show();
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
            case R.id.iv_all_select:
                if(isSelect){
                    isSelect = false;
                    ivAllSelect.setImageResource(R.drawable.shenhe_no);
                }else{
                    isSelect = true;
                    ivAllSelect.setImageResource(R.drawable.shenhe_yes);
                }
                // Every row, including any placeholder still present, takes the new select-all
                // state.
                for(ShenheModel model:shenheModels){
                    model.setSelected(isSelect);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_yes:
                // Collects the ids of the selected rows; with none selected, the toast below shows
                // and no request is sent.
                jsonArr = new JSONArray();
                for(int i=0;i<shenheModels.size();i++){
                    final ShenheModel model = shenheModels.get(i);
                    if(model.isSelected()){
                        jsonArr.put( model.getId());
                    }
                }
                if(jsonArr.length()==0){
                    Toast.makeText(this,"请选择人员",Toast.LENGTH_SHORT).show();
                    return;
                }
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    try{
                        // An approval sends whetherToPass 1 with an empty opinion.
                        jsonObject.put("whetherToPass",1);
                        jsonObject.put("id",jsonArr);
                        jsonObject.put("opinion","");
                        sendPostRequest("http://203.0.113.10/phone/user/register/audit",jsonObject,2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                break;
            case R.id.btn_no:
                jsonArr = new JSONArray();
                for(int i=0;i<shenheModels.size();i++){
                    final ShenheModel model = shenheModels.get(i);
                    if(model.isSelected()){
                        jsonArr.put( model.getId());
                    }
                }
                if(jsonArr.length()==0){
                    Toast.makeText(this,"请选择人员",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The rejection is posted only when the dialog calls setName, whose text becomes
                // the opinion sent with whetherToPass 2.
                new DialogBohui(this, new DialogBohui.BohuiListener() {
                    @Override
                    public void setName(String areaName) {
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        try{
                            jsonObject.put("whetherToPass",2);
                            jsonObject.put("id",jsonArr);
                            jsonObject.put("opinion",""+areaName);
                            sendPostRequest("http://203.0.113.10/phone/user/register/audit",jsonObject,2);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).showNormalDialog();
                break;

        }
    }
}
