/*
 * Shows a dialog for changing a person's position (role) and posts the change to the server.
 * creareNormalDialog fills the name and phone fields from the ShenheModel and feeds the
 * ZhiweiModel array into a spinner. It preselects the entry whose name matches the person's
 * current position and tracks the chosen entry's id in roleId. Submitting sends the user id, the
 * new role id and the old role id, and the caller's Callback receives the response.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ShenheModel;
import com.prilavia.w.sassandroid.mode.ZhiweiModel;
import com.prilavia.w.sassandroid.util.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class DialogEditPeople {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    ZhiweiModel[] models = null;
    ShenheModel mine;
    Callback callback;

    public DialogEditPeople(Context mcontext, ShenheModel mine, ZhiweiModel[] models, Callback callback){
        this.mcontext = mcontext;
        this.mine = mine;
        this.models = models;
        this.callback = callback;
    }

    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            if (normalDialog==null){
                creareNormalDialog();
            }
        }else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog(){
        if (normalDialog!=null&&normalDialog.isShowing()){
            normalDialog.dismiss();
        }
    }

    ArrayAdapter<ZhiweiModel> adapter;
    TextView etName, tvPhone;
    /**
     * Id of the chosen spinner entry. It stays 0 until either the default in creareNormalDialog or
     * the spinner listener sets it, and submit refuses to send while it is 0.
     */
    int roleId;

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_edit_people);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });

        etName = (TextView)normalDialog.findViewById(R.id.et_name);
        tvPhone = (TextView) normalDialog.findViewById(R.id.et_phone);
        Spinner sp_gw = (Spinner)normalDialog.findViewById(R.id.sp_gw);
        // Concatenating with "" turns any value into text; a null name or phone shows as the text
        // "null".
        etName.setText(""+mine.getName());
        tvPhone.setText(""+mine.getPhone());
        normalDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A role id of 0 blocks the request, so an entry whose own id is 0 can never be
                // submitted.
                if (roleId==0){
                    Toast.makeText(mcontext, "请选择岗位", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("userId", ""+mine.getId());
                map.put("roleId", ""+roleId);
                // getRoleId() goes in as the int itself; the form body sends it as its text, as
                // it does the "" + values above.
                map.put("oldRoleId", mine.getRoleId());
                OkHttpUtil okHttpUtil = new OkHttpUtil();
                // The dialog is not dismissed here; the caller's Callback receives the outcome of
                // the request.
                okHttpUtil.post("http://203.0.113.10/phone/audit/update", map, false, callback);
            }
        });

        // Finds the first model whose name equals the person's current position. Example: names
        // [A, B] with current position "B" gives index 1.
        int index = -1;
        for (int i=0;i<models.length;i++){
            if (models[i].getName().equals(mine.getZhiwei())){
                index = i;
                break;
            }
        }
        // When no name matches and nothing is chosen yet, the first model's id becomes the
        // default, so submit can go ahead without the user touching the spinner.
        if (index==-1){
            if (roleId==0&&models.length>0){
                roleId = models[0].getId();
            }
        }

        // Each call reads the models array directly and inflates a fresh view_spinner row, with no
        // view reuse, for both the closed spinner and its drop-down list.
        sp_gw.setAdapter(new SpinnerAdapter() {
            @Override
            public View getDropDownView(int position, View view, ViewGroup viewGroup) {
                View v = LayoutInflater.from(mcontext).inflate(R.layout.view_spinner, null);
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText(models[position].getName());
                return v;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public int getCount() {
                return models.length;
            }

            @Override
            public Object getItem(int i) {
                return models[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = LayoutInflater.from(mcontext).inflate(R.layout.view_spinner, null);
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText(models[i].getName());
                return v;
            }

            @Override
            public int getItemViewType(int i) {
                return 1;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });
        sp_gw.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps roleId in step with whatever entry the user or setSelection picks.
                roleId = models[i].getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With index 1 from the example above, the spinner opens on B and the listener sets roleId
        // to B's id.
        if (index!=-1){
            sp_gw.setSelection(index);
        }
        sp_gw.setVisibility(View.VISIBLE);
    }
}
