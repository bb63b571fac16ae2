/*
 * Shows QuestionType entries in adapter_questiontype_item rows, each with a title, an optional
 * content line and an action label, and handles taps on the row. A tap on a parent entry replaces
 * the contents of the adapter's list with that entry's children, one level down in the same list.
 * A tap on any other entry starts an activity chosen by the constructor's from value, usually
 * passing the entry's id. isErji holds whether the entry last bound or tapped was below the top
 * level.
 */
package com.prilavia.w.sassandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.DoubleActivity;
import com.prilavia.w.sassandroid.ManyActivity;
import com.prilavia.w.sassandroid.PersonExamActivity;
import com.prilavia.w.sassandroid.PracticeActivity;
import com.prilavia.w.sassandroid.QuestionTypeActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.WrongTypeActivity;
import com.prilavia.w.sassandroid.XuexiPaihangActivity;
import com.prilavia.w.sassandroid.mode.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionType> questionTypes;
    /**
     * Selects what a tap on a non-parent entry opens: 1, 2, 3, 4, 7, 8 and 9 each start an
     * activity, and any other value does nothing.
     */
    private int from;


    public QuestionTypeAdapter(Context context, List<QuestionType> questionTypes, int from) {
        this.context = context;
        this.questionTypes = questionTypes;
        this.from = from;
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_questiontype_item, null);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvContent = (TextView) view.findViewById(R.id.content);
        TextView tvPractice = (TextView) view.findViewById(R.id.btn_practice);

        // Label priority: a parent entry gets "开始学习", then a biaoqian entry or one titled "错题清单"
        // gets "去查看", and every other entry gets "去练习".
        if (questionTypes.get(position).isParent()) {
            tvPractice.setText("开始学习");
        } else if (questionTypes.get(position).isBiaoqian()) {
            tvPractice.setText("去查看");
        } else if ("错题清单".equals(questionTypes.get(position).getTitle())) {
            tvPractice.setText("去查看");
        } else {
            tvPractice.setText("去练习");
        }
        tvTitle.setText(questionTypes.get(position).getTitle() + "");

        // Empty or null content is cleared and hidden, so a recycled row does not keep the
        // previous row's content line.
        if (TextUtils.isEmpty(questionTypes.get(position).getContent())) {
            tvContent.setText("");
            tvContent.setVisibility(View.GONE);
        }else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(questionTypes.get(position).getContent()+"");
        }


        // This runs for every row bound, so isErji ends up reflecting whichever row was bound
        // last, not the list as a whole.
        if (questionTypes.get(position).isParent()) {
            setErji(false);
        } else {
            setErji(true);
        }

        // A new listener is set on each bind and captures this call's position, so a recycled view
        // always acts on the row it currently shows.
        view.findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionTypes.get(position).isParent()) {
                    // The children are copied out before questionTypes is cleared, and then added
                    // back into that same list; because it is the caller's list, the caller sees
                    // the children too. A parent with no children leaves the list empty.
                    List<QuestionType> questionTypesTemp = new ArrayList();
                    for (QuestionType questionType : questionTypes.get(position).getChildren()) {
                        questionTypesTemp.add(questionType);
                    }
                    questionTypes.clear();
                    questionTypes.addAll(questionTypesTemp);
                    // Rebinds the visible rows from the replaced list, and the flag then marks the
                    // list as being below the top level.
                    notifyDataSetChanged();
                    setErji(true);
                } else {
                    switch (from) {
                        case 1:
                            Intent intent1 = new Intent(context, PracticeActivity.class);
                            intent1.putExtra("questionTypeId", questionTypes.get(position).getId());
                            context.startActivity(intent1);
                            Activity activity1 = (Activity) context;
                            break;
                        case 2:
                            Intent intent2 = new Intent(context, PersonExamActivity.class);
                            intent2.putExtra("questionTypeId", questionTypes.get(position).getId());
                            context.startActivity(intent2);
                            Activity activity2 = (Activity) context;
                            break;
                        case 3:
                            Intent intent3 = new Intent(context, DoubleActivity.class);
                            intent3.putExtra("questionTypeId", questionTypes.get(position).getId());
                            // Modes 3 and 4 also pass the entry's getQuestionTypes value under
                            // "questionTypes".
                            intent3.putExtra("questionTypes", questionTypes.get(position).getQuestionTypes());
                            context.startActivity(intent3);
                            Activity activity3 = (Activity) context;
                            break;
                        case 4:
                            Intent intent4 = new Intent(context, ManyActivity.class);
                            intent4.putExtra("questionTypeId", questionTypes.get(position).getId());
                            intent4.putExtra("questionTypes", questionTypes.get(position).getQuestionTypes());
                            context.startActivity(intent4);
                            Activity activity4 = (Activity) context;
                            break;
                        case 7:
                            // In mode 7 only the first two rows react: row 0 opens
                            // WrongTypeActivity with isPractice false, and row 1 opens it with
                            // isPractice true.
                            if (position == 0) {
                                //跳转查看清单
                                Intent intent7 = new Intent(context, WrongTypeActivity.class);
                                intent7.putExtra("isPractice", false);
                                context.startActivity(intent7);
                                Activity activity7 = (Activity) context;
                            } else if (position == 1) {
                                //跳转至练习
                                Intent intent7 = new Intent(context, WrongTypeActivity.class);
                                intent7.putExtra("isPractice", true);
                                context.startActivity(intent7);
                                Activity activity7 = (Activity) context;
                            }
                            break;
                        case 8:
                            Intent intent8 = new Intent(context, XuexiPaihangActivity.class);
                            // Mode 8 sends the entry's id under the key "tagId" instead of
                            // "questionTypeId".
                            intent8.putExtra("tagId", questionTypes.get(position).getId());
                            context.startActivity(intent8);
                            break;
                        case 9:
                            // In mode 9 only the entry with id 1 reacts, opening
                            // QuestionTypeActivity again with from set to 1; taps on other ids do
                            // nothing.
                            if(questionTypes.get(position).getId()==1){
                                Intent intent9=new Intent(context,QuestionTypeActivity.class);
                                intent9.putExtra("from",1);
                                context.startActivity(intent9);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        return view;
    }

    public void setErji(boolean erji) {
        isErji = erji;
    }

    public boolean isErji() {
        return isErji;
    }

    /**
     * Starts false and is set again by every bind and every parent tap.
     */
    boolean isErji = false;


}
