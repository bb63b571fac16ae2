/*
 * Runs a timed quiz that shows one question at a time. On load it posts a request for a question
 * set; handleMessage parses the reply into questions, and updateQView draws the current one and
 * restarts the countdown. Answers come in through the option view's listener and timeouts through
 * the countdown's exit callback; both write a PQuestionRecord into examResultInfoQ and use doEnd
 * to block further input. The Next button advances currentIndex until the last question, then
 * posts all records at once; the reply is parsed into examResultInfoP and shown in a result
 * dialog. The zan and cai controls toggle a per-question vote and send click or unClick requests.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.constants.AudioConstant;
import com.prilavia.w.sassandroid.mode.ExamResultInfoP;
import com.prilavia.w.sassandroid.mode.ExamResultInfoQ;
import com.prilavia.w.sassandroid.mode.PQuestionRecord;
import com.prilavia.w.sassandroid.mode.Question;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.ViewAnimationUtil;
import com.prilavia.w.sassandroid.view.CircleExamProgressBar;
import com.prilavia.w.sassandroid.view.DialogPersonExamUtil;
import com.prilavia.w.sassandroid.view.DialogPracticeUtil;
import com.prilavia.w.sassandroid.view.QOpitionView;
import com.prilavia.w.sassandroid.view.TimeDownTextView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人的练习题页面
 */
public class PersonExamActivity extends BaseActivity {

    @ViewFindById(R.id.tv_question_content)
    TextView tvContent;
    @ViewFindById(R.id.question_view)
    QOpitionView questionOpitionView;
    @ViewFindById(R.id.tv_question_index)
    TextView tvIndex;
    @ViewFindById(R.id.tv_zan)
    TextView tvZan;
    @ViewFindById(R.id.tv_cai)
    TextView tvCai;
    @ViewFindById(R.id.btn_xiayi)
    Button btnXiayiti;
    @ViewFindById(R.id.iv_zan)
    ImageView ivZan;
    @ViewFindById(R.id.iv_cai)
    ImageView ivCai;
    @ViewFindById(R.id.progress_num)
    CircleExamProgressBar progressBarNum;
    @ViewFindById(R.id.tv_question_zuozhe)
    TextView tvZuozhe;

    @ViewFindById(R.id.tv_liangdui)
    private TextView tvLiandui;

    @ViewFindById(R.id.tv_second)
    private TimeDownTextView2 tvSecond;
    private int pbTimeTj = 0;

    /**
     * Index into questions of the question on screen. It resets to 0 when a set loads, only the
     * Next button advances it, and it picks the record slot an answer overwrites.
     */
    int currentIndex;
    /**
     * Size of the loaded set, fixed after the fetch reply. It is the denominator of the position
     * label and is copied into the result info.
     */
    private int questionNum;
    /**
     * Id of the shown question, refreshed by updateQView and stamped on every record written for
     * that question.
     */
    int curentQuestionId = 0;
    private List<Question> questions = new ArrayList<Question>();
    /**
     * Holds one PQuestionRecord per question, in order. The whole list is sent when the last
     * question is finished.
     */
    ExamResultInfoQ examResultInfoQ = new ExamResultInfoQ();
    private int right = 0;
    /**
     * Filled from the submission reply and handed to the result dialog.
     */
    ExamResultInfoP examResultInfoP = new ExamResultInfoP();
    int questionTypeId;
    /**
     * Countdown length passed to tvSecond.start for each question. Multiplied by 100 it also sets
     * the progress bar's maximum, so 40 gives 4000 steps.
     */
    private int daojishi = 40;
    /**
     * Time spent on the current question, recomputed on each countdown tick and copied into the
     * record when an answer is picked.
     */
    private float timeNum = 0;
    private int liandui = 0;
    private int answerIndex;
    private ViewAnimationUtil viewAnimationUtil = null;
    DialogPracticeUtil dialogPracticeUtil;
    DialogPracticeUtil exitDialog;
    /**
     * Becomes true once the countdown ends for the current question, after which the answer
     * listener refuses input. updateQView clears it for the next question.
     */
    private boolean doEnd = false;
    private boolean isAnswer = false;
    MediaPlayer mediaPlayer;

    @Override
    public void loadView() {
        viewAnimationUtil = new ViewAnimationUtil(this);

        // Read from the launching intent, 0 when absent; the retry dialog passes it on to the new
        // instance.
        questionTypeId = getIntent().getIntExtra("questionTypeId", 0);
        questionOpitionView.setExam(true);
        questionOpitionView.setViewListener(new QOpitionView.ViewListener() {

            @Override
            public void listen(Map<String, Integer> list, boolean isRight, boolean isDuo) {
                // After a timeout no choice is recorded; the user only gets a toast telling them
                // to move on.
                if (doEnd) {
                    ToastUtil.showToast(PersonExamActivity.this, "作答时间已过，请点击下一题");
                    return;
                }
                isAnswer = true;
                String xuhao = "";
                int index = 0;
                String allText="";
                // Builds two underscore-joined strings in the map's key order: the chosen option
                // indexes and their prefixes. Example: keys "0" and "2" with prefix string
                // "A_B_C_D" give "0_2" and "A_C", and index ends as the last key read.
                for (String key : list.keySet()) {
                    index = Integer.parseInt(key);
                    xuhao += key + "_";
                    allText+=questions.get(currentIndex).getOptionPrefix().split("_")[index] + "_";
                }
                // Cuts the trailing separator. The map must hold at least one key, since with none
                // lastIndexOf returns -1 and substring throws.
                xuhao = xuhao.substring(0, xuhao.lastIndexOf("_"));
                allText=allText.substring(0,allText.lastIndexOf("_"));
                PQuestionRecord qr = new PQuestionRecord();
                qr.setQuestionId(curentQuestionId);
                qr.setUserId(MyApplication.userId);
                qr.setAnswerTime(timeNum);
                // isRight comes from the option view. A wrong answer also resets liandui to 0.
                if (isRight) {
                    qr.setAnswerResult(1);
                    right++;
                } else {
                    qr.setAnswerResult(0);
                    liandui = 0;
                }
                // Only the last key read goes into answerChoose; the full selection is kept in
                // myAnwers.
                qr.setAnswerChoose(index);
                qr.setMyAnwers(xuhao);
                qr.setPoints(0);
                try{
                    qr.setOptionPrefix(allText);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Picking again on the same question overwrites its record instead of appending.
                // On index 2 the first pick makes the list size 3, so a later pick finds size-1
                // equal to 2 and replaces slot 2. This keeps records in question order.
                if (examResultInfoQ.getRecords().size() - 1 == currentIndex) {
                    examResultInfoQ.getRecords().set(currentIndex, qr);
                } else {
                    examResultInfoQ.getRecords().add(qr);
                }
                // Storing the answer on the Question lets updateQView redraw it through
                // changeFinal.
                questions.get(currentIndex).setMyAnswers(xuhao);
                // On the last question only the button label changes here; click does the
                // submission.
                if (currentIndex == questions.size() - 1) {
                    btnXiayiti.setText("完成");
                }
            }

        });

        // Header fields for the final submission. Type 1 matches the type sent with the fetch
        // request.
        examResultInfoQ.setUserId(MyApplication.userId);
        examResultInfoQ.setType(1);

        // The first listener relaunches this activity with the same questionTypeId and closes the
        // current one; the second only closes it.
        dialogPracticeUtil = new DialogPracticeUtil(this, getResources().getString(R.string.chongxinlianxi),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PersonExamActivity.this, PersonExamActivity.class);
                        intent.putExtra("questionTypeId", questionTypeId);
                        startActivity(intent);
                        finish();
                    }
                }    , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The 4000-step maximum is the scale hasTimeLong reports on.
        progressBarNum.setMaxStepNum(daojishi * 100);
        tvSecond.setListener(new TimeDownTextView2.TimeListener() {

            @Override
            public void exit() {

                // Tells the option view that time is up before asking it whether an answer is in
                // place.
                questionOpitionView.setTimeEnd(true);
                // If getSubmit reports true, no timeout record is written. The listener's record
                // stays, and only doEnd and the button label change.
                if (questionOpitionView.getSubmit(doEnd)) {
                    doEnd = true;
                    if(currentIndex == questions.size() - 1){
                        btnXiayiti.setText("完成");
                    }
                    ToastUtil.showToast(PersonExamActivity.this, "作答时间已过，请点击下一题");
                    return;
                }
                isAnswer = true;
                doEnd = true;
                liandui = 0;
                // 调用到记录
                tvSecond.stop();
                // When getSubmit reports false, a failed record with choice -1 and answer "-1" is
                // appended, so the list still has an entry for this question when submitted.
                PQuestionRecord qr = new PQuestionRecord();
                qr.setQuestionId(curentQuestionId);
                qr.setUserId(MyApplication.userId);

                qr.setAnswerResult(0);
                qr.setAnswerChoose(-1);
                qr.setMyAnwers(-1 + "");
                qr.setPoints(0);
                try{
                    // Only the last segment of the prefix string is stored; for example, "A_B_C_D"
                    // yields "D". If this throws, the catch leaves the field unset.
                    String[] prefixes = questions.get(currentIndex).getOptionPrefix().split("_");
                    qr.setOptionPrefix(prefixes[prefixes.length - 1]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                examResultInfoQ.getRecords().add(qr);
                // Marks the question with "-1" so a redraw shows it through changeFinal.
                questions.get(currentIndex).setMyAnswers(-1 + "");

                ToastUtil.showToast(PersonExamActivity.this, "作答时间已过，请点击下一题");
                if(currentIndex == questions.size() - 1){
                    btnXiayiti.setText("完成");
                }
            }

            @Override
            public void hasTimeLong(int seconds) {
                // Progress follows the remaining count on the daojishi*100 scale. Elapsed time is
                // the gap from the maximum, so 2750 left of 4000 gives (4000-2750)/100 = 12.5.
                progressBarNum.update(seconds, 100);
                timeNum = (daojishi * 100 - seconds) / 100.0f;
            }

            @Override
            public void hasFive(int seconds) {

            }

            @Override
            public void hasTime(int seconds) {
            }
        });

        // Requests a question set for the current user: type 1, a one-element userIds array, and
        // the user's question types as a string. The reply comes back to handleMessage under code
        // 1.
        try {
            JSONObject json = new JSONObject();
            json.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(MyApplication.userId);
            json.put("userIds", array);
            json.put("questionType", MyApplication.userInfoDetail.getQuestionTypes() + "");
            sendPostRequest("http://203.0.113.1/phone/ttopic/getQuestionsNew25", json, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_person_exam;
    }

    @Override
    public void initLogic() {
        // Loads four sound effects into the shared soundPool and keeps their ids in audioMap,
        // keyed by AudioConstant.
        audioMap.put(AudioConstant.ANSWER_RIGHT, soundPool.load(this, R.raw.answer_right, 1));
        audioMap.put(AudioConstant.ANSWER_WRONG, soundPool.load(this, R.raw.answer_wrong, 1));
        audioMap.put(AudioConstant.BTN_CLICK, soundPool.load(this, R.raw.btn_press, 1));
        audioMap.put(AudioConstant.TIME_DOWN, soundPool.load(this, R.raw.time_down, 1));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes match the request codes given to sendPostRequest: 1 is the question fetch,
        // 12 the submission, and 3 the follow-up that opens the result dialog. Other codes, such
        // as 101, fall through and are ignored.
        switch (msg.what) {
            case 1:
                try {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(msg.obj.toString());
                    // A code of "0" means success. Any other code, or a parse error, shows a
                    // failure toast and draws no question.
                    if ("0".equals(obj.getString("code"))) {
                        com.alibaba.fastjson.JSONObject exam = obj.getJSONObject("data");
                        int examId = exam.getIntValue("examRecordId");
                        examResultInfoQ.setExamRecordId(examId);
                        // Parsed questions are appended, so currentIndex restarts at 0 and the
                        // first question is drawn once the count is set.
                        currentIndex = 0;
                        com.alibaba.fastjson.JSONArray objs = exam.getJSONArray("questionList");
                        for (int i = 0; i < objs.size(); i++) {
                            Question question = new Question();
                            question.parse(objs.getJSONObject(i));
                            questions.add(question);
                        }
                        questionNum = questions.size();
                        updateQView();
                    } else {
                        Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                try {
                    // The result dialog gets the question count along with the parsed result. Its
                    // first button closes the activity; its second starts a new instance and
                    // closes this one. Any error while building the dialog is dropped.
                    examResultInfoP.setQuestionNum(questionNum);
                    new DialogPersonExamUtil(PersonExamActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PersonExamActivity.this, PersonExamActivity.class);
                            intent.putExtra("questionTypeId", MyApplication.userInfoDetail.getQuestionTypes() + "");
                            startActivity(intent);
                            finish();
                        }
                    }, examResultInfoP).showNormalDialog();
                } catch (Exception e) {

                }
                break;
            case 12:
                try {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(msg.obj.toString());
                    if ("0".equals(obj.getString("code"))) {
                        com.alibaba.fastjson.JSONObject exam = obj.getJSONObject("data");
                        // On success the result is parsed, then message 3 is handed to sendMessage
                        // with 1000, so the dialog opens from its own branch.
                        examResultInfoP.parse(exam);
                        Message msg3 = new Message();
                        msg3.what = 3;
                        sendMessage(msg3, 1000);
                    } else {
                        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                        // The button disabled at submission is re-enabled on failure so the user
                        // can retry.
                        btnXiayiti.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                    btnXiayiti.setEnabled(true);
                }
                break;
        }
        return false;
    }

    public void updateQView() {
        try {
            // An out-of-range index returns without drawing, which also covers an empty list.
            if (currentIndex < 0 || currentIndex > questions.size() - 1) {
                return;
            }
            if (questions.get(currentIndex).getSource() != null && !"".equals(questions.get(currentIndex).getSource())) {
                tvZuozhe.setVisibility(View.VISIBLE);
                tvZuozhe.setText("—— 来自" + questions.get(currentIndex).getSource());
            } else {
                tvZuozhe.setVisibility(View.GONE);
            }

            // clickType 0 means no vote, 1 a zan and 2 a cai; any other value leaves both icons
            // unchanged.
            switch (questions.get(currentIndex).getClickType()) {
                case 0:
                    ivZan.setImageResource(R.drawable.zan_up_false);
                    ivCai.setImageResource(R.drawable.zan_down_false);
                    break;
                case 1:
                    ivZan.setImageResource(R.drawable.zan_up_true);
                    ivCai.setImageResource(R.drawable.zan_down_false);
                    break;
                case 2:
                    ivZan.setImageResource(R.drawable.zan_up_false);
                    ivCai.setImageResource(R.drawable.zan_download_true);
                    break;
            }
            tvZan.setText(questions.get(currentIndex).getPraise() + "");
            tvCai.setText(questions.get(currentIndex).getTread() + "");
            curentQuestionId = questions.get(currentIndex).getId();
            tvIndex.setText((currentIndex + 1) + "/" + questionNum);
            String xuanze = "";
            // A question with more than one right answer gets the multi-answer label, otherwise
            // the single-answer one. The label is appended to the content text.
            if (questions.get(currentIndex).getRightList().size() > 1) {
                xuanze = "(多选)";
            } else {
                xuanze = "(单选)";
            }
            tvContent.setText((currentIndex + 1) + "、" + questions.get(currentIndex).getContent() + xuanze);
            // Old option views are cleared before new ones are built from the underscore-separated
            // options and the right list.
            questionOpitionView.removeViews();
            questionOpitionView.addOption(questions.get(currentIndex).getOptions().split("_"), questions.get(currentIndex).getRightList());
            if (!TextUtils.isEmpty(questions.get(currentIndex).getMyAnswers())) {
                questionOpitionView.changeFinal(questions.get(currentIndex).getMyAnswers());
            }
            questionOpitionView.invalidate();
            // The per-question flags reset and the countdown restarts from daojishi, so each
            // question gets the full time. Any exception while drawing is swallowed.
            doEnd = false;
            isAnswer = false;
            tvSecond.setVisibility(View.VISIBLE);
            tvSecond.start(daojishi);
        } catch (Exception e) {

        }
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_zan:
                zanView(true);
                break;
            case R.id.ll_cai:
                zanView(false);
                break;
            case R.id.btn_xiayi:
                // Next proceeds only when getSubmit(doEnd) reports true. The timer is stopped
                // before the question changes.
                if (!questionOpitionView.getSubmit(doEnd)) {
                    ToastUtil.showToast(this, "请选择答案");
                    return;
                }
                tvSecond.stop();
                // On the last question the records are serialized and posted under code 12;
                // otherwise the index advances and the next question is drawn.
                if (currentIndex == questions.size() - 1) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", examResultInfoQ.getType());
                        json.put("userId", examResultInfoQ.getUserId());
                        json.put("examRecordId", examResultInfoQ.getExamRecordId());
                        JSONArray array = new JSONArray();
                        // Each record becomes one object carrying the exam record id, time,
                        // result, choice, joined answers and prefix, with id put as null.
                        for (PQuestionRecord qr : examResultInfoQ.getRecords()) {
                            JSONObject obj = new JSONObject();
                            obj.put("questionId", qr.getQuestionId());
                            obj.put("examRecordId", examResultInfoQ.getExamRecordId());
                            obj.put("userId", qr.getUserId());
                            obj.put("points", qr.getPoints());
                            obj.put("answerTime", qr.getAnswerTime());
                            obj.put("answerResult", qr.getAnswerResult());
                            obj.put("answerChoose", qr.getAnswerChoose());
                            obj.put("answerAnyChoose", qr.getMyAnwers());
                            obj.put("id", null);
                            obj.put("optionPrefix",qr.getOptionPrefix());
                            array.put(obj);
                        }
                        json.put("records", array);
                        sendPostRequest("http://203.0.113.1/phone/ttopic/dealResult", json, 12);
                        // Disabled so the submission is not sent twice; handleMessage re-enables
                        // it only on failure.
                        btnXiayiti.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    currentIndex++;
                    updateQView();
                }
                break;
        }
    }

    public void zanView(boolean isZan) {
        if (currentIndex < 0 || currentIndex > questions.size() - 1) {
            return;
        }
        int praise = questions.get(currentIndex).getPraise();
        int tread = questions.get(currentIndex).getTread();
        int clickType = questions.get(currentIndex).getClickType();
        // Pressing zan from state 1 removes the vote and from 0 adds one. From any other state it
        // moves the vote: from 2, tread drops by 1, praise rises by 1, and both a click for type 1
        // and an unClick for type 2 are sent.
        if (isZan) {
            if (clickType == 1) {
                praise -= 1;
                ivZan.setImageResource(R.drawable.zan_up_false);
                zanUrl("http://203.0.113.1/phone/ttopic/unClick", 1);
                questions.get(currentIndex).setClickType(0);
            } else if (questions.get(currentIndex).getClickType() == 0) {
                praise += 1;
                ivZan.setImageResource(R.drawable.zan_up_true);
                zanUrl("http://203.0.113.1/phone/ttopic/click", 1);
                questions.get(currentIndex).setClickType(1);
            } else {
                tread -= 1;
                praise += 1;
                zanUrl("http://203.0.113.1/phone/ttopic/click", 1);
                zanUrl("http://203.0.113.1/phone/ttopic/unClick", 2);
                ivZan.setImageResource(R.drawable.zan_up_true);
                ivCai.setImageResource(R.drawable.zan_down_false);
                questions.get(currentIndex).setClickType(1);
            }
        } else {
            // The cai branch mirrors the zan branch, with types 1 and 2 swapped.
            if (clickType == 2) {
                tread -= 1;
                ivCai.setImageResource(R.drawable.zan_down_false);
                zanUrl("http://203.0.113.1/phone/ttopic/unClick", 2);
                questions.get(currentIndex).setClickType(0);
            } else if (questions.get(currentIndex).getClickType() == 0) {
                tread += 1;
                ivCai.setImageResource(R.drawable.zan_download_true);
                zanUrl("http://203.0.113.1/phone/ttopic/click", 2);
                questions.get(currentIndex).setClickType(2);
            } else {
                praise -= 1;
                tread += 1;
                zanUrl("http://203.0.113.1/phone/ttopic/unClick", 1);
                zanUrl("http://203.0.113.1/phone/ttopic/click", 2);
                ivZan.setImageResource(R.drawable.zan_up_false);
                ivCai.setImageResource(R.drawable.zan_download_true);
                questions.get(currentIndex).setClickType(2);
            }
        }
        // The adjusted counts are written back to the Question before the labels refresh, so a
        // later updateQView shows the same numbers.
        questions.get(currentIndex).setTread(tread);
        questions.get(currentIndex).setPraise(praise);
        tvZan.setText(questions.get(currentIndex).getPraise() + "");
        tvCai.setText(questions.get(currentIndex).getTread() + "");
    }

    public void zanUrl(String url, int clickType) {
        // The query carries the enterprise user id from userInfoDetail, the current question's id
        // and the vote type, with an empty body. Code 101 has no branch in handleMessage.
        sendPostRequest(url + "?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser()
                + "&topicId=" + questions.get(currentIndex).getId() + "&clickType=" + clickType, "", 101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only while it is playing; the countdown is stopped as well.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if(tvSecond != null){
            tvSecond.stop();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a confirm dialog. Its first button closes the dialog
        // and finishes the activity; its second only closes the dialog. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog = new DialogPracticeUtil(this, getResources().getString(R.string.string68),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.cancleNormalDialog();
                            finish();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.cancleNormalDialog();
                }
            });
            exitDialog.showNormalDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
