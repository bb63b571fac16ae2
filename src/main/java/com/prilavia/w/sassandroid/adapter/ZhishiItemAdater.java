/*
 * Renders one row per FolderTreeList: a header with the folder name, a grid of the folder's child
 * folders, an optional second grid of the selected child's children, and a stacked list of
 * ZhishiInfo entries below. Folder selection is not changed here. Grid clicks go to the outer
 * ZhishiGridLisener with the row position and a grid level of 1 or 2, and that listener updates
 * getSelect or getSelect2 and redraws. Like, download and share clicks go to ZhishiDownListner
 * with the row's current selection indices. The last entry carries a link that opens
 * ZhishiMoreActivity for the row's folder id.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ZhishiMoreActivity;
import com.prilavia.w.sassandroid.fragment.ziliaoku.ZhishiDownListner;
import com.prilavia.w.sassandroid.mode.FodlerTree;
import com.prilavia.w.sassandroid.mode.FolderTreeList;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.view.NoScrollGridView;

import java.util.List;

public class ZhishiItemAdater extends BaseAdapter {
    private Context context;
    /**
     * Rows backing the list. The click handlers in getView read getSelect and getSelect2 from
     * these objects again when clicked, so they see the selection stored at click time, not at
     * bind time.
     */
    private List<FolderTreeList> zhishiInfos;
    /**
     * Receives row-level events: the header click with the parsed folder id, the tip icon, and
     * folder-grid selection changes tagged with the row position.
     */
    private ZhishiGridAdapter.ZhishiGridLisener lisener;
    /**
     * Receives per-entry actions (like, download, share, open), together with the row position and
     * selection indices.
     */
    ZhishiDownListner zhiListner;

    public ZhishiItemAdater(Context context, List<FolderTreeList> zhishiInfos, ZhishiGridAdapter.ZhishiGridLisener lisener, ZhishiDownListner zhiListner) {
        this.context = context;
        this.zhishiInfos = zhishiInfos;
        this.lisener = lisener;
        this.zhiListner=zhiListner;
    }

    @Override
    public int getCount() {
        return zhishiInfos.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.adater_zhishi_item_new2,null);
        }
        TextView tvMail=convertView.findViewById(R.id.tv_name);
        LinearLayout ll_mail=convertView.findViewById(R.id.ll_mail);
        NoScrollGridView gridView=convertView.findViewById(R.id.grid_folder1);
        NoScrollGridView gridViewSelect=convertView.findViewById(R.id.grid_folder2);
        LinearLayout llItem=convertView.findViewById(R.id.ll_item);
        ImageView ivTip=convertView.findViewById(R.id.iv_tip);
        final FolderTreeList item = zhishiInfos.get(position);
        tvMail.setText(""+item.getFodlerTree().getName());
        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurentId returns a string, which is parsed to int before it is passed to
                // downMail.
                int selectId=Integer.parseInt(zhishiInfos.get(position).getCurentId());
                lisener.downMail(selectId);
            }
        });
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisener.showTip();
            }
        });
        // levelType records how deep the visible folder tree goes for this row: 0 when the folder
        // has no children, 1 when only the first grid has items, 2 when the selected child also
        // has children. For example, 3 children with select 1, where child 1 holds 2 folders,
        // gives 2. With select 5 the second grid is hidden and the level stays 1.
        int levelType=0;
        if(item.getFodlerTree().getChildren().size()>0){
            levelType=1;
        }
        // The first grid lists the folder's children with getSelect as its highlighted index. Its
        // changeSelect is re-tagged with this row's position and level 1; only select1 and select2
        // from the inner callback are kept.
        gridView.setAdapter(new ZhishiGridAdapter(context, item.getFodlerTree().getChildren(), 0, true,zhishiInfos.get(position).getSelect(), new ZhishiGridAdapter.ZhishiGridLisener() {
            @Override
            public void changeSelect(int type1, int select1,int type2, int select2) {
                lisener.changeSelect(position, select1,1,select2);
            }

            @Override
            public void downMail(int selectId) {

            }

            @Override
            public void showTip() {

            }
        }));
        // The second grid is shown only when getSelect points at an existing child. An index at or
        // past the child count hides it, and levelType then stays at 0 or 1.
        if(item.getFodlerTree().getChildren().size()>zhishiInfos.get(position).getSelect()){
            gridViewSelect.setVisibility(View.VISIBLE);
            FodlerTree fodlerTree=item.getFodlerTree().getChildren().get(zhishiInfos.get(position).getSelect());
            if(fodlerTree.getChildren().size()>0){
                levelType=2;
            }
            // getSelect goes in as this grid's third argument and getSelect2 as its highlighted
            // index. Its selection changes are forwarded as level 2.
            gridViewSelect.setAdapter(new ZhishiGridAdapter(context, fodlerTree.getChildren(), zhishiInfos.get(position).getSelect(), false,zhishiInfos.get(position).getSelect2(), new ZhishiGridAdapter.ZhishiGridLisener() {
                @Override
                public void changeSelect(int type1, int select1,int type2, int select2) {
                    lisener.changeSelect(position, select1,2,select2);
                }

                @Override
                public void downMail(int selectId) {

                }

                @Override
                public void showTip() {

                }
            }));
        }
        else{
            gridViewSelect.setVisibility(View.GONE);
        }
        // llItem may belong to a recycled row, so it is cleared first. Without this, entries from
        // earlier bindings would pile up under the new ones.
        llItem.removeAllViews();

        if(item.getZhishiInfos().size()>0){
            for (int i=0;i<item.getZhishiInfos().size();i++){
                View itemView=LayoutInflater.from(context).inflate(R.layout.adater_zhishi_item_new,null);
                llItem.addView(itemView);
                RelativeLayout rlAll=(RelativeLayout)itemView.findViewById(R.id.rl_all);
                ImageView tv_type=(ImageView) itemView.findViewById(R.id.iv_thumb);
                TextView tv_name=(TextView)itemView.findViewById(R.id.tv_name);
                TextView tv_time=(TextView)itemView.findViewById(R.id.tv_time);
                TextView tv_label=(TextView)itemView.findViewById(R.id.tv_lable);
                TextView tv_zan=(TextView)itemView.findViewById(R.id.tv_zan);
                TextView tv_xiazai=(TextView)itemView.findViewById(R.id.tv_xiazai);
                TextView tv_fenxiang=(TextView)itemView.findViewById(R.id.tv_fenxiang);
                ImageView iv_zan=(ImageView)itemView.findViewById(R.id.iv_zan);
                LinearLayout ll_gengduo=(LinearLayout)itemView.findViewById(R.id.ll_gengduo);
                LinearLayout ll_zan=(LinearLayout)itemView.findViewById(R.id.ll_zan);
                LinearLayout ll_xiazai=(LinearLayout)itemView.findViewById(R.id.ll_xiazai);
                LinearLayout ll_fenxiang=(LinearLayout)itemView.findViewById(R.id.ll_fenxiang);
                ZhishiInfo zhishiInfo =item.getZhishiInfos().get(i);
                // Anonymous listeners can capture only effectively final locals, so the level
                // reached above is copied here for the click handlers.
                final int finalLevelType = levelType;
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectId1;
                        int selectId2;
                        // At level 1 both indices are getSelect. At any other level, selectId1 is
                        // getSelect2 and selectId2 is getSelect. They are passed as (row,
                        // selectId2, level, selectId1, 1), the same argument order the download
                        // and share handlers use.
                        if(finalLevelType ==1){
                            selectId1=zhishiInfos.get(position).getSelect();
                            selectId2=zhishiInfos.get(position).getSelect();
                        }
                        else{
                            selectId1=zhishiInfos.get(position).getSelect2();
                            selectId2=zhishiInfos.get(position).getSelect();
                        }
                        zhiListner.zan(zhishiInfo,position,selectId2, finalLevelType,selectId1,1);
                    }
                });
                ll_xiazai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectId1;
                        int selectId2;
                        if(finalLevelType ==1){
                            selectId1=zhishiInfos.get(position).getSelect();
                            selectId2=zhishiInfos.get(position).getSelect();
                        }
                        else{
                            selectId1=zhishiInfos.get(position).getSelect2();
                            selectId2=zhishiInfos.get(position).getSelect();
                        }
                        zhiListner.download(zhishiInfo,position,selectId2, finalLevelType,selectId1,1);
                    }
                });
                ll_fenxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectId1;
                        int selectId2;
                        if(finalLevelType ==1){
                            selectId1=zhishiInfos.get(position).getSelect();
                            selectId2=zhishiInfos.get(position).getSelect();
                        }
                        else{
                            selectId1=zhishiInfos.get(position).getSelect2();
                            selectId2=zhishiInfos.get(position).getSelect();
                        }
                        zhiListner.share(zhishiInfo,position,selectId2, finalLevelType,selectId1,1);
                    }
                });
                rlAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zhiListner.playWord(zhishiInfo);
                    }
                });
                // Sets a placeholder drawable by word type: 1 gives bg_video, 2 gives bg_audio,
                // and any other value gives bg_file.
                switch (zhishiInfo.getWordType()){
                    case 1:
                        tv_type.setImageResource(R.drawable.bg_video);
                        break;
                    case 2:
                        tv_type.setImageResource(R.drawable.bg_audio);
                        break;
                    case 3:
                        tv_type.setImageResource(R.drawable.bg_file);
                        break;
                    case 4:
                        tv_type.setImageResource(R.drawable.bg_file);
                        break;
                    default:
                        tv_type.setImageResource(R.drawable.bg_file);;
                }
                // A non-empty cover URL replaces the placeholder through ImageLoaderUtils. A null
                // or empty one keeps the type drawable.
                if(zhishiInfo.getFengmian()!=null&&!"".equals(zhishiInfo.getFengmian())){
                    ImageLoaderUtils.getInstance(context).displayImage(zhishiInfo.getFengmian(),tv_type);
                }

                tv_name.setText(""+zhishiInfo.getName());
                tv_time.setText(""+zhishiInfo.getTime());
                // A null or empty label is hidden, so it takes no space in the entry.
                if(zhishiInfo.getLabel()!=null&&!"".equals(zhishiInfo.getLabel())){
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setText(""+zhishiInfo.getLabel());
                }
                else{
                    tv_label.setVisibility(View.GONE);
                }
                tv_zan.setText(""+zhishiInfo.getZanNum());
                tv_xiazai.setText(""+zhishiInfo.getXiazaiNum());
                tv_fenxiang.setText(""+zhishiInfo.getFenxiangNum());
                if(zhishiInfo.isZan()){
                    iv_zan.setImageResource(R.drawable.i_yidianzhan);
                }
                else{
                    iv_zan.setImageResource(R.drawable.i_dianzan);
                }
                // Only the last entry of the row shows the link to the full list; every other
                // entry hides it.
                if(i==item.getZhishiInfos().size()-1){
                    ll_gengduo.setVisibility(View.VISIBLE);
                    final int finalLevelType1 = levelType;
                    ll_gengduo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(context, ZhishiMoreActivity.class);
                            String title;
                            // Sets the title for the more screen. At level 1 with a valid
                            // getSelect, it is the selected child's name. At level 2, it is the
                            // grandchild at getSelect2 under the child at getSelect. Otherwise it
                            // is the top folder's name. For example, level 1 with select 0 gives
                            // the first child's name.
                            if(finalLevelType1 == 1 && zhishiInfos.get(position).getSelect() < zhishiInfos.get(position).getFodlerTree().getChildren().size()){
                                int select = zhishiInfos.get(position).getSelect();
                                title=zhishiInfos.get(position).getFodlerTree().getChildren().get(select).getName();
                            }
                            else if(finalLevelType1 ==2){
                                int select1=zhishiInfos.get(position).getSelect2();
                                int select2=zhishiInfos.get(position).getSelect();
                                title=zhishiInfos.get(position).getFodlerTree().getChildren().get(select2).getChildren().get(select1).getName();
                            }
                            else{
                                title=zhishiInfos.get(position).getFodlerTree().getName();
                            }
                            // The activity also receives a fixed from value of 0 and a URL built
                            // from the current user's enterprise id, this row's getCurentId and
                            // the user id from MyApplication.userInfoDetail.
                            intent.putExtra("title",title);
                            intent.putExtra("from",0);
                            intent.putExtra("url","http://203.0.113.10/phone/learn/materials/queryLearningMaterialsMore?enterpriseId="+MyApplication.userInfoDetail.getIdEnterprise()+"&typeId="+zhishiInfos.get(position).getCurentId()+"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser());
                            context.startActivity(intent);
                        }
                    });
                }
                else{
                    ll_gengduo.setVisibility(View.GONE);
                }
            }
        }
        else{
            // With no entries, an empty-state layout fills llItem instead.
            View itemViewNo=LayoutInflater.from(context).inflate(R.layout.adater_zhishi_item_no,null);
            llItem.addView(itemViewNo);
        }
        return convertView;
    }
}
