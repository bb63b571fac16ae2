/*
 * Renders a list of ChengjiModel records as one header row followed by one block per distinct
 * brand name. Each block holds a nested ChengjiView2 that draws that brand's rows. addOption(List)
 * groups the records in a HashMap and stores the number of groups in count. It then inflates a
 * block per group and tells only the last group that it is last, so that group's divider and the
 * dividers of its last inner row are hidden.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ChengjiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChengjiView extends LinearLayout {
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Number of distinct brand names seen by the latest addOption(List) call; it is compared with
     * the running tag to find the final group.
     */
    int count = 0;

    public ChengjiView(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ChengjiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void removeViews() {
        this.removeAllViews();
    }

    /**
     * Builds one brand block; the chengji_item view in this layout must be a ChengjiView2 or the
     * cast fails.
     */
    private void addOption(String pinpai, List<ChengjiModel> list, boolean isLast) {
        View view = inflater.inflate(R.layout.view_item_chengji3, null);
        TextView tv_pinpai = (TextView) view.findViewById(R.id.tv_pinpai);
        ChengjiView2 chengjiView2= (ChengjiView2) view.findViewById(R.id.chengji_item);

        View v1=   view.findViewById(R.id.v1);
        if(isLast){
            v1.setVisibility(GONE);
        }else {
            v1.setVisibility(VISIBLE);
        }

        tv_pinpai.setText(pinpai + "");
        chengjiView2.addOption(list,isLast);
        this.addView(view);
    }

    private void addOption() {
        View view = inflater.inflate(R.layout.view_item_chengji33, null);
        this.addView(view);
    }

    public void addOption(List<ChengjiModel> listd) {
        if (null == listd) {
            return;
        }
        // A null list returns before this point and leaves the old rows in place; an empty list
        // clears the view and leaves only the header row.
        removeViews();
        addOption();
        count = 0;


        Map<String, List<ChengjiModel>> map = new HashMap<String, List<ChengjiModel>>();
        for (ChengjiModel chengjiModel : listd) {
            // A null brand name is a valid HashMap key, so such records form their own group, and
            // that block's brand text reads "null".
            List<ChengjiModel> list = map.get(chengjiModel.getBrandName());
            if (null == list) {
                list = new ArrayList<ChengjiModel>();
                map.put(chengjiModel.getBrandName(), list);
                count++;
            }
            list.add(chengjiModel);
        }
        int tag=0;
        // Groups come out in HashMap order, not input order. For example, input brands A, B, A
        // give two groups, and whichever group is iterated second gets tag 2 == count and is drawn
        // as last.
        for (Map.Entry<String, List<ChengjiModel>> entry : map.entrySet()) {
            tag++;
            List<ChengjiModel> daoshuList = map.get(entry.getKey());
            addOption(entry.getKey(), daoshuList,tag==count);
        }

    }

    private List<ChengjiModel> fenzu(List<ChengjiModel> listd) {
        List<ChengjiModel> listReturn = new ArrayList<ChengjiModel>();
        Map<String, List<ChengjiModel>> map = new HashMap<String, List<ChengjiModel>>();
        for (ChengjiModel chengjiModel : listd) {
            List<ChengjiModel> list = map.get(chengjiModel.getBrandName());
            if (null == list) {
                list = new ArrayList<ChengjiModel>();
                map.put(chengjiModel.getBrandName(), list);
            }
            list.add(chengjiModel);
        }
        for (Map.Entry<String, List<ChengjiModel>> entry : map.entrySet()) {
            List<ChengjiModel> daoshuList = map.get(entry.getKey());
            listReturn.addAll(daoshuList);
        }
        return listReturn;
    }
}
