/*
 * Shows a question's answer options as tappable buttons, keeps the chosen ones in selects (keys
 * are option indices as strings, such as "0"), and grades them against rights, the list of correct
 * indices. addOption(String[], List) must run first: it sets rights, sets single or multiple
 * choice from how many answers are correct, and clears the selection. Clicks act in one of three
 * modes. In exam mode they toggle highlights. In non-exam multiple choice they toggle selection.
 * In non-exam single choice they grade at once through changeFinal and submitMany. Results reach
 * the host through viewListener, which must be set before any grading call.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QOpitionView extends LinearLayout {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The clickable background of each option, in the order added, so a list position equals the
     * option index stored in selects and rights.
     */
    private List<View> views = new ArrayList<>();

    private Map<String, Integer> selects = new HashMap<>();

    /**
     * True when more than one index is correct; set only by addOption(String[], List).
     */
    private boolean isMany;

    private boolean isExam;

    private boolean timeEnd;

    List<Integer> rights = null;

    public QOpitionView(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);


    }

    public QOpitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not clear selects or rights; addOption(String[], List) resets those.
     */
    public void removeViews() {
        removeAllViews();
        views.clear();
    }

    public interface ViewListener {
        void listen(final Map<String, Integer> selects, final boolean checkSuccess, final boolean is_many);
    }

    public ViewListener viewListener;


    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public  void setExam(boolean flag){
        this.isExam = flag;
    }

    public void  setTimeEnd(boolean flag){
        this.timeEnd = flag;

    }


    public void addOption(String options) {
        final View root = inflater.inflate(R.layout.view_question_option, null);
        final AudioButton ll_bg = (AudioButton) root.findViewById(R.id.ll_bg);
        TextView tv_option = (TextView) root.findViewById(R.id.tv_option);
        tv_option.setText(options);
        // Taken before the add, so it is the position this option's button will have in views.
        final int index = views.size();

        addView(root);
        views.add(ll_bg);
        ll_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once timeEnd is set, exam taps only show a toast and change nothing.
                if(isExam){
                    if(timeEnd){
                        ToastUtil.showToast(mContext,"作答时间已过，请点击下一题");
                        return;
                    }
                    // Exam mode, first tap on an option: it is selected. For single choice, every
                    // other option is repainted as normal and selects is reduced to this one
                    // index. A tap on an option that is already selected deselects it.
                    if(selects.get("" + index) == null){
                        selects.put("" + index, 1);
                        if(!isMany){
                            for(int i = 0;i < views.size();i++){
                                View view = views.get(i);
                                if(i != index){
                                    view.setBackgroundResource(R.drawable.btn_answer_normal);
                                    ((TextView)view.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#979797"));
                                }else{
                                    views.get(index).setBackgroundResource(R.drawable.btn_answer_right);
                                    ((TextView) views.get(index).findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#ffffff"));
                                }
                            }
                            selects.clear();
                            selects.put(""+index,1);
                        }else{
                            selects.put(""+index,1);
                            views.get(index).setBackgroundResource(R.drawable.btn_answer_right);
                            ((TextView) views.get(index).findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#ffffff"));

                        }
                        maxAnimation(v);
                    }else{
                        selects.remove("" + index);
                        views.get(index).setBackgroundResource(R.drawable.btn_answer_normal);
                        ((TextView) views.get(index).findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#979797"));
                    }
                } else if (isMany) {
                    if (selects.get("" + index) == null) {
                        selects.put("" + index, 1);
                        views.get(index).setBackgroundResource(R.drawable.btn_answer_select);
                        ((TextView) views.get(index).findViewById(R.id.tv_option))
                                .setTextColor(Color.parseColor("#1EDB9C"));

                    } else {
                        selects.remove("" + index);
                        views.get(index).setBackgroundResource(R.drawable.btn_answer_normal);
                        ((TextView) views.get(index).findViewById(R.id.tv_option))
                                .setTextColor(Color.parseColor("#979797"));



                    }
                } else {
                    // Non-exam single choice: the tap itself is the answer. changeFinal grades it
                    // and disables every button, so no further tap can land.
                    selects.put("" + index, 1);
                    submitMany(changeFinal(selects));
                }
            }
        });
    }

    /**
     * Grades without repainting and reports to the listener. It returns false only when nothing is
     * selected. When time has ended it returns true at once without calling the listener.
     */
    public boolean getSubmit(boolean timeEnd) {

        if(timeEnd){
            return true;
        }


        if (selects == null || selects.size() == 0) {
            return false;
        }
        boolean flag = false;

        // Correct means the selection and rights have the same size and every right index is
        // selected. With rights [0,2], {"0","2"} passes, {"0","1"} fails on "2", and {"0","1","2"}
        // fails on size.
        if(rights.size()==selects.size()){
            boolean tempFlag = true;
            for(Integer integer :rights){
                if(selects.get(""+integer)==null){
                    tempFlag=false;
                    break;
                }
            }
            flag = tempFlag;
        }


        viewListener.listen(selects, flag, isMany);
        return  true;

    }

    public boolean isAnswer(){
        return selects.size()>0;
    }

    /**
     * For multiple choice, success is ignored and the current selection is graded again with
     * changeFinal, which also repaints the options; for single choice, success is passed on
     * unchanged.
     */
    public void submitMany(boolean success) {
        boolean flag;
        if (isMany) {
            flag = changeFinal(selects);
        } else {
            flag = success;
        }
        viewListener.listen(selects, flag, isMany);
    }

    public void addOption(String[] options, List<Integer> rights) {
        if (options == null) {
            return;
        }

        // An empty or single-entry rights list means single choice.
        if(rights.size()>1){
            isMany = true;
        }else{
            isMany =false;
        }
        timeEnd = false;

        this.rights = rights;


        selects.clear();

        for (String string : options) {
            addOption(string);
        }
    }

    /**
     * Accepts either an underscore-separated index string such as "0_2" or a selection map, and
     * grades it. A null map, an empty map or an empty string shows a toast and returns false
     * without repainting. After grading, all buttons are disabled. They are painted normal if
     * correct and as wrong if not, and then each correct index is painted as right.
     */
    public boolean changeFinal(Object o) {
        boolean flag = false;
        if (o instanceof String) {
            String result = (String) o;
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToast(mContext, "请进行答题");
                return false;
            }
            String[] show = result.split("_");
            for (int i = 0; i < show.length; i++) {
                selects.put(show[i], 1);
            }
        } else {
            // This local map shadows the field only inside this branch; from the size check
            // onward, selects again means the field, which now holds the same map.
            Map<String, Integer> selects = (Map<String, Integer>) o;
            if (selects == null) {
                ToastUtil.showToast(mContext, "请进行答题");
                return false;
            }
            if (selects.size() > 0) {
                this.selects = selects;
            } else {
                ToastUtil.showToast(mContext, "请进行答题");
                return false;
            }
        }

        if(rights.size()==selects.size()){
            boolean tempFlag = true;
            for(Integer integer :rights){
                if(selects.get(""+integer)==null){
                    tempFlag=false;
                    break;
                }
            }
            flag = tempFlag;
        }

        if(flag){
            for(View view:views){
                view.setBackgroundResource(R.drawable.btn_answer_normal);
                ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#979797"));
                view.setEnabled(false);
            }
        }else{
            for(View view:views){
                view.setBackgroundResource(R.drawable.btn_answer_wrong);
                ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#ffffff"));
                view.setEnabled(false);
            }
        }

        // Every index in rights must be a valid position in views, or get throws.
        for(Integer index:rights){
            AudioButton audioButton = (AudioButton) views.get(index);
            ((TextView)audioButton.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#ffffff"));
            audioButton.setBackgroundResource(R.drawable.btn_answer_right);
        }

        return flag;
    }

    /**
     * Shows an earlier answer without grading it. Every option is disabled and painted normal, and
     * then each selected index is painted in the wrong-selected style. A null or empty map returns
     * with nothing changed. Each key must parse as an index within views.
     */
    public void changeResult(Object o) {

        if (o instanceof String) {
            String result = (String) o;
            String[] show = result.split("_");
            for (int i = 0; i < show.length; i++) {
                selects.put(show[i], 1);
            }
        } else {
            Map<String, Integer> selects = (Map<String, Integer>) o;
            if (selects == null) {
                return;
            }
            if (selects.size() > 0) {
                this.selects = selects;
            } else {
                return;
            }
        }

        for(View view:views){
            view.setBackgroundResource(R.drawable.btn_answer_normal);
            ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#979797"));
            view.setEnabled(false);
        }

        for(String string:selects.keySet()){
            int index = Integer.parseInt(string);
            View view = views.get(index);
            view.setBackgroundResource(R.drawable.btn_answer_wrong_select);
            ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#FA7373"));
            view.setEnabled(false);
        }
    }

    public void changeEnable(boolean enabled){
        for(View view:views){
            view.setEnabled(enabled);
        }
    }


    /**
     * Briefly grows the view to 105% width and 110% height around its centre over 250 ms;
     * fillAfter false lets it snap back to normal size.
     */
    public void maxAnimation(View view) {
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(250);
        sa.setFillAfter(false);
        sa.setRepeatCount(0);
        view.startAnimation(sa);
    }

}
