/*
 * Runs a timed exam: on load it reads the exam settings from the launching Intent, requests the
 * question list, and builds one reply record per question, whose reply text is rewritten each time
 * the option view reports a selection. The user moves through questions with previous and next
 * buttons or a question-number grid, and moving forward onto a randomly chosen question (two of
 * them when examType is 2) opens an identity check dialog. A one-second Timer posts message 1 to
 * count secondDown down; the timer stops in onPause, and onResume subtracts the time spent away.
 * When secondDown drops below zero, answering is locked and only submit remains. Submitting runs a
 * face check, posts every record as JSON, and message 12 fills in the score panel; questions and
 * records share indices, so currentIndex addresses both.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilavia.w.sassandroid.adapter.GvQuestionAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ChengjiModel;
import com.prilavia.w.sassandroid.mode.ExamQuestion;
import com.prilavia.w.sassandroid.mode.QuestionReply;
import com.prilavia.w.sassandroid.mode.QuestionReplyRecord;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.PicUtil;
import com.prilavia.w.sassandroid.view.ChengjiView;
import com.prilavia.w.sassandroid.view.DialogExamCheck;
import com.prilavia.w.sassandroid.view.DialogExamTip;
import com.prilavia.w.sassandroid.view.DialogFace;
import com.prilavia.w.sassandroid.view.ExamOpitionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the grid adapter's listener so that taps in either question-number grid come back
 * through turnToQuestion.
 */
public class ExamDoActivity extends BaseActivity implements GvQuestionAdapter.MyListener {
    @ViewFindById(R.id.gv_num)
    GridView gvNum;
    @ViewFindById(R.id.tv_title)
    TextView tvTitle;
    @ViewFindById(R.id.tv_time_down)
    TextView tvTimedown;
    @ViewFindById(R.id.epView)
    ExamOpitionView epView;
    @ViewFindById(R.id.tv_tip)
    TextView tvTip;
    @ViewFindById(R.id.btn_submit)
    Button btnSubmit;
    @ViewFindById(R.id.ll_next)
    LinearLayout llNext;
    @ViewFindById(R.id.tv_content)
    TextView tvContent;
    @ViewFindById(R.id.ll_result)
    LinearLayout llResult;
    @ViewFindById(R.id.btn_look)
    Button btnLook;
    @ViewFindById(R.id.v_bg)
    View vBg;
    @ViewFindById(R.id.cv_chengji)
    ChengjiView cvChengji;
    @ViewFindById(R.id.iv_result)
    ImageView ivResult;
    @ViewFindById(R.id.tv_point)
    TextView tvPoint;
    @ViewFindById(R.id.tv_result_tip)
    TextView tvResultTip;
    @ViewFindById(R.id.tv_result_tip2)
    TextView tvResultTip2;
    @ViewFindById(R.id.tv_result_right)
    TextView tvResultRight;
    @ViewFindById(R.id.tv_result_paiming)
    TextView tvResultPaiming;
    @ViewFindById(R.id.v_lag)
    View vlag;
    @ViewFindById(R.id.tv_title2)
    TextView tvTitle2;


    /**
     * Created on the first ll_show tap and reused by every later tap, together with
     * questionNumView and popListAdapter.
     */
    PopupWindow popupWindow = null;

    /**
     * Read from the Intent in loadView; it goes into the question request and into the submit
     * payload, but only when roleId is positive too.
     */
    int examId;

    /**
     * Every question of the exam, in server order; entry i belongs with records entry i.
     */
    List<ExamQuestion> questions = new ArrayList<>();
    /**
     * Holds only the first ten questions, for the inline gvNum grid; the popup grid shows the
     * whole questions list.
     */
    List<ExamQuestion> titleQuestions = new ArrayList<>();
    View questionNumView;
    /**
     * One record per question, in the same order as questions; message 2 fills in its answer, type
     * and id, and the select callback fills in its reply.
     */
    List<QuestionReplyRecord> records = new ArrayList<>();

    /**
     * Index into both questions and records; changed only by previous, next, turnToQuestion and a
     * reload of the question list.
     */
    private int currentIndex = 0;
    Timer timer = null;
    /**
     * Remaining seconds, starting at maxTime; the elapsed time sent on submit is maxTime -
     * secondDown.
     */
    int secondDown = 0;

    /**
     * Set to true only when the countdown runs out; after that the question popup no longer opens.
     */
    boolean examFinish = false;//考试是否结束（作答按钮）
    /**
     * Set to true only after the server accepts a submission, which lets back and exit actions
     * leave without a confirmation dialog.
     */
    boolean isFinish = false;//提交是否结束
    String title = "";

    /**
     * Index that triggers the identity check for exam types other than 2. Because the comparison
     * runs after currentIndex has been incremented, its initial 0 never matches, and neither does
     * -1.
     */
    private int randQuestion = 0;

    /**
     * Sent as the content of the enter and leave behaviour records; loadView changes it to match
     * examType.
     */
    String tag = "专项考试";
    int maxTime;
    int examType;
    int roundId;

    /**
     * The two check indices for examType 2; they stay at -1, and so never match, when the exam has
     * ten questions or fewer.
     */
    int ran = -1;
    int ran2 = -1;

    int roleId;
    /**
     * Stops a second face check from starting while one is still pending; the success, failure and
     * cancelled-result paths set it back to true.
     */
    boolean canClick = true;
    DialogFace dialogFace = null;
    DialogExamCheck dialogExamCheck = null;

    /**
     * Shows the question at currentIndex. Its text gets a 1-based number and a type tag: at
     * currentIndex 4, a multipleChoice question begins with "5、(多选)". A question whose type is
     * neither known value gets no tag and is shown as single choice.
     */
    public void updateView() {
        //增加选项
        ExamQuestion q = questions.get(currentIndex);
        boolean isMores = false;
        String titleTip = "";
        if ("singleChoice".equals(q.getType())) {
            //单选
            isMores = false;
            titleTip = "(单选)";
        } else if ("multipleChoice".equals(q.getType())) {
            //多选
            isMores = true;
            titleTip = "(多选)";
        }

        tvContent.setText((currentIndex + 1) + "、" + titleTip + q.getContent());
        // Selection state lives on these option objects, and the select callback in loadView reads
        // it back from them, so a question shown again keeps its earlier choice.
        epView.addOptions(q.getOptionList(), isMores);
        epView.invalidate();
    }


    @Override
    public void initLogic() {

    }

    @Override
    public void loadView() {

        // Rebuilds the reply from scratch on every selection. It clears the question's answered
        // flag, then joins the titles of all selected options with "_" and sets the flag again if
        // any option is selected. With options A and C selected the reply is "A_C"; with none
        // selected it is "" and the question counts as unanswered, which blocks navigation away
        // from it.
        epView.setViewListener(new ExamOpitionView.ViewListener() {
            @Override
            public void select(int num) {
                ExamQuestion eq = questions.get(currentIndex);
                QuestionReplyRecord qrr = records.get(currentIndex);
                if (null != eq) {
                    eq.setSelect(false);
                    //接收到选择事件,切换选择状态
                    String option = "";
                    for (int i = 0; i < eq.getOptionList().size(); i++) {
                        if (eq.getOptionList().get(i).isSelect()) {
                            option += eq.getOptionList().get(i).getTitle() + "_";
                            eq.setSelect(true);
                        }
                    }
                    // Removes the separator left after the last title; an empty string is left as
                    // it is.
                    option = option.endsWith("_") ? option.substring(0, option.length() - 1) : option;
                    qrr.setReply(option);
                    // Redraws the inline grid so that it shows the question's new answered state.
                    gvQuestionAdapter.notifyDataSetChanged();
                }
            }
        });

        // The adapter is bound to titleQuestions while that list is still empty; message 2 fills
        // it and notifies the adapter.
        gvQuestionAdapter = new GvQuestionAdapter(this, titleQuestions, this);
        gvNum.setAdapter(gvQuestionAdapter);
        // Missing extras fall back to examId 0, examTime 0, examType 1, roundId 0 and roleId 0.
        examId = getIntent().getIntExtra("examId", 0);
        int time = getIntent().getIntExtra("examTime", 0);
        examType = getIntent().getIntExtra("examType", 1);
        roundId = getIntent().getIntExtra("roundId", 0);
        roleId = getIntent().getIntExtra("roleId", 0);
        title = getIntent().getStringExtra("title");
        // TextUtils.isEmpty is true for null, so when no title extra is given both title views
        // keep their layout text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText("" + title);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle2.setText("" + title);
        }
        // When no examTime extra is given, secondDown starts at 0, and the first tick one second
        // later takes it to -1 and ends the exam.
        maxTime = time;
        secondDown = maxTime;
        updateDowntime();

        // Types 1 to 3 load from the regular exam endpoint and any other value loads from the
        // make-up endpoint. The second argument, 2, matches the code that handleMessage parses as
        // the question list.
        if (examType == 1 || examType == 2 || examType == 3) {
            tag = "专项考试";
            sendGetRequest("http://203.0.113.10/phone/special/exam/examQuestion?examId=" + examId, 2);

            // Types 2 and 3 replace the top title after it was set from the extra; tvTitle2 keeps
            // the extra's title.
            if (examType == 2) {
                tvTitle.setText("入店培训考试");
                tag = "入店辅导专区";
            }
            if (examType == 3) {
                tvTitle.setText("岗位认证考试");
                tag = "岗位认证考试";
            }

        } else {
            tag = "补考";
            sendGetRequest("http://203.0.113.10/phone/special/exam/makeUpExamQuestion?examId=" + examId, 2);
        }

        MyApplication.getFaceToken(this);
    }

    /**
     * Handles every button on the screen; the case labels are view ids.
     */
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                // Once a submission has succeeded, back leaves at once. Before that, a
                // confirmation dialog is built on first use and reused: its first listener only
                // closes it, and its second closes it and finishes.
                if (isFinish) {
                    finish();
                } else {
                    if (exitDialog == null) {
                        exitDialog = new DialogExamTip(this, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.cancleNormalDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.cancleNormalDialog();
                                finish();
                            }
                        });
                    }
                    exitDialog.showNormalDialog();

                }

                break;
            case R.id.ll_show:
                // After time runs out, the question-number popup stays closed.
                if (examFinish) {
                    return;
                }
                //显示题号
                if (popupWindow == null) {
                    // The popup's layout is inflated only on this first tap; later taps reuse the
                    // same view and adapter.
                    questionNumView = LayoutInflater.from(this).inflate(R.layout.view_exam_questionnum, null);
                    GridView gv = (GridView) questionNumView.findViewById(R.id.gv_child_num);

                    questionNumView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    //添加显示
                    popListAdapter = new GvQuestionAdapter(this, questions, this);
                    gv.setAdapter(popListAdapter);
                    popupWindow = new PopupWindow(questionNumView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setTouchable(true);
                    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                    // The dimming background vBg is shown below when the popup opens and hidden
                    // here however the popup is dismissed.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //关闭操作
                            vBg.setVisibility(View.GONE);
                        }
                    });
                }

                // Refreshes the answered marks, which may have changed since the popup was last
                // shown.
                popListAdapter.notifyDataSetChanged();
                popupWindow.showAsDropDown(vlag, 0, 0);

                vBg.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_shangyiti:
                //上一题
                if (currentIndex <= 0) {
                    ToastUtil.showToast(this, "当前已是第一题");
                    return;
                } else {
                    if (!questions.get(currentIndex).isSelect()) {
                        ToastUtil.showToast(this, "请选择答案");
                        return;
                    }
                }
                currentIndex = currentIndex - 1;
                updateView();
                break;
            case R.id.btn_xiayiti:

                //下一题
                if (currentIndex >= questions.size() - 1) {

                    //最后一题，显示提交按钮
                    llNext.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (!questions.get(currentIndex).isSelect()) {
                        ToastUtil.showToast(this, "请选择答案");
                        return;
                    }
                }
                // The answered check above has passed, so the step moves to the following question
                // and redraws it.
                currentIndex = currentIndex + 1;
                updateView();

                // The check index is compared after the move, so the check dialog opens as the
                // chosen question is shown. The break inside each branch only leaves the switch
                // early.
                if (examType == 2) {
                    if (ran == currentIndex || ran2 == currentIndex) {
                        // The check dialog is built only once, and both branches build the same
                        // one, so whichever branch runs first creates the instance reused
                        // afterwards. Confirming closes it and opens a new face dialog. Success
                        // closes the face dialog; failure is sent as message 1221, which shows the
                        // text as a toast unless it is empty; the face dialog's exit action
                        // behaves like the back key.
                        if (dialogExamCheck == null) {
                            dialogExamCheck = new DialogExamCheck(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //显示人脸验证
                                    dialogExamCheck.cancleNormalDialog();
                                    dialogFace = new DialogFace(ExamDoActivity.this, new FaceUtil.ResultListener() {
                                        @Override
                                        public void success() {
                                            dialogFace.cancleNormalDialog();
                                        }

                                        @Override
                                        public void fail(String message) {
                                            Message msg = new Message();
                                            msg.what = 1221;
                                            msg.obj = message;
                                            sendMessage(msg);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Leaves directly after a finished submission;
                                            // otherwise asks through the shared exit dialog, which
                                            // is created here if back has not been pressed yet.
                                            if (isFinish) {
                                                finish();
                                                dialogFace.cancleNormalDialog();
                                            } else {
                                                if (exitDialog == null) {
                                                    exitDialog = new DialogExamTip(ExamDoActivity.this, false, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            exitDialog.cancleNormalDialog();
                                                        }
                                                    }, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            finish();
                                                            exitDialog.cancleNormalDialog();
                                                        }
                                                    });
                                                }
                                                exitDialog.showNormalDialog();
                                            }
                                        }
                                    });
                                    dialogFace.showNormalDialog();


                                }
                            }, new DialogExamCheck.MyListener() {
                                @Override
                                public void exit() {
                                    finish();
                                    dialogExamCheck.cancleNormalDialog();
                                }
                            });
                        }

                        dialogExamCheck.showNormalDialog();
                        break;
                    }
                } else {
                    // For every type other than 2 there is at most one check point, randQuestion.
                    if (currentIndex == randQuestion) {
                        //拍照
                        if (dialogExamCheck == null) {
                            dialogExamCheck = new DialogExamCheck(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //显示人脸验证
                                    dialogExamCheck.cancleNormalDialog();
                                    dialogFace = new DialogFace(ExamDoActivity.this, new FaceUtil.ResultListener() {
                                        @Override
                                        public void success() {
                                            dialogFace.cancleNormalDialog();
                                        }

                                        @Override
                                        public void fail(String message) {
                                            Message msg = new Message();
                                            msg.what = 1221;
                                            msg.obj = message;
                                            sendMessage(msg);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (isFinish) {
                                                finish();
                                                dialogFace.cancleNormalDialog();
                                            } else {
                                                if (exitDialog == null) {
                                                    exitDialog = new DialogExamTip(ExamDoActivity.this, false, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            exitDialog.cancleNormalDialog();
                                                        }
                                                    }, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            finish();
                                                            exitDialog.cancleNormalDialog();
                                                        }
                                                    });
                                                }
                                                exitDialog.showNormalDialog();
                                            }
                                        }
                                    });
                                    dialogFace.showNormalDialog();


                                }
                            }, new DialogExamCheck.MyListener() {
                                @Override
                                public void exit() {
                                    finish();
                                    dialogExamCheck.cancleNormalDialog();
                                }
                            });
                        }

                        dialogExamCheck.showNormalDialog();
                        break;
                    }

                }


                break;
            case R.id.btn_submit:
                //提交试卷
                if (finishDialog == null) {
                    finishDialog = new DialogExamTip(this, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress dialog is shown before the canClick guard, and a
                            // repeated tap while a check is pending returns right after it.
                            mProgressDialog.show("加载中", true, false);
                            if (!canClick) {
                                return;
                            }
                            canClick = false;
                            //验证身份

                            new FaceUtil(ExamDoActivity.this).check(2, new FaceUtil.ResultListener() {
                                @Override
                                public void success() {
                                    finishDialog.cancleNormalDialog();
                                    //提交
                                    QuestionReply reply = new QuestionReply();
                                    reply.setUserId(MyApplication.userId);
                                    reply.setUserName(MyApplication.userInfoDetail.getName());
                                    reply.setRoundId(roundId);
                                    reply.setExamType(examType);
                                    // Elapsed seconds: with maxTime 1800 and secondDown 1500,
                                    // sumTime is 300.
                                    reply.setSumTime(maxTime - secondDown);
                                    reply.setTbQuestionRecords(records);

                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("examType", examType);
                                        jsonObject.put("userId", MyApplication.userId);
                                        jsonObject.put("username", MyApplication.userInfoDetail.getName());
                                        jsonObject.put("roundId", roundId);
                                        jsonObject.put("sumTime", (maxTime - secondDown));
                                        // roleId and examId are added only when both are positive.
                                        if (roleId > 0 && examId > 0) {
                                            jsonObject.put("roleId", roleId);
                                            jsonObject.put("examId", examId);
                                        }

                                        // One entry per record, in question order; an unanswered
                                        // question sends an empty reply.
                                        JSONArray array = new JSONArray();
                                        for (QuestionReplyRecord rrr : records) {
                                            JSONObject temp = new JSONObject();
                                            temp.put("questionId", rrr.getQuestionId());
                                            temp.put("answer", rrr.getAnswer());
                                            temp.put("reply", rrr.getReply());
                                            temp.put("type", rrr.getType());
                                            array.put(temp);
                                        }
                                        jsonObject.put("tbQuestionRecords", array);

                                        // Uses the same endpoint split as loading (types 1 to 3
                                        // versus any other value); the code 12 matches the result
                                        // case in handleMessage.
                                        if (examType == 1 || examType == 2 || examType == 3) {
                                            sendPostRequest("http://203.0.113.10/phone/special/exam/reply", jsonObject, 12);
                                        } else {
                                            sendPostRequest("http://203.0.113.10/phone/special/exam/makeUpReply", jsonObject, 12);
                                        }

                                        // The guard is released once the request has been sent;
                                        // the progress dialog stays until message 12 dismisses it.
                                        canClick = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void fail(String message) {

                                    Message msg = new Message();
                                    msg.obj = message;
                                    msg.what = 1221;
                                    sendMessage(msg);
                                    canClick = true;
                                    mProgressDialog.dismiss();
                                }
                            });

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishDialog.cancleNormalDialog();
                        }
                    });
                }
                finishDialog.showNormalDialog();

                break;
            case R.id.btn_look:
                //跳转到查看详情界面
                if (examType == 1) {
                    Intent it = new Intent(this, ExamMineRusltActivity.class);
                    it.putExtra("roundId", roundId);
                    it.putExtra("title", title);
                    startActivity(it);
                } else if (examType == 2) {
                    Intent it = new Intent(this, ExamMineRudianRusltActivity.class);
                    it.putExtra("roundId", roundId);
                    it.putExtra("title", title);
                    it.putExtra("can", true);
                    startActivity(it);
                }
                finish();
                break;
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_exam_do;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //显示计时
                secondDown--;
                // The exam ends one tick after "0秒" is shown: at 1 second left, one tick shows 0
                // and the next takes it to -1. It then clears the time, stops the timer, locks
                // both the grid and the options, and leaves only submit.
                if (secondDown < 0) {
                    tvTimedown.setText("");
                    tvTip.setText("考试已结束，请提交试卷");
                    timer.cancel();
                    timer = null;
                    llNext.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    examFinish = true;
                    gvQuestionAdapter.notClick();
                    epView.setNotClick();
                } else {
                    updateDowntime();
                }

                break;
            case 2:
                //获取成功
                try {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(msg.obj.toString());
                    // Success is the string "0" in the code field; any other code shows the
                    // server's msg as a toast.
                    if ("0".equals(jo.getString("code"))) {
                        com.alibaba.fastjson.JSONArray ja = jo.getJSONArray("data");
                        // A missing data array leaves the current questions as they were.
                        if (ja != null) {
                            // All three lists are cleared together so that a reload neither
                            // duplicates entries nor breaks the index match between questions and
                            // records.
                            questions.clear();
                            titleQuestions.clear();
                            records.clear();
                            for (int i = 0; i < ja.size(); i++) {
                                ExamQuestion q = new ExamQuestion();
                                q.parse(ja.getJSONObject(i));
                                // Each question's index is 1-based, so the first entry gets 1.
                                q.setIndex((i + 1));
                                questions.add(q);
                                QuestionReplyRecord rrr = new QuestionReplyRecord();
                                rrr.setRoundId(roundId);
                                rrr.setAnswer(q.getAnswer());

                                // Record type 1 marks multiple choice; every other question type
                                // is sent as 0.
                                if ("multipleChoice".equals(q.getType())) {
                                    //多选
                                    rrr.setType(1);
                                } else {
                                    rrr.setType(0);
                                }
                                rrr.setQuestionId(q.getId());
                                records.add(rrr);

                                // Only the first ten questions reach the inline grid; the rest are
                                // reachable through the popup.
                                if (i < 10) {
                                    titleQuestions.add(q);
                                }
                            }

                            //随机选择中间的拍摄照片
                            currentIndex = 0;
                            gvQuestionAdapter.notifyDataSetChanged();
                            updateView();
                            if (examType == 2) {
                                //随机2次拍摄
                                if (questions.size() > 10) {
                                    int num = questions.size() / 3;
                                    Random r = new Random();
                                    int k = r.nextInt(7) - 3;
                                    ran = num + k;
                                    ran2 = num * 2 + k;
                                    if (ran <= 0) {
                                        ran = 1;
                                    }
                                    if (ran2 >= questions.size() - 1) {
                                        ran2 = questions.size() - 2;
                                    }
                                }
                            } else {
                                // One check point near the middle: with 20 questions num is 10 and
                                // randQuestion falls in 7..13. At the smallest size that
                                // qualifies, 11, the range is 2..8, so only the upper clamp to
                                // size-2 is needed.
                                if (questions.size() > 10) {
                                    int num = questions.size() / 2;
                                    Random r = new Random();
                                    int k = r.nextInt(7) - 3;
                                    randQuestion = num + k;
                                    if (randQuestion >= questions.size() - 1) {
                                        randQuestion = questions.size() - 2;
                                    }
                                } else {
                                    // Ten questions or fewer means no check, since -1 never equals
                                    // an index.
                                    randQuestion = -1;
                                }
                            }


                        }
                    } else {
                        ToastUtil.showToast(this, "" + jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    // The progress dialog is dismissed before parsing, so it closes even if
                    // parsing throws.
                    mProgressDialog.dismiss();
                    //获取成功
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jo.getString("code"))) {
                        // From here on, back and exit actions leave without asking.
                        isFinish = true;
                        com.alibaba.fastjson.JSONObject jaData = jo.getJSONObject("data");

                        llResult.setVisibility(View.VISIBLE);
                        String point = NumberUtil.double0p(jaData.getDoubleValue("score"));
                        com.alibaba.fastjson.JSONArray currentPointList = jaData.getJSONArray("typeDataList");
                        // fastjson's getIntValue gives 0 for a missing key; only 1 counts as a
                        // pass.
                        int add = jaData.getIntValue("pass");

                        //排名
                        int top = jaData.getIntValue("top");
                        //总数和正确数
                        int sumNumber = jaData.getIntValue("sumNumber");
                        int trueNumber = jaData.getIntValue("trueNumber");
                        tvResultRight.setText("答对数/总题数: " + trueNumber + "/" + sumNumber);
                        // The rank row is shown only for types 1 and 2.
                        if (examType == 1 || examType == 2) {
                            tvResultPaiming.setVisibility(View.VISIBLE);
                            tvResultPaiming.setText("全网排名: " + top);
                        } else {
                            tvResultPaiming.setVisibility(View.GONE);
                        }

                        // Each typeDataList entry becomes a ChengjiModel row for cvChengji.
                        List<ChengjiModel> list = new ArrayList<>();
                        for (int i = 0; i < currentPointList.size(); i++) {
                            ChengjiModel cm = new ChengjiModel();
                            cm.parse(currentPointList.getJSONObject(i));
                            list.add(cm);
                        }

                        if (add == 1) {
                            ivResult.setImageResource(R.drawable.icon_guo);
                            tvPoint.setText(point + "分");
                            tvResultTip.setText("恭喜通过考试!");
                        } else {
                            ivResult.setImageResource(R.drawable.icon_ku);
                            tvPoint.setText(point + "分");
                            // A failed type 1 or 2 exam gets the make-up notice on a second line;
                            // other types get a single line.
                            if (examType == 1 || examType == 2) {
                                tvResultTip.setText("考试未通过,");
                                tvResultTip2.setVisibility(View.VISIBLE);
                                tvResultTip2.setText("请关注补考通知!");
                            } else {
                                tvResultTip.setText("考试未通过");
                            }
                        }

                        cvChengji.addOption(list);

                        // The detail button is shown only for the types whose btn_look case opens
                        // a screen.
                        if (examType == 1 || examType == 2) {
                            btnLook.setVisibility(View.VISIBLE);
                        }else{
                            btnLook.setVisibility(View.GONE);

                        }

                    } else {
                        ToastUtil.showToast(this, "" + jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1221:
                // An empty text, such as a failure with no message, shows no toast.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    ToastUtil.showToast(this, "" + msg.obj.toString());
                }
                break;
        }
        return false;
    }

    /**
     * Inline ten-item grid adapter, created in loadView.
     */
    GvQuestionAdapter gvQuestionAdapter;
    /**
     * Adapter for the full list in the popup, created on the first ll_show tap.
     */
    GvQuestionAdapter popListAdapter;

    /**
     * Shared by the back button, the back key and the face dialog's exit action, whichever creates
     * it first.
     */
    DialogExamTip exitDialog;
    /**
     * Submit confirmation dialog; the face-comparison success path in onActivityResult closes it
     * too.
     */
    DialogExamTip finishDialog;

    /**
     * 根据下标跳转到题目
     */
    @Override
    public void turnToQuestion(int index) {
        if (!questions.get(currentIndex).isSelect()) {
            ToastUtil.showToast(this, "请选择答案");
            return;
        }
        if (!questions.get(index).isSelect()) {
            ToastUtil.showToast(this, "该题目未作答无法跳转");
            return;
        }

        currentIndex = index;
        updateView();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Formats secondDown: 45 gives "45秒", 125 gives "2分5秒", and 3725 gives 62 minutes, shown as
     * "1时2分5秒". The hour part appears only from 60 minutes upward.
     */
    private void updateDowntime() {
        int sMinute = secondDown / 60;
        int yu = secondDown % 60;
        if (sMinute == 0) {
            tvTimedown.setText(yu + "秒");
        } else if (sMinute >= 60) {
            int sHour = sMinute / 60;
            sMinute = sMinute % 60;
            tvTimedown.setText(sHour + "时" + sMinute + "分" + yu + "秒");
        } else {
            tvTimedown.setText(sMinute + "分" + yu + "秒");
        }
    }


    /**
     * Time of the last pause in milliseconds; 0 means the screen has never been paused, so the
     * first onResume skips the catch-up.
     */
    long pauseTime=0l;

    @Override
    protected void onResume() {
        super.onResume();

        // timeStr is renewed on each resume and sent unchanged by onPause, so each enter and leave
        // record pair shares one sort value. handleMessage has no case for -201, so the responses
        // to these posts are not handled here.
        timeStr = "an" + System.currentTimeMillis();
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("menu", "考试");
            requestParams.put("content", "" + tag);
            requestParams.put("type", 0);//行为类型  0进入  1离开
            requestParams.put("userId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
            requestParams.put("sort", timeStr);//针对同一个页面的区分标示
            sendPostRequest("http://203.0.113.10/phone/behavior/", requestParams, -201);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Charges the time spent away against the countdown: 600 seconds left and a 90-second
        // pause leave 510. The result is floored at 0, so the next tick ends the exam.
        if(pauseTime!=0l){
            int gap=(int) ((System.currentTimeMillis()-pauseTime)/1000);
            secondDown=secondDown-gap;
            if(secondDown<0){
                secondDown=0;
            }
            updateDowntime();
        }

        // A new Timer is created on each resume because onPause cancels the old one. The task runs
        // off the main thread, so it only posts message 1 and leaves all view changes to
        // handleMessage; the first tick comes one second after resuming.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onPause() {
        // Logs the leave record, stores the pause time used by onResume's catch-up, and stops the
        // ticks so that time away is counted only once.
        super.onPause();

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("menu", "考试");
            requestParams.put("content", "" + tag);
            requestParams.put("type", 1);//行为类型  0进入  1离开
            requestParams.put("userId", MyApplication.userInfoDetail.getIdsEnterpriseUser());
            requestParams.put("sort", timeStr);//针对同一个页面的区分标示
            sendPostRequest("http://203.0.113.10/phone/behavior/", requestParams, -201);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pauseTime=System.currentTimeMillis();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any timer still running and closes the last face dialog; failures while closing
        // are caught and logged.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            if (dialogFace != null) {

                dialogFace.cancleNormalDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFinish) {
                    finish();
                } else {
                    if (exitDialog == null) {
                        exitDialog = new DialogExamTip(this, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.cancleNormalDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.cancleNormalDialog();
                                finish();
                            }
                        });
                    }
                    exitDialog.showNormalDialog();
                }

                break;
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 112:
                if (resultCode != RESULT_OK) {
                    canClick = true;
                    mProgressDialog.dismiss();
                    break;
                }
                mProgressDialog.show("验证中", true, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String faceFile = FileUtil.getFacePic();
                        //对比人脸
                        BaiduCompare baiduCompare = new BaiduCompare(ExamDoActivity.this);
                        // The first image is the file named by FileUtil.getFacePic under
                        // download/words; the second is examPhoto/record-temp001.jpg, read through
                        // file2byteDecress.
                        baiduCompare.upload(PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + faceFile), PicUtil.file2byteDecress(UriUtil.getMainPath() + "/examPhoto/record-temp001.jpg"), new FaceUtil.ResultListener() {
                            @Override
                            public void success() {
                                mProgressDialog.dismiss();

                                // If the current question is a check point, a match only closes
                                // the face dialog and the exam goes on. Otherwise the match counts
                                // as the submit check and the answers are posted.
                                if ((examType == 2 && (ran == currentIndex || ran2 == currentIndex)) || (examType != 2 && currentIndex == randQuestion)) {
                                    dialogFace.cancleNormalDialog();
                                    return;
                                }

                                finishDialog.cancleNormalDialog();

                                //提交
                                QuestionReply reply = new QuestionReply();
                                reply.setUserId(MyApplication.userId);
                                reply.setUserName(MyApplication.userInfoDetail.getName());
                                reply.setRoundId(roundId);
                                reply.setExamType(examType);
                                reply.setSumTime(maxTime - secondDown);
                                reply.setTbQuestionRecords(records);

                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("examType", examType);
                                    jsonObject.put("userId", MyApplication.userId);
                                    jsonObject.put("username", MyApplication.userInfoDetail.getName());
                                    jsonObject.put("roundId", roundId);
                                    // Builds the same payload as the submit dialog path, except
                                    // that roleId and examId are not added.
                                    jsonObject.put("sumTime", (maxTime - secondDown));

                                    JSONArray array = new JSONArray();
                                    for (QuestionReplyRecord rrr : records) {
                                        JSONObject temp = new JSONObject();
                                        temp.put("questionId", rrr.getQuestionId());
                                        temp.put("answer", rrr.getAnswer());
                                        temp.put("reply", rrr.getReply());
                                        temp.put("type", rrr.getType());
                                        array.put(temp);
                                    }
                                    jsonObject.put("tbQuestionRecords", array);

                                    if (examType == 1 || examType == 2 || examType == 3) {
                                        sendPostRequest("http://203.0.113.10/phone/special/exam/reply", jsonObject, 12);
                                    } else {
                                        sendPostRequest("http://203.0.113.10/phone/special/exam/makeUpReply", jsonObject, 12);
                                    }

                                    canClick = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void fail(String message) {
                                Message msg = new Message();
                                msg.obj = message;
                                msg.what = 1221;
                                sendMessage(msg);
                                canClick = true;
                                mProgressDialog.dismiss();
                            }
                        });

                    }
                }).start();

                break;
        }
    }
}
