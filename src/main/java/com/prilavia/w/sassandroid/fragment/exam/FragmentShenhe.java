/*
 * Shows a list of items awaiting audit and sends an approve or reject decision for one item at a
 * time to the server. onCreateView builds the request queue, progress dialog and handler inherited
 * from BaseFragment. It then binds an ExamShenheAdapter to dataList with two callbacks: one
 * approves at once, the other first asks for a reason through DialogBohui. Both post a JSON body
 * to the same audit endpoint with what value 2, and handleMessage reads the reply's code field to
 * either notify updateLisener or show a failure toast. updateData refills dataList in place so the
 * adapter, which was given that same list, can redraw.
 */
package com.prilavia.w.sassandroid.fragment.exam;

import android.content.Context;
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
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.ExamShenheAdapter;
import com.prilavia.w.sassandroid.adapter.UpdateLisener;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.ShenheModel;
import com.prilavia.w.sassandroid.mode.ZhiweiModel;
import com.prilavia.w.sassandroid.view.DialogBohui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentShenhe extends BaseFragment {

    Context context;
    ExamShenheAdapter examAdapter;
    /**
     * The adapter is given this same list, so after onCreateView it must be changed in place, not
     * replaced.
     */
    List<ShenheModel> dataList=new ArrayList<>();
    private List<ZhiweiModel> zwList = new ArrayList<>();
    UpdateLisener updateLisener;

    public void setUpdateLisener(UpdateLisener updateLisener) {
        this.updateLisener = updateLisener;
    }

    public void setZwList(List<ZhiweiModel> zwList) {
        this.zwList = zwList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_zs, container, false);
        ListView lvList = (ListView) view.findViewById(R.id.lv_list);
        context = inflater.getContext();

        // Built here because they need the inflater's context; mHandler takes this fragment as its
        // callback, which is how handleMessage gets called.
        mQueue = Volley.newRequestQueue(inflater.getContext());
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        mHandler = new Handler(this);

        examAdapter=new ExamShenheAdapter(context, dataList, new ExamShenheAdapter.changLisener() {

            @Override
            public void select(int pos) {
                JSONObject jsonObject;
                // The id goes in a one-element array: for an item with id 7 the body is
                // whetherToPass 1, id [7] and an empty opinion.
                js=new JSONArray();
                js.put(dataList.get(pos).getId());
                jsonObject=new JSONObject();
                try {
                    jsonObject.put("whetherToPass",1);
                    jsonObject.put("id",js);
                    jsonObject.put("opinion","");
                    // The trailing 2 is the same what value that handleMessage checks for the
                    // audit reply.
                    sendPostRequest("http://203.0.113.10/phone/audit/audit", jsonObject, 2);
                }
                catch (Exception e){
                   e.printStackTrace();
                }
            }
        }, new ExamShenheAdapter.changLisener() {

            @Override
            public void select(final int pos) {
                // pos is final so the dialog callback, which runs later once a reason is entered,
                // can still read it.
                new DialogBohui(context, new DialogBohui.BohuiListener() {
                    @Override
                    public void setName(String name) {
                        JSONObject jsonObject;
                        js=new JSONArray();
                        js.put(dataList.get(pos).getId());
                        jsonObject=new JSONObject();
                        try {
                            jsonObject.put("whetherToPass",2);
                            jsonObject.put("id",js);
                            // Concatenation turns a null reason into the text null; whetherToPass
                            // is 2 here, against 1 in the approve path.
                            jsonObject.put("opinion",""+name);
                            sendPostRequest("http://203.0.113.10/phone/audit/audit", jsonObject, 2);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).showNormalDialog();
            }

        },false);

        lvList.setAdapter(examAdapter);
        return view;
    }

    /**
     * Reassigned on each decision and used only while one request body is built.
     */
    JSONArray js = null;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            try {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(msg.obj.toString());

                String code = obj.getString("code");
                // Only a code of exactly "0" counts as success; a missing code reads as null and
                // gives the failure toast, and a reply that cannot be parsed lands in the catch
                // with no toast.
                if ("0".equals(code)) {
                    // 审核成功
                    if (updateLisener != null) {
                        updateLisener.update(0);
                    }
                } else {
                    Toast.makeText(context, "审核失败", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }

    /**
     * Must run after onCreateView, since examAdapter is created there; a null argument leaves the
     * current list untouched.
     */
    public void updateData(List<ShenheModel> data){
        if(data!=null){

            dataList.clear();
            for (ShenheModel eachCc : data){
                dataList.add(eachCc);
            }
            examAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
