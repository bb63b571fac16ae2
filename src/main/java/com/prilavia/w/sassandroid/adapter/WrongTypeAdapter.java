/*
 * Shows one row per WrongType, with its title, its HTML-rendered content and an action label, and
 * opens another screen when the row is tapped. The isPractice flag, fixed at construction, decides
 * both the label and the target: WrongPracticeActivity when true and WrongShowActivity otherwise,
 * each given the type's id as the questionTypeId extra. A type whose content is the empty string
 * is shown with its content hidden and the row disabled.
 */
package com.prilavia.w.sassandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.WrongPracticeActivity;
import com.prilavia.w.sassandroid.WrongShowActivity;
import com.prilavia.w.sassandroid.mode.WrongType;

import java.util.List;

public class WrongTypeAdapter extends BaseAdapter {
    private Context context;
    private List<WrongType> questionTypes;
    /**
     * Set once per adapter, so every row uses the same mode.
     */
    private boolean isPractice;

    public WrongTypeAdapter(Context context, List<WrongType> questionTypes, boolean isPractice) {
        this.context = context;
        this.questionTypes = questionTypes;
        this.isPractice = isPractice;
    }

    @Override
    public int getCount() {
        return questionTypes.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_wrongtype_item, null);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvContent = (TextView) view.findViewById(R.id.content);
        TextView btnPractice = (TextView) view.findViewById(R.id.btn_practice);
        tvTitle.setText(questionTypes.get(position).getTitle() + "");
        tvContent.setText(Html.fromHtml(questionTypes.get(position).getContent() + ""));
        if (isPractice) {
            btnPractice.setText("去练习");
        } else {
            btnPractice.setText("去查看");
        }
        // Only the exact empty string takes this branch. Both branches set visibility and the
        // enabled state, because a recycled row may still carry the opposite state from an earlier
        // item.
        if ("".equals(questionTypes.get(position).getContent())) {
            btnPractice.setText("无错题");
            tvContent.setVisibility(View.GONE);
            btnPractice.setEnabled(false);
            view.findViewById(R.id.rl_bg).setEnabled(false);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            btnPractice.setEnabled(true);
            view.findViewById(R.id.rl_bg).setEnabled(true);
        }

        // A new listener is attached on each bind. Because position is final, the listener reads
        // the item this view was bound to. While rl_bg is disabled for an empty type, taps on it
        // do not reach this listener.
        view.findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPractice){
                    Intent intent = new Intent(context, WrongPracticeActivity.class);
                    intent.putExtra("questionTypeId", questionTypes.get(position).getId());
                    context.startActivity(intent);
                    Activity activity = (Activity) context;
                }else {
                    Intent intent = new Intent(context, WrongShowActivity.class);
                    intent.putExtra("questionTypeId", questionTypes.get(position).getId());
                    context.startActivity(intent);
                    Activity activity = (Activity) context;
                }
            }
        });
        return view;
    }
}
