/*
 * Lists review entries with photo, name, phone, 入职时间 date and two action buttons, in a mode fixed
 * at construction. With isYes true, the buttons read edit (编辑) and delete (删除) and the face-entry
 * status is shown. Otherwise they read approve (通过) and reject (驳回) and the position text is
 * shown. Taps go by row position to two separate changLisener callbacks: yes for the first button
 * and no for the second. Rows whose model isFirst returns true also show a header and divider
 * carrying the position text.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ShenheModel;
import com.prilavia.w.sassandroid.util.MyImageLoader;
import com.prilavia.w.sassandroid.view.CircleImageView;

import java.util.List;

public class ExamShenheAdapter extends BaseAdapter {
    Context context;
    List<ShenheModel> modelList;
    /**
     * Receives the position of a row whose first button is tapped, while noListener receives taps
     * on the second. Neither is null-checked before the call.
     */
    ExamShenheAdapter.changLisener yesListner;
	ExamShenheAdapter.changLisener noListener;
    boolean isYes;
    MyImageLoader imageLoader;
    public ExamShenheAdapter(Context context,List<ShenheModel> modelList,
                             ExamShenheAdapter.changLisener yesListner,ExamShenheAdapter.changLisener noListener,
                             boolean isYes){
        this.context=context;
        this.modelList=modelList;
		this.yesListner=yesListner;
		this.noListener=noListener;
        this.isYes=isYes;
        imageLoader=new MyImageLoader(context, R.drawable.normal_head);
    }
    @Override
    public int getCount() {
        return modelList.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_exam_shenhe_item,null);
        }
        final ShenheModel model=modelList.get(i);
        CircleImageView iv_photo= (CircleImageView) view.findViewById(R.id.iv_photo);
        RelativeLayout ll_tou= (RelativeLayout) view.findViewById(R.id.ll_tou);
        View v_line=view.findViewById(R.id.v_line);
        TextView tv_zhiwei= (TextView) view.findViewById(R.id.tv_zhiwei);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        TextView tv_phone= (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_face= (TextView) view.findViewById(R.id.tv_face);
        final Button btn_yes= (Button) view.findViewById(R.id.btn_yes);
        final Button btn_no= (Button) view.findViewById(R.id.btn_no);
        TextView tv_ruzhi= (TextView) view.findViewById(R.id.tv_ruzhi);
        imageLoader.displayImage(model.getPhoto(),iv_photo);
        tv_name.setText(""+model.getName());
        tv_phone.setText("手机号: "+model.getPhone());
        tv_ruzhi.setText("入职时间: "+model.getRuzhi());
        // Header and divider are shown or hidden on every bind because rows are recycled. Only
        // isFirst rows set the header text; other rows keep it hidden with whatever text it last
        // had.
        if(model.isFirst()){
            ll_tou.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
            tv_zhiwei.setText(""+model.getZhiwei());
        }else {
            ll_tou.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }
        // The same two buttons serve both modes. Only their labels and the tv_face text change,
        // and the listeners stay the same.
        if(isYes){
            btn_yes.setText("编辑");
            btn_no.setText("删除");
            tv_face.setText("是否录入人脸: "+model.getIsFace());
        }else {
            btn_yes.setText("通过");
            btn_no.setText("驳回");
            tv_face.setText(""+model.getZhiwei());
        }
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesListner.select(i);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noListener.select(i);
            }
        });
        return view;
    }

	/**
	 * One callback shape serves both buttons. It receives the row position, so the receiver reads
	 * the model from its own list.
	 */
	public interface changLisener{
		 void select(int i);
	}
}
