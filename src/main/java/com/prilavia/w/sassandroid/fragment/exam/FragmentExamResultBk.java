/*
 * Shows exam results a page at a time, using an adapter created with the flag true. updateData
 * stores every result in allList and copies the first pageSize (20) into dataList, the list the
 * adapter shows, with end set to the last copied index. Scrolling until the last row is visible
 * appends up to pageSize/2 more from allList. For example, with 25 results the list shows 20 and
 * then 25.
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
import android.widget.AbsListView;
import android.widget.ListView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.ExamResultAdapter;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.mode.ExamCcResult;

import java.util.ArrayList;
import java.util.List;

public class FragmentExamResultBk extends BaseFragment {

    Context  context;
    ExamResultAdapter examAdapter;
    /**
     * allList holds every result. dataList is the prefix from index 0 up to end.
     */
    List<ExamCcResult> allList=new ArrayList<>();
    List<ExamCcResult> dataList=new ArrayList<>();
    private int start=0;
    private int end=0;
    int pageSize=20;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.frament_zs,container,false);
        ListView listView=(ListView)v.findViewById(R.id.lv_list);
        context=inflater.getContext();
        examAdapter=new ExamResultAdapter(context,dataList,true);
        listView.setAdapter(examAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With fewer than pageSize rows, everything was already copied, so nothing is
                // appended.
                if(dataList.size()<pageSize){
                    return;
                }
                //最后一项可见时，从allList追加最多pageSize/2条数据
                if (firstVisibleItem + visibleItemCount - 1 == dataList.size() - 1) {
                    int size=0;
                    // Copies until allList is exhausted or pageSize/2 items have been added. For
                    // example, end 19 with 25 results ends at 24 after 5 items.
                    while (end<allList.size()-1&&size<pageSize/2){
                        end++;
                        size++;
                        dataList.add(allList.get(end));
                    }
                    examAdapter.notifyDataSetChanged();
                }
            }
        });
        return v;
    }
    /**
     * A null list is ignored. For a non-empty list, both lists are rebuilt and end becomes the
     * smaller of the size and 20, minus 1.
     */
    public void updateData(List<ExamCcResult> list){
        if(list!=null){
            dataList.clear();
            allList.clear();
            int  index=0;
            for(ExamCcResult examCcResult:list){
                    if(index<pageSize){
                        end=index;
                        dataList.add(examCcResult);
                    }
                allList.add(examCcResult);
                index++;
            }
            examAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
