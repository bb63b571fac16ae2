/*
 * Shows a quiz question's answers as a list of tappable option buttons and paints them right,
 * wrong or normal once an answer is judged. Options are added one at a time, and each option's
 * clickable background view is kept in views at the position that matches its click index. In
 * single-choice mode a tap is handed to viewListener, whose owner then calls one of the change
 * methods with the correct and chosen indexes. In multi-choice mode taps toggle entries in selects
 * until submitMany grades them. Each grading method ends by disabling all options, and
 * changeEnable can turn them back on.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.constants.AudioConstant;
import com.prilavia.w.sassandroid.util.TipHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionOpitionView extends LinearLayout {

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Holds each option's AudioButton (found by ll_bg), not the inflated row. A view's list
     * position equals its option index, and the grading methods cast entries back to AudioButton.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Read at click time, so it decides how a tap is handled even for options added earlier. Only
     * addOptionMany sets it.
     */
    private boolean isMany;
    /**
     * Keys are the picked option indexes. The value is always 1, so only whether a key is present
     * matters.
     */
    private Map<Integer, Integer> selects = new HashMap<>();

    public QuestionOpitionView(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public QuestionOpitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears the option views and starts a fresh set of picks; isMany keeps its value.
     */
    public void removeViews() {
        removeAllViews();
        views.clear();
        selects = new HashMap<>();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void addOption(String option) {
        // Inflated without a parent; the row is attached to this layout by addView below.
        View view = inflater.inflate(R.layout.view_question_option, null);
        AudioButton ab = (AudioButton) view.findViewById(R.id.ll_bg);
        TextView tv = (TextView) view.findViewById(R.id.tv_option);
        tv.setText(option);
        // Taken before views grows, so the first option gets 0 and the second gets 1. The click
        // listener captures this value.
        final int index = views.size();
        addView(view);
        views.add(ab);
        ab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single-choice mode viewListener must be set before the first tap, or this
                // call throws a NullPointerException.
                if (!isMany)
                    viewListener.listen(index);
                else changeMany(index);
            }
        });
    }

    /**
     * A null array adds nothing, and isMany keeps whatever value it already had.
     */
    public void addOption(String[] options) {
        if (options == null) return;
        for (String option : options) {
            addOption(option);
        }
    }

    /**
     * isMany is set before the null check, so even a null array switches the view to multi-choice.
     */
    public void addOptionMany(String[] options) {
        isMany = true;
        if (options == null) return;
        for (String option : options) {
            addOption(option);
        }
    }

    /**
     * Toggles index in selects and paints it selected or normal; every other option is repainted
     * selected or normal by its own pick.
     */
    public void changeMany(int index) {
        for (int i = 0; i < views.size(); i++) {
            if (i == index) {
                // A missing key means the option is not picked. For example, a first tap on option
                // 2 stores 2→1 and paints it selected; a second tap removes the key and paints it
                // normal.
                if (selects.get(i) == null) {
                    selects.put(i, 1);
                    views.get(i).setBackgroundResource(R.drawable.btn_answer_select);
                } else {
                    selects.remove(i);
                    views.get(i).setBackgroundResource(R.drawable.btn_answer_normal);
                }
            } else {
                views.get(i).setBackgroundResource(selects.get(i) == null
                        ? R.drawable.btn_answer_normal : R.drawable.btn_answer_select);
            }
        }
    }

    /**
     * The picks count as correct only when there are as many picks as correct indexes and every
     * correct index is picked. With trueIndexs [0,2], picks {0,2} pass, but picks {0,1} fail on
     * the missing 2. The returned map is the view's own selects. removeViews later swaps in a new
     * map, so a reference the caller holds keeps the old picks.
     */
    public Map<Integer, Integer> submitMany(List<Integer> trueIndexs) {
        boolean isTrue = false;
        if (trueIndexs.size() == selects.size()) {
            boolean allMatch = true;
            for (Integer index : trueIndexs) {
                if (selects.get(index) == null) {
                    allMatch = false;
                    break;
                }
            }
            isTrue = allMatch;
        }
        // A correct answer resets every option to normal and a wrong one paints all of them wrong,
        // with every option disabled. The loop below then repaints the correct options right, so
        // after a wrong answer each other option shows wrong, picked or not.
        if (isTrue) {
            for (View view : views) {
                view.setBackgroundResource(R.drawable.btn_answer_normal);
                view.setEnabled(false);
            }
        } else {
            for (View view : views) {
                view.setBackgroundResource(R.drawable.btn_answer_wrong);
                view.setEnabled(false);
            }
        }
        for (Integer index : trueIndexs) {
            // Each entry of trueIndexs must be a valid option index, or views.get throws.
            AudioButton ab = (AudioButton) views.get(index);
            ab.setBackgroundResource(R.drawable.btn_answer_right);
        }
        return selects;
    }

    /**
     * On a match, the option at that index turns right and plays ANSWER_RIGHT. Otherwise the view
     * at trueIndex is painted wrong (every view if trueIndex is -1), the view at selectedIndex is
     * painted right, and ANSWER_WRONG plays. For example, change(1, 3) paints option 1 wrong and
     * option 3 right.
     */
    public void change(int trueIndex, int selectedIndex) {
        boolean isTrue = trueIndex == selectedIndex;
        // Any exception in painting or audio, such as an out-of-range index, is caught here, so
        // the disable loop below still runs.
        try {
            if (isTrue) {
                AudioButton rightButton = (AudioButton) views.get(trueIndex);
                rightButton.setBackgroundResource(R.drawable.btn_answer_right);
                rightButton.playAudio(AudioConstant.ANSWER_RIGHT);
            } else {
                // With -1 every option is painted wrong first, and selectedIndex is then repainted
                // right over it.
                if (trueIndex != -1) {
                    ((AudioButton) views.get(trueIndex)).setBackgroundResource(R.drawable.btn_answer_wrong);
                } else {
                    for (View view : views)
                        view.setBackgroundResource(R.drawable.btn_answer_wrong);
                }
                AudioButton selectedButton = (AudioButton) views.get(selectedIndex);
                selectedButton.setBackgroundResource(R.drawable.btn_answer_right);
                selectedButton.playAudio(AudioConstant.ANSWER_WRONG);
            }
        } catch (Exception e) {

        }
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * Paints like change, without audio, and also turns the affected option text white. A match
     * gets a short scale pulse, and a mismatch with trueIndex other than -1 vibrates for 50 ms.
     * There is no try block, so an out-of-range index throws before the options are disabled.
     */
    public void changeNoAudio(int trueIndex, int selectedIndex) {
        boolean isTrue = trueIndex == selectedIndex;
        if (isTrue) {
            AudioButton rightButton = (AudioButton) views.get(trueIndex);
            rightButton.setBackgroundResource(R.drawable.btn_answer_right);
            ((TextView) views.get(trueIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
            maxAnimation(rightButton);
        } else {
            if (trueIndex != -1) {
                ((AudioButton) views.get(trueIndex)).setBackgroundResource(R.drawable.btn_answer_wrong);
                ((TextView) views.get(trueIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
                // mContext must be an Activity; a plain Context makes this cast throw
                // ClassCastException.
                TipHelp.Vibrate((Activity) mContext, 50L);
            } else {
                for (View view : views) {
                    view.setBackgroundResource(R.drawable.btn_answer_wrong);
                    ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
                }
            }
            AudioButton selectedButton = (AudioButton) views.get(selectedIndex);
            selectedButton.setBackgroundResource(R.drawable.btn_answer_right);
            ((TextView) views.get(selectedIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
        }
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * Same painting and scale pulse as changeNoAudio, without the vibration.
     */
    public void changeNoZhendong(int trueIndex, int selectedIndex) {
        boolean isTrue = trueIndex == selectedIndex;
        if (isTrue) {
            AudioButton rightButton = (AudioButton) views.get(trueIndex);
            rightButton.setBackgroundResource(R.drawable.btn_answer_right);
            ((TextView) views.get(trueIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
            maxAnimation(rightButton);
        } else {
            if (trueIndex != -1) {
                ((AudioButton) views.get(trueIndex)).setBackgroundResource(R.drawable.btn_answer_wrong);
                ((TextView) views.get(trueIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
            } else {
                for (View view : views) {
                    view.setBackgroundResource(R.drawable.btn_answer_wrong);
                    ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
                }
            }
            AudioButton selectedButton = (AudioButton) views.get(selectedIndex);
            selectedButton.setBackgroundResource(R.drawable.btn_answer_right);
            ((TextView) views.get(selectedIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
        }
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * Same painting as changeNoZhendong, without the scale pulse.
     */
    public void changeNoNoZhendong(int trueIndex, int selectedIndex) {
        boolean isTrue = trueIndex == selectedIndex;
        if (isTrue) {
            AudioButton rightButton = (AudioButton) views.get(trueIndex);
            rightButton.setBackgroundResource(R.drawable.btn_answer_right);
            ((TextView) views.get(trueIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
        } else {
            if (trueIndex != -1) {
                ((AudioButton) views.get(trueIndex)).setBackgroundResource(R.drawable.btn_answer_wrong);
                ((TextView) views.get(trueIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
            } else {
                for (View view : views) {
                    view.setBackgroundResource(R.drawable.btn_answer_wrong);
                    ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
                }
            }
            AudioButton selectedButton = (AudioButton) views.get(selectedIndex);
            selectedButton.setBackgroundResource(R.drawable.btn_answer_right);
            ((TextView) views.get(selectedIndex).findViewById(R.id.tv_option)).setTextColor(Color.WHITE);
        }
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * 改变是否可点状态
     */
    public void changeEnable(boolean isTrue) {
        for (View view : views) {
            view.setEnabled(isTrue);
        }
    }

    /**
     * Grows the view to 105% width and 110% height around its center over 250 ms, once. Because
     * fillAfter is false, the view returns to its normal size afterwards.
     */
    public void maxAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.05f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        animation.setFillAfter(false);
        animation.setRepeatCount(0);
        view.startAnimation(animation);
    }

    /**
     * Also set through setViewListener. It receives the tapped option index, and only in
     * single-choice mode.
     */
    public ViewListener viewListener;

    public interface ViewListener {
        void listen(int index);
    }

}
