/*
 * Builds an expandable tree of knowledge-base folders, with one inflated row per ZhishikuMulu, and
 * highlights the row whose id matches the selected folderId. Each inflated item carries its own
 * nested KnowLinlayout (ll_item), whose first child is the row itself. Expanding a folder appends
 * its children to that nested layout through addViews, passing down the same listener and selected
 * id; collapsing strips the layout back to the row. changeViewBg later walks the rows and the
 * expanded nested layouts to move the highlight to a new id.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ZhishikuMulu;

import java.util.List;

/**
 * 自定义知识库布局
 * */

public class KnowLinlayout extends LinearLayout {

    Context mContext;
    LayoutInflater inflater;

    public KnowLinlayout(Context context) {
        super(context);
        this.mContext=context;
        inflater = LayoutInflater.from(mContext);


    }

    public KnowLinlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        inflater = LayoutInflater.from(mContext);
    }

    public KnowLinlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * 添加知识库
     * @param folders
     */
    public void addViews(List<ZhishikuMulu> folders,MyListener myListener,int id) {
        // Rows are appended, not replaced, so calling this twice lists the folders twice.
        if(folders==null) return ;
        this.folderId=id;
        listener=myListener;
        for(ZhishikuMulu folder:folders){
            addItem(folder);
        }
    }

    int folderId=0;
    private MyListener listener;

    public  interface MyListener{//定义接口
        void download(int position);
        void turn(int position);

    }
    private void addItem(ZhishikuMulu folder) {
        View view = inflater.inflate(R.layout.view_know_lin, null);
        KnowLinlayout llItem = view.findViewById(R.id.ll_item);
        LinearLayout llDeafult = view.findViewById(R.id.ll_default);
        ImageView ivDownload = view.findViewById(R.id.iv_download);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The id is stored as a string tag so the highlight checks here and in changeViewBg can
        // compare it with folderId turned into text; for folderId 7 and a folder with id 7, both
        // give "7" and the row is highlighted.
        tvTitle.setTag(folder.getId()+"");
        ImageView ivBtn = view.findViewById(R.id.btn_show);//展开按钮
       View vLine= view.findViewById(R.id.v_line);
        View vKong= view.findViewById(R.id.v_kong);

       if(folder.isRootMulu()){
           vLine.setVisibility(VISIBLE);

       }else{
           vLine.setVisibility(GONE);
       }
        if(folder.getChildren().size() > 0 ){
            ivBtn.setVisibility(VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the arrow's space in the row for folders without
            // children.
            ivBtn.setVisibility(INVISIBLE);
        }


        if((folderId+"").equals(tvTitle.getTag().toString())){//选中
            tvTitle.setBackgroundResource(R.drawable.btn_zsk_kong);
            tvTitle.setTextColor(Color.WHITE);
        }else{
            tvTitle.setBackgroundResource(0);
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }
        tvTitle.setText(folder.getName());

        ivDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.download(folder.getId());
            }
        });

        llDeafult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Leaf folders report their id through turn. Folders with children toggle the
                // expanded flag on the ZhishikuMulu and either fill or empty the nested layout.
                // Collapsing removes everything and re-adds only llDeafult, so expanding again
                // inflates the children anew.
                if(folder.getChildren().size() == 0 ){
                    if(listener!=null){
                        listener.turn(folder.getId());
                    }
                }else{
                    if(folder.isZhankai()){
                        folder.setZhankai(false);
                        ivBtn.setImageResource(R.drawable.icon_close);
                        llItem.removeAllViews();
                        llItem.addView(llDeafult);


                    }else{
                        folder.setZhankai(true);
                        ivBtn.setImageResource(R.drawable.icon_show);
                        // The folderId passed down is the one this layout holds at the moment of
                        // the tap, so newly shown children pick up the current highlight.
                        llItem.addViews(folder.getChildren(),listener,folderId);

                    }
                }


            }
        });


        addView(view);
    }

    public void changeViewBg(int id){
        folderId=id;
        //pai把linlayout 的所有item都检查一遍  给选中的id加上背景色
        for(int i=0;i<this.getChildCount();i++){

            LinearLayout vv=(LinearLayout)this.getChildAt(i);


            KnowLinlayout itemView=vv.findViewById(R.id.ll_item);

            TextView v_title=vv.findViewById(R.id.tv_title);
            if((id+"").equals(v_title.getTag().toString())){//选中
                v_title.setBackgroundResource(R.drawable.btn_zsk_kong);
                v_title.setTextColor(Color.WHITE);
            }else{
                v_title.setBackgroundResource(0);
                v_title.setTextColor(Color.parseColor("#000000"));
            }


            if(itemView !=null){
                itemView.folderId=id;
                // Index 0 of a nested layout is the row itself, so the loop starts at 1 and
                // recurses into each expanded child item's own nested layout.
                if(itemView.getChildCount() > 1){
                    for(int j=1;j<itemView.getChildCount();j++){

                        LinearLayout cvv=(LinearLayout)itemView.getChildAt(j);
                        KnowLinlayout citemView=cvv.findViewById(R.id.ll_item);


                        citemView.changeViewBg(id);


                    }
                }
            }
        }
    }






}
