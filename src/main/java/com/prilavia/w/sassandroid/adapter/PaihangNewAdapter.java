/*
 * Binds PaihangModel rows into adapter_paihang_new_item views. Each row shows a corner image
 * chosen from the item's level, a progress bar whose drawable depends on the point band, a head
 * picture loaded from the item's head value, and the index, name and formatted point as text. The
 * adapter reads the caller's list directly, and each call to getView sets every view again, so
 * recycled rows show only the current item.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.PaihangModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PaihangNewAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, so the rows follow that
     * list rather than a copy.
     */
    private List<PaihangModel> paihangModels=new ArrayList<>();

    public PaihangNewAdapter(Context context,List<PaihangModel> paihangModels) {
        this.context = context;
        this.paihangModels = paihangModels;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    private boolean flag;

    @Override
    public int getCount() {
        return paihangModels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view is reused without a holder, so each call looks up all six child views again.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_paihang_new_item,null);
        }
        ImageView ivp=(ImageView)view.findViewById(R.id.ivp);
        TextView tv_index=(TextView)view.findViewById(R.id.tv_index);
        TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
        TextView tv_point=(TextView)view.findViewById(R.id.tv_point);
        CircleImageView cvHead=(CircleImageView)view.findViewById(R.id.cv_head);
        ProgressBar pbLevel=(ProgressBar)view.findViewById(R.id.pb_level);

        // The item's level and the ivp image are passed to ZongViewUtil.addJiaobiao, which sets up
        // the corner image.
        ZongViewUtil.addJiaobiao(paihangModels.get(i).getLevel(),ivp);

        // Bands: 90 and up uses the green drawable, above 60 and below 90 uses yellow, and 60 or
        // less uses red. For example, 75 is yellow and exactly 60 is red.
        if (paihangModels.get(i).getPoint()>=90){
            Drawable drawable = context.getResources().getDrawable(R.drawable.progress_paihang_green);
            // A newly loaded Drawable has empty bounds, so the current progress drawable's bounds
            // are copied onto it before the swap; without this the new bar would draw in no area
            // until the next layout.
            drawable.setBounds(pbLevel.getProgressDrawable().getBounds());
            pbLevel.setProgressDrawable(drawable);
            // The point is cut to an int for the progress value, so 89.7 shows as 89 against the
            // bar's max.
            pbLevel.setProgress((int)paihangModels.get(i).getPoint());
        }else if (paihangModels.get(i).getPoint()<90&&paihangModels.get(i).getPoint()>60){
            Drawable drawable = context.getResources().getDrawable(R.drawable.progress_paihang_yellow);
            drawable.setBounds(pbLevel.getProgressDrawable().getBounds());
            pbLevel.setProgressDrawable(drawable);
            pbLevel.setProgress((int)paihangModels.get(i).getPoint());
        }else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.progress_paihang_red);
            drawable.setBounds(pbLevel.getProgressDrawable().getBounds());
            pbLevel.setProgressDrawable(drawable);
            pbLevel.setProgress((int)paihangModels.get(i).getPoint());
        }

        // The view is reset to the default head first, so a recycled row starts from it rather
        // than from the previous row's picture.
        cvHead.setImageResource(R.drawable.normal_head);

        // Appending "" means a null head is passed to the loader as the text "null".
        ImageLoaderUtils.getInstance(context).displayImage(paihangModels.get(i).getHead()+"",cvHead);
        tv_index.setText(paihangModels.get(i).getIndex()+"");
        tv_name.setText(paihangModels.get(i).getName()+"");
        // The point text is formatted by NumberUtil.doubleP, while the bar above uses the value
        // cut to an int.
        tv_point.setText(NumberUtil.doubleP(paihangModels.get(i).getPoint())+"");
        return view;
    }
}
