/*
 * Runs a four-player quiz match over a WebSocket: it asks to be matched, shows the countdown while
 * matching, receives the players and then one question at a time, submits an answer or a timeout,
 * keeps running scores, and finally shows each player's result and a win or loss star change. All
 * control passes through handleMessage. Case 1 carries countdown seconds in arg1. Case 2 carries a
 * DataMessage whose type selects a server event. Cases 3, 4, 5 and 501 are internal steps the
 * activity posts to itself. The expected order is CONNECT, then MATCHING, RESPONSE_ADD_USER and
 * RESPONSE_START_EXAM, then repeated ready, question and answer-result rounds, and last EXAM_END,
 * then screens 5 and 501. State shared between these steps lives in fields: room.getPlayers(), the
 * current question fields, answerIndexs, liandui, mineResult and the star fields.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.constants.AudioConstant;
import com.prilavia.w.sassandroid.constants.NetConstant;
import com.prilavia.w.sassandroid.mode.ExamResultInfoP;
import com.prilavia.w.sassandroid.mode.Room;
import com.prilavia.w.sassandroid.mode.UserMsg;
import com.prilavia.w.sassandroid.netty.DataMessage;
import com.prilavia.w.sassandroid.service.TimeThread;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.RankUtil;
import com.prilavia.w.sassandroid.util.ViewAnimationUtil;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.view.CircleExamProgressBar;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.prilavia.w.sassandroid.view.DialogPracticeUtil;
import com.prilavia.w.sassandroid.view.NumTextView;
import com.prilavia.w.sassandroid.view.QuestionOpitionView;
import com.prilavia.w.sassandroid.view.ResultLinlayout;
import com.prilavia.w.sassandroid.view.SureDialogUtil;
import com.prilavia.w.sassandroid.view.TimeDownTextView2;
import com.prilavia.w.sassandroid.view.WaveView;
import com.prilavia.w.sassandroid.websocket.JWebSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManyActivity extends BaseActivity {

    @ViewFindById(R.id.btn_match)
    private Button btnMatch;
    @ViewFindById(R.id.iv_head)
    CircleImageView cvHead;
    @ViewFindById(R.id.tv_time)
    private TextView tvTime;
    @ViewFindById(R.id.wave_view)
    private WaveView mWaveView;
    @ViewFindById(R.id.iv_xing1)
    private ImageView xing1;
    @ViewFindById(R.id.iv_xing2)
    private ImageView xing2;
    @ViewFindById(R.id.iv_xing3)
    private ImageView xing3;
    @ViewFindById(R.id.iv_xing4)
    private ImageView xing4;
    @ViewFindById(R.id.iv_xing5)
    private ImageView xing5;
    @ViewFindById(R.id.dengji)
    private ImageView ivDengji;
    @ViewFindById(R.id.tv_duanwei)
    private TextView tvDuanwei;
    @ViewFindById(R.id.tv_liangdui)
    private TextView tvLiandui;
    @ViewFindById(R.id.iv_jiantou)
    private ImageView ivJiantou;
    @ViewFindById(R.id.view_double_result)
    View viewResult;
    @ViewFindById(R.id.view_wait)
    View viewWait;
    @ViewFindById(R.id.view_match)
    View viewMatch;
    @ViewFindById(R.id.ll1)
    LinearLayout ll1;

    @ViewFindById(R.id.show_user1)
    TextView showMineName;
    @ViewFindById(R.id.tv_user1)
    TextView tvNameMine;

    @ViewFindById(R.id.tv_user2)
    TextView tvNameOther2;
    @ViewFindById(R.id.show_user2)
    TextView showOtherName;
    @ViewFindById(R.id.cv_user1)
    CircleImageView cvUser1;
    @ViewFindById(R.id.cv_user11)
    CircleImageView cvUser11;
    @ViewFindById(R.id.cv_user2)
    CircleImageView cvUser2;
    @ViewFindById(R.id.cv_user22)
    CircleImageView cvUser22;
    @ViewFindById(R.id.tv_point_tip)
    TextView tvPointTip;
    @ViewFindById(R.id.tv_point_tip2)
    TextView tvPointTip2;

    @ViewFindById(R.id.ll2)
    LinearLayout ll2;
    @ViewFindById(R.id.ll3)
    LinearLayout ll3;
    @ViewFindById(R.id.tv_user3)
    TextView tvNameOther3;
    @ViewFindById(R.id.show_user3)
    TextView showOtherName3;
    @ViewFindById(R.id.cv_user3)
    CircleImageView cvUser3;
    @ViewFindById(R.id.cv_user33)
    CircleImageView cvUser33;
    @ViewFindById(R.id.tv_point_tip3)
    TextView tvPointTip3;

    @ViewFindById(R.id.ll4)
    LinearLayout ll4;
    @ViewFindById(R.id.tv_user4)
    TextView tvNameOther4;
    @ViewFindById(R.id.show_user4)
    TextView showOtherName4;
    @ViewFindById(R.id.cv_user4)
    CircleImageView cvUser4;
    @ViewFindById(R.id.cv_user44)
    CircleImageView cvUser44;
    @ViewFindById(R.id.tv_point_tip4)
    TextView tvPointTip4;
    /**
     * ivp shows the local user's own badge. ivpm1..4 and ivpe1..4 get each slot's level badge,
     * using the same index mapping as the name and photo views.
     */
    @ViewFindById(R.id.ivp)
    ImageView ivp;
    @ViewFindById(R.id.ivpe1)
    ImageView ivpe1;
    @ViewFindById(R.id.ivpe2)
    ImageView ivpe2;
    @ViewFindById(R.id.ivpe3)
    ImageView ivpe3;
    @ViewFindById(R.id.ivpe4)
    ImageView ivpe4;
    @ViewFindById(R.id.ivpm1)
    ImageView ivpm1;
    @ViewFindById(R.id.ivpm2)
    ImageView ivpm2;
    @ViewFindById(R.id.ivpm3)
    ImageView ivpm3;
    @ViewFindById(R.id.ivpm4)
    ImageView ivpm4;



    @ViewFindById(R.id.view_double_run)
    View viewRun;
    @ViewFindById(R.id.iv_vs)
    ImageView ivVs;
    @ViewFindById(R.id.tv_tip)
    private TextView tvTip;
    // 匹配状态
    boolean isMatch = true;
    /**
     * setMatchStatus replaces this with a fresh TimeThread each time isMatch is true. Only the
     * MATCHING case starts it, and startOrExit(false) calls exit on it.
     */
    TimeThread timeThread = null;
    @ViewFindById(R.id.question_index)
    TextView tvQuestionIndex;
    @ViewFindById(R.id.result_rate)
    TextView resultRate; // 结果正确率
    @ViewFindById(R.id.progress_num)
    CircleExamProgressBar progressBarNum;
    @ViewFindById(R.id.question_content)
    TextView tvQuestionContent;
    // 作者
    @ViewFindById(R.id.tv_question_zuozhe)
    TextView tvZuozhe;
    @ViewFindById(R.id.question_options)
    QuestionOpitionView qOptionView;
    private int right = 0;// 答对题目个数
    /**
     * Set to 0 when each question arrives and raised by one for each answer result received for
     * that question.
     */
    int answerNum = 0; // 已经回答完成人数
    @ViewFindById(R.id.rl_jieguo)
    ResultLinlayout rlJieguo;
    @ViewFindById(R.id.result_text)
    TextView resultText;
    @ViewFindById(R.id.result_text2)
    TextView resultText2;
    ExamResultInfoP mineResult;
    ExamResultInfoP otherResult;
    /**
     * Set to m / 100 from the countdown's hasTimeLong(m), so m = 350 gives 3.5. It is sent as the
     * string answerTime with each submission.
     */
    float timeNum = 0;
    /**
     * loadView adds these four views to room.getNtViews() in the order tvRightBar, 2, 3, 4, and
     * changeUserView writes each slot's point total into them.
     */
    @ViewFindById(R.id.tv_right_bar)
    NumTextView tvRightBar;
    @ViewFindById(R.id.tv_right_bar2)
    NumTextView tvRightBar2;
    @ViewFindById(R.id.tv_right_bar3)
    NumTextView tvRightBar3;
    @ViewFindById(R.id.tv_right_bar4)
    NumTextView tvRightBar4;
    @ViewFindById(R.id.tv_second)
    private TimeDownTextView2 tvSecond;
    /**
     * Holds the room id from RESPONSE_START_EXAM and the player list. The local user is inserted
     * at index 0 when players arrive, but later sorting can reorder the list.
     */
    private Room room = new Room();
    /**
     * time and questionNum come from RESPONSE_START_EXAM. questionNum is the denominator of the
     * "n/total" question label.
     */
    int time, questionNum;
    /**
     * Length of the answer countdown for each question. It starts at 10 and is replaced by the
     * server's "time" value when the exam starts.
     */
    private int daojishi = 10;
    ViewAnimationUtil viewAnimationUtil = null;
    /**
     * Count of consecutive correct answers by the local user. A wrong answer resets it to 0.
     */
    private int liandui = 0;
    /**
     * Result of RankUtil.rankChange for this match. Its sign picks the up arrow, the down arrow or
     * no arrow.
     */
    private int rankChange = 0;
    /**
     * True after a win. It makes case 501 animate a gained star instead of a lost one.
     */
    private boolean isAddStar = false;
    /**
     * The star view that case 501 animates. It keeps its value between calls and is read back by
     * the fade-out listener.
     */
    ImageView imageView = null;
    /**
     * Question indexes already submitted. answerQuestion checks this list so a tap and a timeout
     * for the same question send only once.
     */
    List<Integer> answerIndexs = new ArrayList<>(); // 已回答的题目索引
    int questionId;
    /**
     * Option index the user chose, or -1 when the countdown ran out. It is compared with the
     * server's "answer" to pick the streak branch.
     */
    int myIndex;//选择的选项
    /**
     * Option texts and option prefixes, each joined with "_" in server order. Two options {content
     * A, prefix x} and {content B, prefix y} give options "A_B" and plex "x_y". The same index
     * selects from both.
     */
    String options,plex;
    /**
     * Zero-based index of the current question. Labels show it plus one.
     */
    int questionIndex;
    private String questionTypes; // 题型类别
    DialogPracticeUtil dialogPracticeUtil;

    /**
     * Plays the audio for the current question. It is released and set to null when playback ends,
     * fails, or the activity is destroyed.
     */
    MediaPlayer mediaPlayer;
    int questionTypeId;
    SureDialogUtil sureDialog = null;


    @Override
    public Object getView() {
        return R.layout.activity_many;
    }

    @Override
    public void loadView() {
        // questionTypes is sent with the match request. questionTypeId defaults to 0 when the
        // extra is absent.
        questionTypes = getIntent().getStringExtra("questionTypes");
        questionTypeId = getIntent().getIntExtra("questionTypeId",0);

        ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(), cvHead);
        ZongViewUtil.addJiaobiao(ivp);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        mWaveView = (WaveView) findViewById(R.id.wave_view);
        // Sets up the matching ripple animation and starts it. setMatchStatus just below stops it
        // again, because isMatch is set to false first, so the idle screen shows until MATCHING
        // restarts it.
        mWaveView.setInitialRadius(getResources().getDimension(R.dimen.px120));
        mWaveView.setDuration(10000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(Color.parseColor("#ffffff"));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();
        viewAnimationUtil = new ViewAnimationUtil(this);
        isMatch = false;
        setMatchStatus();
        // 选项点击
        qOptionView.setViewListener(new QuestionOpitionView.ViewListener() {
            @Override
            public void listen(int index) {
                // The tapped index is kept so the answer-result case can compare it with the
                // correct answer.
                myIndex = index;
                Map<String, Object> param = new HashMap<>();
                param.put("userId", MyApplication.userId);
                param.put("roomId", room.getRoomId());
                param.put("questionIndex", questionIndex);
                param.put("questionId", questionId);
                // Both values are sent as strings by appending them to "".
                param.put("answerTime", "" + timeNum);
                param.put("answerChoose", "" + myIndex);
                try {
                    // Sends the prefix at the same position as the tapped option. If plex has
                    // fewer parts, the exception is caught and the message goes out without
                    // optionPrefix.
                    param.put("optionPrefix", plex.split("_")[index]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DataMessage msg = new DataMessage(NetConstant.REQUEST_ANSWER_QUESTION);
                msg.setData(param);
                // answerQuestion decides whether this submission is actually sent.
                answerQuestion(msg);
            }
        });
        // The circular bar counts in hundredths of the countdown, so daojishi 10 gives a maximum
        // of 1000. This runs once with the initial daojishi.
        progressBarNum.setMaxStepNum(daojishi * 100);
        tvSecond.setListener(new TimeDownTextView2.TimeListener() {
            @Override
            public void exit() {
                // When time runs out, -1 is sent as the choice and no optionPrefix is added. The
                // same duplicate guard in answerQuestion applies.
                myIndex = -1;
                // 答案提交
                Map<String, Object> param = new HashMap<>();
                param.put("userId", MyApplication.userId);
                param.put("roomId", room.getRoomId());
                param.put("questionIndex", questionIndex);
                param.put("questionId", questionId);
                param.put("answerTime", "" + timeNum);
                param.put("answerChoose", "" + myIndex);
                DataMessage msg = new DataMessage(NetConstant.REQUEST_ANSWER_QUESTION);
                msg.setData(param);
                answerQuestion(msg);
            }

            @Override
            public void hasTimeLong(int m) {
                // m is in the bar's hundredths unit. The same m feeds both the bar and timeNum.
                progressBarNum.update(m, 100);
                timeNum = (float) m / 100;
            }

            @Override
            public void hasFive(int m) {
            }

            @Override
            public void hasTime(int s) {
            }
        });

        // connectBlocking waits until the socket opens or fails, so it runs on a separate thread
        // to keep the UI thread free. The client is given mHandler, and its events reach
        // handleMessage.
        new Thread(new Runnable() { // 开一个工作线程连网
            @Override
            public void run() {
                // （1）获得网络地址
                URI uri = URI.create(com.prilavia.w.sassandroid.constants.BaseUrl.NETTY_URL);
                // （2）创建WebSocket客户端
                client = new JWebSocketClient(uri, mHandler);
                // （3）开启连接WebSocket操作
                try {
                    client.connectBlocking();//open  connect
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Marks that a multi-player exam is running. onDestroy resets the value to 0.
        MyApplication.examType = 2;
        // Clears first so the list holds exactly the four score views, in slot order.
        room.getNtViews().clear();
        room.getNtViews().add(tvRightBar);
        room.getNtViews().add(tvRightBar2);
        room.getNtViews().add(tvRightBar3);
        room.getNtViews().add(tvRightBar4);
    }

    /**
     * 回答问题
     */
    public void answerQuestion(DataMessage msg) {
        // 已经回答的不用再答
        for (Integer index : answerIndexs) {
            // A question index already in the list means this question was answered, so the later
            // tap or timeout is ignored.
            if (index == questionIndex) {
                return;
            }
        }
        // Recorded before sending, so if the send is dropped because the socket is closed, the
        // question still counts as answered.
        answerIndexs.add(questionIndex);
        // Disables the options and stops the countdown so no further input or timeout follows for
        // this question.
        qOptionView.setEnabled(false);
        tvSecond.stop();
        // 答案提交
        sendMsg(msg);
    }

    public void setMatchStatus() {
        // When matching, shows the cancel label and creates a new 30-second TimeThread without
        // starting it. When idle, it resets the countdown text to 30 and stops the ripple.
        if (isMatch) {
            btnMatch.setText(getResources().getString(R.string.quxiao));
            tvTip.setText(getResources().getString(R.string.string81));
            timeThread = new TimeThread(30, mHandler);
        } else {
            btnMatch.setText(getResources().getString(R.string.string82));
            tvTip.setText(getResources().getString(R.string.string83));
            tvTime.setText("30");
            mWaveView.stop();
        }
    }

    @Override
    public void initLogic() {
        // Loads the four sound effects into soundPool and stores each returned sound id under its
        // AudioConstant key in audioMap.
        audioMap.put(AudioConstant.ANSWER_RIGHT, soundPool.load(this, R.raw.answer_right, 1));
        audioMap.put(AudioConstant.ANSWER_WRONG, soundPool.load(this, R.raw.answer_wrong, 1));
        audioMap.put(AudioConstant.BTN_CLICK, soundPool.load(this, R.raw.btn_press, 1));
        audioMap.put(AudioConstant.TIME_DOWN, soundPool.load(this, R.raw.time_down, 1));
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // arg1 is the remaining matching time. When it reaches 0, the UI goes back to idle
                // and an exit-match request is sent, which also stops the wave and the timer.
                int time = msg.arg1;
                tvTime.setText("" + time);
                if (time == 0) {
                    isMatch = false;
                    setMatchStatus();
                    startOrExit(false);
                }
                break;
            case 2:
                // Server events arrive as a DataMessage in obj, and getType selects the branch.
                DataMessage dataMsg = (DataMessage) msg.obj;
                switch (dataMsg.getType()) {
                    case NetConstant.RESPONSE_START_EXAM:// 开始考试
                        System.out.println("收到服务端消息: 准备考试");
                        // The (int) casts need Integer values in the data map; another type makes
                        // the cast throw.
                        this.time = (int) dataMsg.getData().get("time");
                        // The exam's "time" becomes the answer countdown for each question.
                        daojishi = this.time;
                        questionNum = (int) dataMsg.getData().get("questionNum");
                        room.setRoomId((String) dataMsg.getData().get("roomId"));
                        viewWait.setVisibility(View.GONE);
                        viewMatch.setVisibility(View.VISIBLE);
                        // Shows the players in their slots. Points 0 means no "+points" tip is
                        // shown.
                        changeUserView(0, 0);
                        initAnimation();
                        Message mmmm = new Message();
                        mmmm.what = 3;
                        // Leaves the match-up screen with its slide-in animation up for 3000 ms
                        // before case 3 switches to the question screen.
                        sendMessage(mmmm, 3000);
                        break;
                    case NetConstant.SEND_QUSETION:// 接收问题
                        System.out.println("收到服务端消息: 接收题目");
                        answerNum = 0;
                        questionIndex = (int) dataMsg.getData().get("questionIndex");
                        questionId = (int) dataMsg.getData().get("questionId");
                        // questionIndex 0 with questionNum 5 shows "1/5". The content line gets
                        // the same number and a separator.
                        tvQuestionIndex.setText((questionIndex + 1) + "/" + questionNum);
                        tvQuestionContent.setText((questionIndex + 1) + "、" + (String) dataMsg.getData().get("content"));
                        Object source = dataMsg.getData().get("source");
                        // The author line is hidden unless "source" is a non-empty String.
                        if (source == null || !(source instanceof String) || "".equals(source.toString())) {
                            tvZuozhe.setVisibility(View.GONE);
                        } else {
                            tvZuozhe.setText("—— 来自" + dataMsg.getData().get("source"));
                            tvZuozhe.setVisibility(View.VISIBLE);
                        }
                        String questionType = (String) dataMsg.getData().get("type");
                        options = "";
                        // Rebuilds options and plex from the JSON array of {content, optionPrefix}
                        // objects. Only the last element is added without a trailing "_".
                        JSONArray ar = JSON.parseArray((String) dataMsg.getData().get("options"));
                        options = "";
                        plex = "";
                        for (int i = 0; i < ar.size(); i++) {
                            JSONObject obj = ar.getJSONObject(i);
                            if (i == ar.size() - 1) {
                                options = options + obj.getString("content");
                                plex = plex + obj.getString("optionPrefix");
                            } else {
                                options = options + obj.getString("content") + "_";
                                plex = plex + obj.getString("optionPrefix") + "_";
                            }
                        }
                        // Old option views are removed now, but the new options are only added
                        // once the question audio is done.
                        qOptionView.removeViews();
                        // Shows the full countdown value before it starts.
                        tvSecond.setText(""+daojishi);
                        try{
                            // Audio for this questionId is streamed and prepared asynchronously.
                            // Options appear and the countdown starts only after playback
                            // completes, when the player reports an error, or when setup throws.
                            // Each of these paths releases the player and shows the same options
                            // and timer.
                            mediaPlayer = new android.media.MediaPlayer();
                            mediaPlayer.setDataSource("http://203.0.113.1/phone/file/getMusic?questionId=" + questionId);
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(android.media.MediaPlayer mediaPlayer) {
                                    // Starts the player through the field rather than the callback
                                    // parameter.
                                    ManyActivity.this.mediaPlayer.start();
                                }
                            });
                            mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(android.media.MediaPlayer mediaPlayer) {
                                    // Releases the finished player and clears the field so
                                    // onDestroy does not release it again.
                                    if (ManyActivity.this.mediaPlayer !=null){
                                        ManyActivity.this.mediaPlayer.release();
                                        ManyActivity.this.mediaPlayer = null;
                                    }

                                    qOptionView.addOption(options.split("_"));
                                    tvSecond.setVisibility(View.VISIBLE);
                                    tvSecond.start(daojishi);
                                }
                            });
                            mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i1) {
                                    if (ManyActivity.this.mediaPlayer !=null){
                                        ManyActivity.this.mediaPlayer.release();
                                        ManyActivity.this.mediaPlayer = null;
                                    }
                                    qOptionView.addOption(options.split("_"));
                                    tvSecond.setVisibility(View.VISIBLE);
                                    tvSecond.start(daojishi);
                                    return false;
                                }
                            });
                        } catch (Exception e){
                            // Runs when setDataSource or prepareAsync throws. The question is
                            // still shown, with no audio.
                            if (mediaPlayer != null){
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            qOptionView.addOption(options.split("_"));
                            tvSecond.setVisibility(View.VISIBLE);
                            tvSecond.start(daojishi);
                        }

                        break;
                    case NetConstant.REQUEST_ANSWER_QUESTION:// 答题结果
                        System.out.println("接收答题结果");
                        // 修改分数
                        List<String> users = new ArrayList<>();
                        // Each result names one user. Its userId arrives as a String and is parsed
                        // to an Integer below.
                        users.add((String)dataMsg.getData().get("userId"));
                        for (String s : users) {
                            Integer uId = Integer.parseInt(s);
                            int result = (int) dataMsg.getData().get("result");
                            int points = (int) dataMsg.getData().get("points");
                            // Only the local user's own result updates the option highlights, the
                            // streak and the next ready message.
                            if (MyApplication.userId.equals(uId)) {
                                int answer = (int) dataMsg.getData().get("answer");
                                if (answer == myIndex) {
                                    qOptionView.changeNoAudio(myIndex, answer);
                                    // The streak banner appears from the second correct answer in
                                    // a row: liandui 2 shows "连对 X2".
                                    liandui++;
                                    if (liandui > 1) {
                                        tvLiandui.setText("连对 X" + liandui);
                                        viewAnimationUtil.lianduiAnimation(tvLiandui);
                                    }
                                } else {
                                    qOptionView.changeNoAudio(myIndex, answer);
                                    liandui = 0;
                                }
                                // Only while questionIndex is below 10, a ready message (case 4)
                                // is posted with a 1000 delay after the user's own result.
                                if (questionIndex < 10) {
                                    Message msg5 = new Message();
                                    msg5.what = 4;
                                    sendMessage(msg5, 1000);
                                }
                            }
                            // Adds this answer's points to the player's running total and copies
                            // it into score. changeUserView then re-sorts the list and shows
                            // "+points" on that player's slot.
                            Integer index = getUser(uId);
                            if (index != null) {
                                UserMsg um = room.getPlayers().get(index);
                                um.setPoint( points + um.getPoint());
                                um.setScore(um.getPoint());
                                changeUserView(points, uId);
                            }
                        }
                        answerNum++;
                        break;
                    case NetConstant.EXAM_END:// 考试结果
                        System.out.println("收到服务端消息: 考试结束");
                        // 取消监听
                        client.setExist(true);
                        // 对局结果
                        getExamResult((List<JSONObject>) dataMsg.getData().get("result"));
                        Message msg2 = new Message();
                        msg2.what = 5;
                        msg2.obj = getResources().getString(R.string.jieshu);
                        mHandler.sendMessageDelayed(msg2, 1000);
                        Map<String, Object> data2 = new HashMap<>();
                        data2.put("userId", MyApplication.userId);
                        data2.put("roomId", room.getRoomId());
                        DataMessage dataMsg2 = new DataMessage(NetConstant.DISCONNECT);
                        dataMsg2.setData(data2);
                        // 房间结束
                        sendMsg(dataMsg2);
                        break;
                    case NetConstant.CONNECT:// 连接成功
                        System.out.println("收到服务端消息: 连接成功");
                        // Once the socket connects, the match request is sent straight away. The
                        // matching UI is entered when the server answers with MATCHING.
                        startOrExit(true);
                        break;
                    case NetConstant.DISCONNECT:// 连接失败
                        // Shows a one-button dialog. Confirming it closes the activity.
                        sureDialog = new SureDialogUtil(ManyActivity.this, "网络异常，您已断开连接。", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sureDialog.cancleNormalDialog();
                                finish();
                            }
                        });
                        sureDialog.showNormalDialog();
                        break;
                    case NetConstant.RESPONSE_ADD_USER:// 用户加入
                        System.out.println("收到服务端消息: 用户加入");
                        // Replaces the player list with the server's list. The local user goes to
                        // index 0 and the others follow in the order the server sent them.
                        JSONArray players = (JSONArray) dataMsg.getData().get("users");
                        room.getPlayers().clear();
                        for (int i = 0; i < players.size(); i++) {
                            UserMsg user = new UserMsg();
                            user.parse(players.getJSONObject(i));
                            if (user.getUserId() == MyApplication.userId) {
                                room.getPlayers().add(0, user);
                            } else {
                                room.getPlayers().add(user);
                            }
                        }
                        break;
                    // 匹配
                    case NetConstant.MATCHING:
                        System.out.println("收到服务端消息: 正在匹配");
                        // Switches to matching, which creates a new TimeThread, then starts both
                        // the ripple and that thread.
                        isMatch = true;
                        setMatchStatus();
                        mWaveView.start();
                        timeThread.start();
                        break;

                    default:
                        break;
                }
                break;
            case 3:
                // Swaps the match-up screen for the question screen and sends the first ready
                // message right away through case 4.
                viewMatch.setVisibility(View.GONE);
                viewRun.setVisibility(View.VISIBLE);
                viewAnimationUtil.normalToBig(viewRun, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                Message mm = new Message();
                mm.what = 4;
                sendMessage(mm);
                break;
            case 4:
                // Tells the server this client is ready for the room. It is sent once when the
                // exam screen opens and again after each of the user's own answer results while
                // questionIndex is below 10.
                Map<String, Object> data = new HashMap<>();
                data.put("userId", MyApplication.userId);
                data.put("roomId", room.getRoomId());
                DataMessage dataMsg2 = new DataMessage(NetConstant.RESPONSE_READY_SUCCESS);
                dataMsg2.setData(data);
                sendMsg(dataMsg2);
                break;

            case 5:
                // Replaces the question screen with the result screen. Its grow animation posts
                // case 501 800 ms after it ends, so the star animation comes after the results.
                viewRun.clearAnimation();
                viewRun.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);
                viewAnimationUtil.normalToBig(viewResult, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Message msg = new Message();
                        msg.what = 501;
                        sendMessage(msg, 800);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (mineResult.isWin()) {
                    resultText.setText("挑战胜利");
                    resultText.setTextColor(getResources().getColor(R.color.youhua_juse));
                    resultText2.setText("胜不骄败不馁,继续努力~");
                } else {
                    resultText.setText("挑战失败");
                    resultText.setTextColor(getResources().getColor(R.color.youhua_shenglan));
                    resultText2.setText("与失败斗其乐无穷,继续加油~");
                }
                resultRate.setText("本局答题正确率" + mineResult.getShenglv() + "%");

                // Lists players in the order getExamResult sorted them. The last boolean passed to
                // addItem is true only for the first item.
                rlJieguo.removeAllViews();// 移除所有子view
                boolean mine = true;
                for (UserMsg item : room.getPlayers()) {
                    rlJieguo.addItem(item.getNickname(), item.getScore() + "", item.getHeadPhoto(), item.getRank() + "", item.isMine(), mine,item.getLevel());
                    mine = false;
                }
                // The local star count moves by one: a win from 7 gives 8, and a loss from 0 gives
                // -1, which is clamped to 0. rankChange is computed from the unclamped values.
                int myRank = MyApplication.userInfoDetail.getStar();// 当前段位
                int rank = myRank;
                if (mineResult.isWin()) {
                    rank++;
                    rankChange = RankUtil.rankChange(myRank, rank);
                    isAddStar = true;
                    ivDengji.setImageResource(RankUtil.getIcon(rank));
                    tvDuanwei.setText("" + mineResult.getRank());
                } else {
                    rankChange = RankUtil.rankChange(myRank, myRank - 1);
                    isAddStar = false;
                    rank--;
                    if (rank < 0) {
                        rank = 0;
                    }
                    tvDuanwei.setText("" + mineResult.getRank());
                    ivDengji.setImageResource(RankUtil.getIcon(rank));
                }
                // 更新段位
                if (rankChange > 0) {
                    ivJiantou.setImageResource(R.drawable.jiantou_sheng);
                } else if (rankChange < 0) {
                    ivJiantou.setImageResource(R.drawable.jiantou_jiang);
                } else {
                    ivJiantou.setImageResource(0);
                }
                // Stores the new count in the shared user info. Case 501 reads it back.
                MyApplication.userInfoDetail.setStar(rank);
                break;
            case 501:
                // 星星亮
                switch (RankUtil.getJixing(MyApplication.userInfoDetail.getStar())) {
                    case 0:
                        xing1.setImageResource(R.drawable.xing_fu);
                        xing2.setImageResource(R.drawable.xing_fu);
                        xing3.setImageResource(R.drawable.xing_fu);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        // With 0 lit stars, only a loss picks a star (xing1). With 5 lit stars,
                        // only a win picks one (xing5).
                        if (!isAddStar) {
                            imageView = xing1;
                        }
                        break;
                    case 1:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_fu);
                        xing3.setImageResource(R.drawable.xing_fu);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if (isAddStar) {
                            imageView = xing1;
                        } else {
                            imageView = xing2;
                        }
                        break;
                    case 2:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_fu);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if (isAddStar) {
                            imageView = xing2;
                        } else {
                            imageView = xing3;
                        }
                        break;
                    case 3:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if (isAddStar) {
                            imageView = xing3;
                        } else {
                            imageView = xing4;
                        }
                        break;
                    case 4:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_sheng);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if (isAddStar) {
                            imageView = xing4;
                        } else {
                            imageView = xing5;
                        }
                        break;
                    case 5:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_sheng);
                        xing5.setImageResource(R.drawable.xing_sheng);
                        if (isAddStar) {
                            imageView = xing5;
                        }
                        break;
                    default:
                        imageView = xing5;
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_sheng);
                        xing5.setImageResource(R.drawable.xing_sheng);
                        break;
                }
                // Stops here when no star was picked and imageView was never set, so no animation
                // runs.
                if (imageView == null) {
                    return false;
                }
                if (isAddStar) {
                    viewAnimationUtil.xingMaxAnimation(imageView);
                } else {
                    // A lost star is first drawn lit and then animated. Its end callback switches
                    // it to the empty image.
                    imageView.setImageResource(R.drawable.xing_sheng);
                    viewAnimationUtil.xingMinAnimation(imageView, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ManyActivity.this.imageView.setImageResource(R.drawable.xing_fu);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 获取答题结果
     */
    public void getExamResult(List<JSONObject> array) {
        if (array == null) {
            return;
        }
        // Players are indexed by userId so each result can reuse the UserMsg it already has, with
        // its nickname, photo and level. The result supplies points, rank and score.
        Map<Integer, UserMsg> playMap = new HashMap<>();
        for (UserMsg msg : room.getPlayers()) {
            playMap.put(msg.getUserId(), msg);
        }
        room.getPlayers().clear();
        for (int i = 0; i < array.size(); i++) {
            ExamResultInfoP item = new ExamResultInfoP();
            item.parse(array.get(i));
            // Every userId in the results is expected to be in room.getPlayers(); playMap.get
            // returns null for any id that is not.
            UserMsg msg = playMap.get(item.getUserId());
            msg.setPoint(item.getPoints());
            msg.setRank(item.getRank());
            msg.setScore(item.getScore());
            room.getPlayers().add(msg);
            // The entry that matches the local user becomes mineResult. Each other entry
            // overwrites otherResult, so after the loop it holds the last non-local one.
            if (item.getUserId() == MyApplication.userId) {
                mineResult = item;
                msg.setMine(true);
            } else {
                otherResult = item;
            }

        }
        // Sorted with UserMsg's natural ordering. That order is what the result list shows.
        Collections.sort(room.getPlayers());
    }

    /**
     * 根据用户id获取下标
     *
     * @return null:没找到
     */
    public Integer getUser(int userId) {
        // Linear search by userId. It returns the list position, or null when the id is absent or
        // there is no player list.
        if (room == null || room.getPlayers() == null) {
            return null;
        }
        for (int i = 0; i < room.getPlayers().size(); i++) {
            if (userId == room.getPlayers().get(i).getUserId()) {
                return i;
            }
        }
        return null;
    }

    public int changeUserView(int points, int userId) {
        // Sorting first makes each slot follow the current ordering, so slots can move after every
        // score change. The whole update is inside the try. With fewer than four players, the
        // first missing index throws and the views after it keep their old contents.
        Collections.sort(room.getPlayers());
        try {
            tvNameMine.setText("" + room.getPlayers().get(0).getNickname());
            showMineName.setText("" + room.getPlayers().get(0).getNickname());
            tvNameOther2.setText(""+room.getPlayers().get(2).getNickname());
            tvNameOther3.setText("" + room.getPlayers().get(1).getNickname());
            tvNameOther4.setText("" + room.getPlayers().get(3).getNickname());

            showOtherName.setText(""+room.getPlayers().get(2).getNickname());
            showOtherName3.setText("" + room.getPlayers().get(1).getNickname());
            showOtherName4.setText("" + room.getPlayers().get(3).getNickname());

            // Each photo is reset to the default head before the image loader runs, so a slow or
            // failed load does not leave the previous player's photo showing.
            cvUser1.setImageResource(R.drawable.normal_head);
            cvUser2.setImageResource(R.drawable.normal_head);
            cvUser3.setImageResource(R.drawable.normal_head);
            cvUser4.setImageResource(R.drawable.normal_head);
            cvUser11.setImageResource(R.drawable.normal_head);
            cvUser22.setImageResource(R.drawable.normal_head);
            cvUser33.setImageResource(R.drawable.normal_head);
            cvUser44.setImageResource(R.drawable.normal_head);

            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(0).getHeadPhoto(), cvUser1);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(0).getHeadPhoto(), cvUser11);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(2).getHeadPhoto(), cvUser2);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(2).getHeadPhoto(), cvUser22);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(1).getHeadPhoto(), cvUser3);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(1).getHeadPhoto(), cvUser33);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(3).getHeadPhoto(), cvUser4);
            ImageLoaderUtils.getInstance(this).displayImage(room.getPlayers().get(3).getHeadPhoto(), cvUser44);
            tvRightBar.setText(room.getPlayers().get(0).getPoint() + "");
            tvRightBar2.setText(room.getPlayers().get(2).getPoint() + "");
            tvRightBar3.setText(room.getPlayers().get(1).getPoint() + "");
            tvRightBar4.setText(room.getPlayers().get(3).getPoint() + "");

            ZongViewUtil.addJiaobiao(room.getPlayers().get(0).getLevel(), ivpm1);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(2).getLevel(), ivpm2);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(1).getLevel(), ivpm3);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(3).getLevel(), ivpm4);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(0).getLevel(), ivpe1);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(2).getLevel(), ivpe2);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(1).getLevel(), ivpe3);
            ZongViewUtil.addJiaobiao(room.getPlayers().get(3).getLevel(), ivpe4);
            Integer index = getUser(userId);
            // The "+points" tip is shown only for a positive gain by a player who is found. Index
            // 1 uses tvPointTip3 and index 2 uses tvPointTip2, matching the slot mapping.
            if (index != null && points > 0) {
                switch (index) {
                    case 0:
                        tvPointTip.setText("+" + points);
                        viewAnimationUtil.maxAnimation(tvPointTip);
                        break;
                    case 1:
                        tvPointTip3.setText("+" + points);
                        viewAnimationUtil.maxAnimation(tvPointTip3);
                        break;
                    case 2:
                        tvPointTip2.setText("+" + points);
                        viewAnimationUtil.maxAnimation(tvPointTip2);
                        break;
                    case 3:
                        tvPointTip4.setText("+" + points);
                        viewAnimationUtil.maxAnimation(tvPointTip4);
                        break;
                }
            }
        }catch (Exception e){

        }
        // Returns the userId now first in the sorted list. This line is outside the try.
        return room.getPlayers().get(0).getUserId();
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_match:
                // While matching, cancelling needs confirmation in a dialog. Confirming returns to
                // idle and sends the exit request. When idle, a tap starts matching and sends the
                // match request.
                if (isMatch) {
                    // 取消匹配
                    dialogPracticeUtil = new DialogPracticeUtil(this, "确定取消匹配?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isMatch = false;
                            setMatchStatus();
                            startOrExit(false);
                            dialogPracticeUtil.cancleNormalDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPracticeUtil.cancleNormalDialog();
                        }
                    });
                    dialogPracticeUtil.showNormalDialog();
                } else {
                    isMatch = true;
                    setMatchStatus();
                    startOrExit(true);
                }
                break;
            case R.id.btn_retun:
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.btn_agin:
                Intent intent = new Intent(this, MainActivity.class);
                // Returns to MainActivity with type -11, while btn_retun opens MainActivity with
                // no extra.
                intent.putExtra("type", -11);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_share:
                Intent intent4 = new Intent(ManyActivity.this, ShareActivity.class);
                intent4.putExtra("from",1);
                intent4.putExtra("come",4);
                // mineResult must already be set by EXAM_END, because this reads it.
                intent4.putExtra("win",mineResult.isWin());
                intent4.putExtra("more",true);
                startActivity(intent4);
                break;

            default:
                break;
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(DataMessage msg) {
        // Messages are dropped silently when the client has not been created yet or its socket is
        // not open. Otherwise the DataMessage is serialized with fastjson and sent as text.
        if (client != null && client.isOpen()) {
            client.send(JSON.toJSONString(msg));
        }
    }

    /**
     * 初始化动画
     */
    public void initAnimation() {
        // Runs in three stages. First ll1 and ll3 slide in from x -1000 over 500 ms while ll2, ll4
        // and the VS image stay hidden. Then ll2 and ll4 slide in from x 2560. Last, the VS image
        // grows from nothing. setFillAfter keeps each row at its end position.
        Animation animation = new TranslateAnimation(-1000.0f, 1.0f, 1.0f, 1.0f);
        animation.setDuration(500);
        ll1.setAnimation(animation);
        ll3.setAnimation(animation);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.startNow();
        ll2.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        ivVs.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll2.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                Animation animation2 = new TranslateAnimation(2560.0f, 1.0f, 1.0f, 1.0f);
                animation2.setDuration(500);
                ll2.setAnimation(animation2);
                ll4.setAnimation(animation2);
                animation2.setFillEnabled(true);
                animation2.setFillAfter(true);
                animation2.startNow();
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivVs.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        // Scales from 0 to full size around a pivot at 1.0 of its own width and
                        // height, which is its bottom-right corner, with acceleration.
                        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                                Animation.RELATIVE_TO_SELF,
                                1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                        sa.setDuration(500);
                        animationSet.addAnimation(sa);
                        animationSet.setInterpolator(new AccelerateInterpolator());
                        ivVs.startAnimation(animationSet);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 获取其他在线用户信息
     */
    public UserMsg getOtherPlayer(List<UserMsg> players) {
        // Returns the first player whose id differs from the local user, or null for a null list
        // or when no such player exists.
        if (players == null) {
            return null;
        }

        for (UserMsg item : players) {
            if (item.getUserId() != MyApplication.userId) {
                return item;
            }
        }
        return null;
    }

    JWebSocketClient client;


    /**
     * 开始或退出
     *
     * @param flag true:开始，false:退出
     */
    public void startOrExit(boolean flag) {
        // true sends the multi-player match request with the user's id, photo, name, question
        // types and level. false sends the exit-match request, stops the ripple and ends the
        // countdown thread.
        if (flag) {
            Map<String, Object> param = new HashMap<>();
            param.put("userId", MyApplication.userId);
            param.put("headPhoto", MyApplication.userInfoDetail.getHeadPhoto() + "");
            param.put("nickname", MyApplication.userInfoDetail.getName());
            param.put("questionTypes", questionTypes);
            param.put("level", MyApplication.huiyuan.getLevel());// 用户等级
            DataMessage msg = new DataMessage(NetConstant.REQUEST_MORE_MATCH_EXAM);
            msg.setData(param);
            sendMsg(msg);
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("userId", MyApplication.userId);

            DataMessage msg = new DataMessage(NetConstant.REQUEST_EXIT_MATCH);
            msg.setData(param);
            sendMsg(msg);
            mWaveView.stop();
            timeThread.exit();
        }
    }


    @Override
    protected void onDestroy() {
        // The request sent depends on the screen left visible: the waiting screen sends an
        // exit-match request, and the match-up or question screen sends a remove-from-room request
        // with the room id. Audio is released before the socket is closed.
        super.onDestroy();
        // 设置客户端取消监听
        client.setExist(true);
        if (viewWait.getVisibility() == View.VISIBLE) {
            Map<String, Object> param = new HashMap<>();
            param.put("userId", MyApplication.userId);
            DataMessage msg = new DataMessage(NetConstant.REQUEST_EXIT_MATCH);
            msg.setData(param);
            sendMsg(msg);
        }
        if (viewRun.getVisibility() == View.VISIBLE || viewMatch.getVisibility() == View.VISIBLE) {
            Map<String, Object> data = new HashMap<>();
            data.put("userId", MyApplication.userId);
            data.put("roomId", room.getRoomId());
            DataMessage msg = new DataMessage(NetConstant.REQUEST_ROOM_REMO_USER);
            msg.setData(data);
            sendMsg(msg);
        }
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (client!=null&&client.isOpen()){
            client.close();
        }
        MyApplication.examType = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A "type" extra other than -99 asks to leave for a notification screen. After
        // confirmation, type 1 opens NoticeActivity with type 1, types 2 to 5 open it plain, and
        // type 6 opens ShenheActivity; each of these finishes this activity. Type 7 opens
        // InfoActivity and keeps this one.
        final int toType = getIntent().getIntExtra("type", -99);
        if (toType != -99) {
            dialogPracticeUtil = new DialogPracticeUtil(this, "对战中，查看通知会退出当前对战", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogPracticeUtil.cancleNormalDialog();
                    switch (toType) {
                        case 1:
                            Intent intent1 = new Intent(ManyActivity.this, NoticeActivity.class);
                            intent1.putExtra("type", 1);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            Intent intent2 = new Intent(ManyActivity.this, NoticeActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                            finish();
                            break;
                        case 6:
                            Intent intent3 = new Intent(ManyActivity.this, ShenheActivity.class);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent3);
                            finish();
                            break;
                        case 7:
                            Intent intent4 = new Intent(ManyActivity.this, InfoActivity.class);
                            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent4);
                            break;
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogPracticeUtil.cancleNormalDialog();
                }
            });
            dialogPracticeUtil.showNormalDialog();
            // Resets the extra to -99 so the prompt is shown only once for each incoming intent.
            getIntent().putExtra("type", -99);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onResume sees its "type" extra.
        setIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                dialogPracticeUtil = new DialogPracticeUtil(this, getResources().getString(R.string.string68), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPracticeUtil.cancleNormalDialog();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPracticeUtil.cancleNormalDialog();
                    }
                });
                dialogPracticeUtil.showNormalDialog();
                break;
        }

        // Back is always consumed and only closes the activity after the dialog is confirmed.
        // Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
