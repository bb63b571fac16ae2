/*
 * Lists audited items and lets the user edit or delete one through dialogs that report back via
 * OkHttp callbacks. The adapter receives dataList and two callbacks. The first opens
 * DialogEditPeople with the chosen item and a copy of zwList as an array; the second opens
 * DialogDeletePeople with the item's id and role id. On a successful HTTP reply each callback
 * closes its dialog and calls updateLisener.update(0); on a failed or unsuccessful reply it passes
 * a failure message to updateLisener instead. handleMessage does nothing here, and updateData
 * refills the shared list in place.
 */
package com.prilavia.w.sassandroid.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.ExamShenheAdapter;
import com.prilavia.w.sassandroid.adapter.UpdateLisener;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.mode.ShenheModel;
import com.prilavia.w.sassandroid.mode.ZhiweiModel;
import com.prilavia.w.sassandroid.view.DialogDeletePeople;
import com.prilavia.w.sassandroid.view.DialogEditPeople;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class FragmentTongguo extends BaseFragment {

    Context context;
    ExamShenheAdapter examAdapter;
    List<ShenheModel> dataList=new ArrayList<>();
    private List<ZhiweiModel> zwList = new ArrayList<>();
    UpdateLisener updateLisener;

    /**
     * The adapter is built from whichever list this field holds when onCreateView runs, so a
     * replacement must come before that.
     */
    public void setDataList(List<ShenheModel> dataList) {
        this.dataList = dataList;
    }

    public void setUpdateLisener(UpdateLisener updateLisener) {
        this.updateLisener = updateLisener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_zs, container, false);
        ListView lvList = (ListView) view.findViewById(R.id.lv_list);
        context = inflater.getContext();

        examAdapter=new ExamShenheAdapter(context, dataList, new ExamShenheAdapter.changLisener() {

            @Override
            public void select(int pos) {
                // Copied into an array because the dialog takes ZhiweiModel[]; an empty zwList
                // gives a zero-length array.
                ZhiweiModel[] zhiweis = new ZhiweiModel[zwList.size()];
                for (int i = 0; i < zwList.size(); i++) {
                    zhiweis[i] = zwList.get(i);
                }

                // Kept in a field rather than a local so the callback built in the same expression
                // can reach the dialog; the callback reads the field when the reply comes, so it
                // closes whichever edit dialog was opened last.
                dialogEditPeople=new DialogEditPeople(context, dataList.get(pos), zhiweis, new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {

                        // OkHttp calls these methods on its own background thread, and
                        // updateLisener is used without a null check, so it must be set before any
                        // reply can arrive.
                        updateLisener.message("更新失败");

                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                        // Closing first still works because isSuccessful only checks the status
                        // code: a 2xx code closes the dialog, and any other code reports failure.
                        response.close();
                        if(response.isSuccessful()){

                            dialogEditPeople.cancleNormalDialog();
                            updateLisener.update(0);
                        }
                        else{
                            updateLisener.message("更新失败");
                        }

                    }

                });
                dialogEditPeople.showNormalDialog();
            }
        }, new ExamShenheAdapter.changLisener() {

            @Override
            public void select(int pos) {
                // Only the row's id and role id are passed, read from dataList at click time.
                dialogDeletePeople=new DialogDeletePeople(context, dataList.get(pos).getId(),dataList.get(pos).getRoleId(), new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        updateLisener.message("删除失败");
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                        response.close();
                        if(response.isSuccessful()){

                            dialogDeletePeople.cancleNormalDialog();
                            updateLisener.update(0);
                        }
                        else{
                            updateLisener.message("删除失败");
                        }


                    }
                });

                dialogDeletePeople.showNormalDialog();

            }
        },true);

        lvList.setAdapter(examAdapter);
        return view;
    }

    DialogDeletePeople dialogDeletePeople;
    DialogEditPeople dialogEditPeople;


    public void setZwList(List<ZhiweiModel> zwList) {
        this.zwList = zwList;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // No messages are expected here; returning false leaves them to the Handler's own
        // handling.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requires onCreateView to have run so that examAdapter exists; null input is ignored.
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

}
