/*
 * Shows MailDeModel entries as single text chips. A chip is filled with white text when the model
 * is selected and outlined with grey text when not. Taps are reported to a SelectListen with the
 * row position. Selection state lives in the models, so the look changes only when the models
 * change and the adapter redraws.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.MailDeModel;

import java.util.List;

public class MailDeAdatper extends BaseAdapter {
    private Context context;
    private List<MailDeModel> modelList;
    private SelectListen listen;

    public MailDeAdatper(Context context, List<MailDeModel> modelList, SelectListen listen) {
        this.context = context;
        this.modelList = modelList;
        this.listen = listen;
    }

    /**
     * Receives the tapped position. The adapter itself never changes isSelect.
     */
    public interface SelectListen{
        void select(int position);
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mailde_item,null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_text);

        MailDeModel model = modelList.get(position);

        // Both branches set the background and the text colour, so a recycled chip never keeps
        // another row's selection look.
        if (model.isSelect()){
            tv_name.setBackground(context.getResources().getDrawable(R.drawable.btn_sign));
            tv_name.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            tv_name.setBackground(context.getResources().getDrawable(R.drawable.btn_sign_kong));
            tv_name.setTextColor(Color.parseColor("#707070"));
        }
        tv_name.setText(""+model.getName());
        // A new listener replaces the old one on each bind, so a recycled view reports its current
        // position rather than the one it first showed.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen.select(position);
            }
        });

        return convertView;
    }
}
