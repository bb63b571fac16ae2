/*
 * Binds a list of PaihangModel rows into adapter_paihang_item views, writing each row's index,
 * name and point as text. When setFlag(true) has been called and the constructor's target is above
 * zero, the five images iv1 to iv5 are shown and filled according to the ratio of point to target;
 * otherwise they are hidden. setFlag only stores the value and refreshes nothing, so it takes
 * effect for rows bound after the call.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.PaihangModel;

import java.util.ArrayList;
import java.util.List;

public class PaihangAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, so the adapter reads that
     * same list rather than a copy, and getCount follows its size.
     */
    private List<PaihangModel> paihangModels=new ArrayList<>();
    /**
     * Divisor for the point-to-image scale in getView; a value of zero or below hides the images,
     * so the integer division there never divides by zero.
     */
    private int target;

    public PaihangAdapter(Context context,List<PaihangModel> paihangModels,int target) {
        this.context = context;
        this.paihangModels = paihangModels;
        this.target=target;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Starts false, so rows show no images until setFlag(true) is called.
     */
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
        // A recycled row view is reused as it is; every text and image below is set again on each
        // call, so nothing from the row it showed before carries over.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_paihang_item,null);
        }
        TextView tv_index=(TextView)view.findViewById(R.id.tv_index);
        TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
        TextView tv_point=(TextView)view.findViewById(R.id.tv_point);

        // Appending "" turns each value into text; a null name would show as the word "null".
        tv_index.setText(paihangModels.get(i).getIndex()+"");
        tv_name.setText(paihangModels.get(i).getName()+"");
        tv_point.setText(paihangModels.get(i).getPoint()+"");

        ImageView imageView1,imageView2,imageView3,imageView4,imageView5;
        imageView1=(ImageView)view.findViewById(R.id.iv1);
        imageView2=(ImageView)view.findViewById(R.id.iv2);
        imageView3=(ImageView)view.findViewById(R.id.iv3);
        imageView4=(ImageView)view.findViewById(R.id.iv4);
        imageView5=(ImageView)view.findViewById(R.id.iv5);

        // Both branches set the visibility of all five images, so a recycled row never keeps an
        // image state from a different flag or target.
        if (isFlag()&&target>0){
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView4.setVisibility(View.VISIBLE);
            imageView5.setVisibility(View.VISIBLE);

            // The cast applies to getPoint() alone, so the point is cut to an int, multiplied by
            // 5, then divided by target with integer division. With target 100, point 73.9 becomes
            // 73, 73*5=365, 365/100=3, so iv1 to iv3 get R.drawable.lv and iv4 and iv5 get
            // R.drawable.lan; point 19 gives 95/100=0, so all five get lan.
            switch ((int)paihangModels.get(i).getPoint()*5/target){
                case 0:
                    imageView1.setImageResource(R.drawable.lan);
                    imageView2.setImageResource(R.drawable.lan);
                    imageView3.setImageResource(R.drawable.lan);
                    imageView4.setImageResource(R.drawable.lan);
                    imageView5.setImageResource(R.drawable.lan);
                    break;
                case 1:
                    imageView1.setImageResource(R.drawable.lv);
                    imageView2.setImageResource(R.drawable.lan);
                    imageView3.setImageResource(R.drawable.lan);
                    imageView4.setImageResource(R.drawable.lan);
                    imageView5.setImageResource(R.drawable.lan);
                    break;
                case 2:
                    imageView1.setImageResource(R.drawable.lv);
                    imageView2.setImageResource(R.drawable.lv);
                    imageView3.setImageResource(R.drawable.lan);
                    imageView4.setImageResource(R.drawable.lan);
                    imageView5.setImageResource(R.drawable.lan);
                    break;
                case 3:
                    imageView1.setImageResource(R.drawable.lv);
                    imageView2.setImageResource(R.drawable.lv);
                    imageView3.setImageResource(R.drawable.lv);
                    imageView4.setImageResource(R.drawable.lan);
                    imageView5.setImageResource(R.drawable.lan);
                    break;
                case 4:
                    imageView1.setImageResource(R.drawable.lv);
                    imageView2.setImageResource(R.drawable.lv);
                    imageView3.setImageResource(R.drawable.lv);
                    imageView4.setImageResource(R.drawable.lv);
                    imageView5.setImageResource(R.drawable.lan);
                    break;
                // Case 5 covers a point from target up to just under 1.2 times target (with target
                // 100, points 100 to 119). The default branch takes any larger quotient and any
                // negative one, and it sets the same R.drawable.cheng images.
                case 5:
                    imageView1.setImageResource(R.drawable.cheng);
                    imageView2.setImageResource(R.drawable.cheng);
                    imageView3.setImageResource(R.drawable.cheng);
                    imageView4.setImageResource(R.drawable.cheng);
                    imageView5.setImageResource(R.drawable.cheng);
                    break;
                default:
                    imageView1.setImageResource(R.drawable.cheng);
                    imageView2.setImageResource(R.drawable.cheng);
                    imageView3.setImageResource(R.drawable.cheng);
                    imageView4.setImageResource(R.drawable.cheng);
                    imageView5.setImageResource(R.drawable.cheng);
                    break;

            }
        }else {
            // Hidden with GONE, so the images take up no space in the row.
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            imageView5.setVisibility(View.GONE);
        }


        return view;
    }
}
