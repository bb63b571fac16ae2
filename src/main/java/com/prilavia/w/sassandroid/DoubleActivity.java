/*
 * Runs a two-player timed quiz match over a WebSocket, moving the screen from an idle wait view
 * through matching and a versus intro to a question run and then a result view. loadView binds the
 * listeners and opens a JWebSocketClient on a background thread; the client and the timers post
 * Messages to mHandler, and handleMessage dispatches them, with what 2 carrying a server
 * DataMessage whose type picks the next step. Outgoing requests are maps wrapped in a DataMessage
 * and sent as JSON by sendMsg. Question state (options, plex, rights, questionIndex, questionId)
 * is written when a question arrives and read by the option and countdown listeners when an answer
 * goes out. room.getPlayers() is filled when users join and reordered by getExamResult for the
 * result screen.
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
import android.widget.ProgressBar;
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
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.ViewAnimationUtil;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.view.CircleExamProgressBar;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.prilavia.w.sassandroid.view.DialogPracticeUtil;
import com.prilavia.w.sassandroid.view.NumTextView;
import com.prilavia.w.sassandroid.view.QOpitionView;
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

/**
 * Overrides BaseActivity's loadView, getView, initLogic, handleMessage and click; each
 * ViewFindById annotation names the layout id for the field below it, inside the layout returned
 * by getView.
 */
public class DoubleActivity extends BaseActivity{
    @ViewFindById(R.id.btn_tuichu)
    private Button btnTuichu;
    @ViewFindById(R.id.btn_match)
    private Button btnMatch;
    @ViewFindById(R.id.view_double_result)
    View viewResult;
    @ViewFindById(R.id.view_double_run)
    View viewRun;
    @ViewFindById(R.id.view_wait)
    View viewWait;
    @ViewFindById(R.id.view_match)
    View viewMatch;
    /**
     * Read from the launching intent and passed unchanged into the match request built by
     * startOrExit(true).
     */
    private String questionTypes;
    int questionTypeId;
    @ViewFindById(R.id.cv_mine)
    CircleImageView cvMine;
    @ViewFindById(R.id.cv_other)
    CircleImageView cvOther;
    @ViewFindById(R.id.cv_mine2)
    CircleImageView cvMine2;
    @ViewFindById(R.id.cv_other2)
    CircleImageView cvOther2;
    @ViewFindById(R.id.show_user1)
    TextView showMineName;
    @ViewFindById(R.id.show_user2)
    TextView showOtherName;
    @ViewFindById(R.id.result_text)
    TextView resultText;
    @ViewFindById(R.id.result_rate)
    TextView resultRate;
    @ViewFindById(R.id.result_text2)
    TextView resultText2;
    @ViewFindById(R.id.rl_jieguo)
    ResultLinlayout rlJieguo;
    @ViewFindById(R.id.ivpm1)
    ImageView ivpm1;
    @ViewFindById(R.id.ivpm2)
    ImageView ivpm2;
    @ViewFindById(R.id.ivpe1)
    ImageView ivpe1;
    @ViewFindById(R.id.ivpe2)
    ImageView ivpe2;
    @ViewFindById(R.id.tv_liangdui)
    private TextView tvLiandui;
    @ViewFindById(R.id.tv_duanwei)
    private TextView tvDuanwei;
    @ViewFindById(R.id.dengji)
    private ImageView ivDengji;
    @ViewFindById(R.id.iv_jiantou)
    private ImageView ivJiantou;
    /**
     * True while a match request is pending; it is flipped only together with a call to
     * setMatchStatus, which updates the buttons and the timer to match it.
     */
    boolean isMatch=true;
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
    @ViewFindById(R.id.tv_time)
    private TextView tvTime;
    @ViewFindById(R.id.tv_tip)
    private TextView tvTip;
    @ViewFindById(R.id.tv_user1)
    TextView tvNameMine;
    @ViewFindById(R.id.tv_user2)
    TextView tvNameOther;
    @ViewFindById(R.id.question_index)
    TextView tvQuestionIndex;
    @ViewFindById(R.id.question_content)
    TextView tvQuestionContent;
    @ViewFindById(R.id.tv_question_zuozhe)
    TextView tvZuozhe;
    @ViewFindById(R.id.question_options)
    QOpitionView qOptionView;
    @ViewFindById(R.id.progress_num)
    CircleExamProgressBar progressBarNum;

    /**
     * Replaced with a new TimeThread each time setMatchStatus runs with isMatch true, started only
     * when the server reports MATCHING, and stopped through exit() in startOrExit(false).
     */
    TimeThread timeThread=null;
    @ViewFindById(R.id.tv_left_bar)
    NumTextView tvLeftBar;
    @ViewFindById(R.id.tv_right_bar)
    NumTextView tvRightBar;
    @ViewFindById(R.id.p_bar)
    private ProgressBar progressbar;
    @ViewFindById(R.id.ivp)
    ImageView ivp;

    @ViewFindById(R.id.iv_head)
    CircleImageView cvHead;

    @ViewFindById(R.id.tv_point_tip)
    TextView tvPointTip;
    @ViewFindById(R.id.tv_point_tip2)
    TextView tvPointTip2;

    DialogPracticeUtil dialogPracticeUtil;
    MediaPlayer mediaPlayer;
    /**
     * Stays null until getExamResult finds this user's entry in the exam-end results; case 5 and
     * the share button both read it.
     */
    ExamResultInfoP mineResult;
    ExamResultInfoP otherResult;
    int myIndex;
    /**
     * Option texts of the current question joined with "_"; plex holds the option prefixes joined
     * the same way, so the n-th piece of each refers to the same option.
     */
    String options;
    String plex;
    int questionId;
    /**
     * Zero-based index of the current question as sent by the server; it is shown as
     * questionIndex+1 and is also the key used to drop duplicate answers.
     */
    int questionIndex;
    int questionNum;
    int time;
    /**
     * Latest countdown value divided by 100, sent as answerTime with both manual and timed-out
     * answers.
     */
    float timeNum;

    private int right = 0;
    /**
     * Reset when a question arrives and incremented for each answer result, whether it belongs to
     * this user or the opponent.
     */
    int answerNum=0;
    @ViewFindById(R.id.tv_second)
    private TimeDownTextView2 tvSecond;
    private Room room = new Room();
    /**
     * Countdown start for each question; it is 10 until the server's start-exam message replaces
     * it with its "time" value.
     */
    private int daojishi = 10;
    ViewAnimationUtil viewAnimationUtil = null;
    /**
     * Count of consecutive correct answers by this user; it resets to 0 on a wrong one and is
     * shown only from 2 upward.
     */
    private int liandui = 0;
    /**
     * Sign of the rank change computed in case 5; it selects the up arrow, the down arrow or no
     * arrow.
     */
    private int rankChange = 0;
    /**
     * Set in case 5 from whether the match was won, and read by case 501 to choose which star to
     * animate and how.
     */
    private boolean isAddStar = false;
    @ViewFindById(R.id.ll1)
    LinearLayout ll1;
    @ViewFindById(R.id.ll2)
    LinearLayout ll2;
    @ViewFindById(R.id.iv_vs)
    ImageView ivVs;
    /**
     * Star chosen for animation in case 501; as a field it keeps its last value in the branches
     * that do not assign it.
     */
    ImageView imageView =null;
    JWebSocketClient client;
    /**
     * Zero-based indexes of the options whose "type" is "1" for the current question; more than
     * one switches the question to multiple choice.
     */
    List<Integer> rights = new ArrayList<>();

    @ViewFindById(R.id.wave_view)
    private WaveView mWaveView;
    /**
     * Null unless the intent carried a non-zero "resId"; the value is forwarded to the match
     * request and to the replay intent.
     */
    Integer resId = null;
    @ViewFindById(R.id.btn_sure)
    Button btnSure;
    /**
     * Question indexes for which an answer has already been sent; answerQuestion checks it so that
     * each question is answered once.
     */
    List<Integer> answerIndexs = new ArrayList<>();

    @Override
    public void loadView() {
        // The intent extras fix the question types and the optional resId for the whole match;
        // nothing later changes them.
        questionTypes = this.getIntent().getStringExtra("questionTypes");
        questionTypeId = this.getIntent().getIntExtra("questionTypeId", 0);
        // 0 is treated as "not given", so resId stays null and the match request carries a null
        // resId.
        int level = getIntent().getIntExtra("resId", 0);
        if(level != 0){
            resId = level;
        }
        ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(), cvHead);
        ZongViewUtil.addJiaobiao(ivp);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        // The wave animation runs while matching; it is stopped again a few lines below when
        // setMatchStatus enters the idle state.
        mWaveView = (WaveView) findViewById(R.id.wave_view);
        mWaveView.setInitialRadius(getResources().getDimension(R.dimen.px120));
        mWaveView.setDuration(10000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(Color.parseColor("#ffffff"));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();

        viewAnimationUtil = new ViewAnimationUtil(this);
        // Starts idle: with isMatch false, setMatchStatus shows the exit button, resets the timer
        // text to "30" and stops the wave.
        isMatch = false;
        setMatchStatus();

        // Called by the option view with the chosen keys; each key is a zero-based option index
        // that also selects its prefix from plex. For example, keys "0" and "2" with plex "A_B_C"
        // give answerChoose "0_2" and optionPrefix "A_C".
        qOptionView.setViewListener(new QOpitionView.ViewListener() {
            @Override
            public void listen(Map<String, Integer> maps, boolean checkSuccess, boolean isMany) {
                String answer = "";
                String plex = "";
                int se = 0;
                // The keys are appended in the order the map yields them, and se ends as the last
                // one parsed.
                for (String key : maps.keySet()) {
                    se = Integer.parseInt(key);
                    answer = answer + key + "_";
                    plex =  plex + DoubleActivity.this.plex.split("_")[se] + "_";
                }
                // Trims the trailing "_"; the map must hold at least one key, because otherwise
                // lastIndexOf returns -1 and substring(0, -1) throws.
                answer = answer.substring(0, answer.lastIndexOf("_"));
                plex = plex.substring(0, plex.lastIndexOf("_"));
                myIndex = se;
                Map<String,Object> map =new HashMap<>();
                map.put("userId",MyApplication.userId);
                map.put("roomId",room.getRoomId());
                map.put("questionIndex",questionIndex);
                map.put("questionId",questionId);
                map.put("answerTime",timeNum+"");
                map.put("answerChoose",answer+"");
                try {
                    map.put("optionPrefix", plex);
                }catch (Exception e){
                    e.printStackTrace();
                }
                DataMessage dataMessage = new DataMessage(NetConstant.REQUEST_ANSWER_QUESTION);
                dataMessage.setData(map);
                // answerQuestion may drop this message if the question was already answered, for
                // example by a time-out.
                answerQuestion(dataMessage);
                // Blocks a second press of the multiple-choice confirm button; the button is
                // enabled again when a new multiple-choice question arrives.
                btnSure.setEnabled(false);
            }
        });

        tvSecond.setListener(new TimeDownTextView2.TimeListener() {
            @Override
            public void exit() {
                myIndex=-1;
                Map<String,Object> map =new HashMap<>();
                map.put("userId",MyApplication.userId);
                map.put("roomId",room.getRoomId());
                map.put("questionIndex",questionIndex);
                map.put("questionId",questionId);

                map.put("answerTime",timeNum+"");
                map.put("answerChoose",myIndex+"");
                DataMessage dataMessage = new DataMessage(NetConstant.REQUEST_ANSWER_QUESTION);
                dataMessage.setData(map);
                answerQuestion(dataMessage);
            }

            @Override
            public void hasFive(int time) {

            }

            @Override
            public void hasTimeLong(int time) {
                // The bar takes the raw countdown value, while timeNum keeps it scaled by 1/100;
                // for example 750 gives 7.5.
                progressBarNum.update(time,100);
                timeNum=(float)time/100;
            }

            @Override
            public void hasTime(int time) {

            }
        });
        // The maximum is set once from the initial daojishi of 10, so it is 1000 here.
        progressBarNum.setMaxStepNum(daojishi*100);
        // connectBlocking waits for the handshake, so it runs off the UI thread; the client
        // receives mHandler and posts server traffic back as handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "netty.url" system property, when set, replaces the fallback URI.
                URI uri = URI.create(System.getProperty("netty.url", "ws://203.0.113.10/websocket"));
                client = new JWebSocketClient(uri,mHandler);
                try {
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Marks that a match screen is active; onDestroy sets it back to 0.
        MyApplication.examType=1;
    }
    /**
     * Sends an answer at most once per questionIndex: the first call records the index, disables
     * the options and stops the countdown, and any later call for the same index returns before
     * sending, such as a time-out after a tap.
     */
    public void answerQuestion(DataMessage dataMessage){
        for (Integer d : answerIndexs){
            if (d == questionIndex){
                return;
            }
        }
        answerIndexs.add(questionIndex);
        qOptionView.setEnabled(false);
        tvSecond.stop();
        sendMsg(dataMessage);
    }
    /**
     * Shows the matching state (cancel text, exit button hidden, a fresh 30-step TimeThread) when
     * isMatch is true, and the idle state (exit button, timer text "30", wave stopped) otherwise.
     */
    public void setMatchStatus(){
        if (isMatch){
           btnTuichu.setVisibility(View.GONE);
            btnMatch.setText(getResources().getString(R.string.quxiao));
           tvTip.setText(getResources().getString(R.string.string81));
            // Only created here; it is started in the MATCHING case, so a new one created by a
            // second call replaces the reference before it runs.
            timeThread = new TimeThread(30,mHandler);
        }else{
            btnTuichu.setVisibility(View.VISIBLE);
            btnMatch.setText(getResources().getString(R.string.string82));
            tvTip.setText(getResources().getString(R.string.string83));
            tvTime.setText("30");
            mWaveView.stop();
        }
    }
    @Override
    public Object getView() {
        return R.layout.activity_double;
    }

    @Override
    public void initLogic() {

        // Loads each sound into soundPool and stores the returned sound id under its AudioConstant
        // key for later playback.
        audioMap.put(AudioConstant.ANSWER_RIGHT,soundPool.load(this, R.raw.answer_right, 1));
        audioMap.put(AudioConstant.ANSWER_WRONG,soundPool.load(this, R.raw.answer_wrong, 1));
        audioMap.put(AudioConstant.BTN_CLICK,soundPool.load(this, R.raw.btn_press, 1));
        audioMap.put(AudioConstant.TIME_DOWN,soundPool.load(this, R.raw.time_down, 1));
    }

    SureDialogUtil sureDialog = null;
    @Override
    public boolean handleMessage(Message msg) {
        // Cases 1 to 5 and 501 are posted by this activity, its timer and its socket client; the
        // method always returns false.
        switch (msg.what){
            // arg1 carries the remaining matching time; when it reaches 0 the match request is
            // withdrawn, in the same steps as pressing cancel.
            case 1:
                int time = msg.arg1;
                tvTime.setText(""+time);
                if (time==0){
                    isMatch=false;
                    setMatchStatus();
                    startOrExit(false);
                }
                break;
            case 2:
                DataMessage dataMessage = (DataMessage) msg.obj;
                switch (dataMessage.getType()){
                    // The match request is sent only after the socket reports a connection, since
                    // sendMsg drops anything sent while the client is not open.
                    case NetConstant.CONNECT:
                        System.out.println("收到服务端消息: 连接成功");
                        startOrExit(true);
                        break;
                    case NetConstant.DISCONNECT:
                        // The dialog's only action closes it and finishes the activity, so a lost
                        // connection always ends the screen.
                        sureDialog = new SureDialogUtil(this, "网络异常，您已断开连接。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDialog.cancleNormalDialog();
                                finish();
                            }
                        });
                        sureDialog.showNormalDialog();
                        break;
                    case NetConstant.RESPONSE_ADD_USER://对战 用户加入 广播
                        System.out.println("收到服务端消息: 用户加入");
                        // The server sends the full user list each time, so the local list is
                        // cleared and rebuilt rather than appended to; getExamResult later relies
                        // on every finishing user being in it.
                        JSONArray jsonArray = (JSONArray) dataMessage.getData().get("users");
                        room.getPlayers().clear();
                        for (int i = 0; i < jsonArray.size() ; i++) {
                            UserMsg userMsg = new UserMsg();
                            userMsg.parse(jsonArray.getJSONObject(i));
                            room.getPlayers().add(userMsg);
                        }
                        break;
                    case NetConstant.MATCHING://正在匹配
                        System.out.println("收到服务端消息: 正在匹配");
                        // setMatchStatus must run before timeThread.start() because it is what
                        // creates the thread being started.
                        isMatch=true;
                        setMatchStatus();
                        mWaveView.start();
                        timeThread.start();
                        break;
                    case NetConstant.RESPONSE_START_EXAM://准备考试
                        System.out.println("收到服务端消息: 准备考试");
                        // The server's time becomes the per-question countdown, and questionNum is
                        // the denominator in the "index/total" label.
                        this.time =  (Integer) dataMessage.getData().get("time");
                        daojishi = this.time;
                        questionNum = (Integer) dataMessage.getData().get("questionNum");
                        room.setRoomId((String)dataMessage.getData().get("roomId"));
                        viewWait.setVisibility(View.GONE);
                        viewMatch.setVisibility(View.VISIBLE);

                        tvNameMine.setText(""+MyApplication.userInfoDetail.getName());
                        showMineName.setText(""+MyApplication.userInfoDetail.getName());
                        ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(), cvMine);
                        ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(), cvMine2);
                        ZongViewUtil.addJiaobiao(ivpe1);
                        ZongViewUtil.addJiaobiao(ivpm1);
                        // The opponent is whichever player is not this user; if none has joined
                        // yet, the opponent views keep their previous content.
                        UserMsg otherMsg = getOtherPlayer(room.getPlayers());
                        if (otherMsg != null) {
                            tvNameOther.setText(""+otherMsg.getNickname());
                            showOtherName.setText(""+otherMsg.getNickname());
                            ImageLoaderUtils.getInstance(this).displayImage(otherMsg.getHeadPhoto(), cvOther);
                            ImageLoaderUtils.getInstance(this).displayImage(otherMsg.getHeadPhoto(), cvOther2);
                            ZongViewUtil.addJiaobiao(otherMsg.getLevel(),ivpe2);
                            ZongViewUtil.addJiaobiao(otherMsg.getLevel(),ivpm2);
                        }
                        // The versus intro animation runs first; what 3, queued with 3000 passed
                        // to sendMessage, then switches to the question view.
                        initAnimation();
                        Message message1 = new Message();
                        message1.what = 3;
                        sendMessage(message1,3000);
                        break;
                    case NetConstant.SEND_QUSETION://接收题目
                        System.out.println("收到服务端消息: 接收题目");
                        // Everything below rebuilds the question view from this message; answer
                        // controls appear only once the question audio has finished or failed.
                        answerNum=0;
                        questionIndex = (Integer)dataMessage.getData().get("questionIndex");
                        questionId = (Integer) dataMessage.getData().get("questionId");
                        tvQuestionIndex.setText((questionIndex+1)+"/"+questionNum);
                        Object object = dataMessage.getData().get("source");
                        // The source line is shown only for a non-empty String; anything else,
                        // including null, hides it.
                        if(object != null && object instanceof  String && !"".equals(object.toString())){
                            tvZuozhe.setText("—— 来自"+dataMessage.getData().get("source"));
                            tvZuozhe.setVisibility(View.VISIBLE);
                        }else{
                            tvZuozhe.setVisibility(View.GONE);
                        }
                        String type = (String) dataMessage.getData().get("type");
                        JSONArray optionsArray = JSON.parseArray((String) dataMessage.getData().get("options"));

                        // Builds options and plex in parallel so the indexes match. For example,
                        // [{content:"X",optionPrefix:"A",type:"1"},{content:"Y",optionPrefix:"B",type:"0"}]
                        // gives options "X_Y", plex "A_B" and rights [0].
                        options = "";
                        plex = "";
                        rights.clear();
                        for (int i=0;i<optionsArray.size();i++){
                            JSONObject jsonObject = optionsArray.getJSONObject(i);
                            // The last option gets no trailing "_", so splitting on "_" yields
                            // exactly one piece per option.
                            if (i == optionsArray.size()-1){
                                options =options + jsonObject.getString("content");
                                plex = plex + jsonObject.getString("optionPrefix");
                            }else {
                                options =options + jsonObject.getString("content")+"_";
                                plex = plex + jsonObject.getString("optionPrefix")+"_";
                            }
                            if ("1".equals(jsonObject.getString("type"))){
                                rights.add(i);
                            }
                        }
                        String s = "(单选)";
                        // One correct option means a tap answers at once; two or more show the
                        // confirm button, which is enabled again here after being disabled by the
                        // previous answer.
                        if (rights.size()>1){
                            s = "(多选)";
                            btnSure.setVisibility(View.VISIBLE);
                            btnSure.setEnabled(true);
                        }else {
                            btnSure.setVisibility(View.GONE);
                        }
                        tvQuestionContent.setText((questionIndex + 1) + "、" + (String) dataMessage.getData().get("content")+s);

                        // Old options are removed before the audio plays, so nothing can be
                        // answered while the question is being read.
                        qOptionView.removeViews();
                        tvSecond.setText(daojishi+"");
                        // Plays the question audio first; the options and the countdown are shown
                        // when playback completes, when the player reports an error, or when setup
                        // throws. Each path releases the player first.
                        try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource("http://203.0.113.10/phone/file/getMusic?questionId="+questionId);
                            mediaPlayer.prepareAsync();
                            // prepareAsync returns at once, so playback starts from this callback
                            // rather than inline.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                   mediaPlayer.start();
                                }
                            });
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if(mediaPlayer != null){
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                        }
                                    qOptionView.addOption(options.split("_"), rights);
                                    tvSecond.setVisibility(View.VISIBLE);
                                    tvSecond.start(daojishi);
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    if(mediaPlayer != null){
                                        mediaPlayer.release();
                                        mediaPlayer=null;
                                    }
                                    qOptionView.addOption(options.split("_"), rights);
                                    tvSecond.setVisibility(View.VISIBLE);
                                    tvSecond.start(daojishi);
                                    return false;
                                }
                            });
                        }catch (Exception e){
                            if(mediaPlayer != null){
                                mediaPlayer.release();
                                mediaPlayer=null;
                            }
                            qOptionView.addOption(options.split("_"), rights);
                            tvSecond.setVisibility(View.VISIBLE);
                            tvSecond.start(daojishi);
                        }
                        break;
                    case NetConstant.REQUEST_ANSWER_QUESTION://接收答题结果
                        System.out.println("接收答题结果");
                        // Each result message refers to one user; the branch below chooses between
                        // this user's score bar and the opponent's.
                        String[] userIds = {(String) dataMessage.getData().get("userId")};
                        for (String f : userIds){
                            Integer userId = Integer.parseInt(f);
                            int result = (Integer) dataMessage.getData().get("result");
                            // Both sides are Integer objects, so equals compares their values
                            // rather than their references.
                            if(MyApplication.userId.equals(userId) ){
                                String answer = (String) dataMessage.getData().get("answer");
                                int point = (Integer)dataMessage.getData().get("points");
                                // Both bars are read before addNum, so left becomes the old value
                                // plus point. For example, left "20", right "30" and point 10 give
                                // left 30, max 60 and progress 30.
                                int left = Integer.parseInt(tvLeftBar.getText().toString());
                                int right = Integer.parseInt(tvRightBar.getText().toString());
                                left = left+point;
                                // The clamp affects only the progress computation; the displayed
                                // number still changes by point through addNum.
                                if (left<0){left=0;}
                                tvLeftBar.addNum(point);
                                if (result==1){
                                    liandui++;
                                    // The streak label and its animation appear only from the
                                    // second correct answer in a row.
                                    if (liandui>1){
                                        tvLiandui.setText("连对 X"+liandui);
                                        viewAnimationUtil.lianduiAnimation(tvLiandui);
                                    }
                                }else {
                                    liandui=0;
                                }
                                if (point>0){
                                    int max = left+right;
                                    // A zero or negative total would leave the bar without a
                                    // usable range, so 1 is used instead.
                                    if (max<=0){
                                        progressbar.setMax(1);

                                    }else{
                                        progressbar.setMax(max);
                                    }
                                    progressbar.setProgress(left);
                                    tvPointTip.setText("+"+point);
                                    tvPointTip.setTextColor(getResources().getColor(R.color.exam_pro_end));
                                    viewAnimationUtil.maxAnimation(tvPointTip);
                                }

                                // Readiness for the next question is sent only after this user's
                                // own result, one handler message later, and only while
                                // questionIndex is below 10.
                                if (questionIndex<10){
                                    Message mesage = new Message();
                                    mesage.what = 4;
                                    sendMessage(mesage,1000);
                                }
                            }else{
                                // Both bars are read before the opponent's addNum, so max includes
                                // point but progress stays at this user's score. For example, left
                                // 20, right 30 and point 10 give max 60 and progress 20.
                                int point = (Integer)dataMessage.getData().get("points");
                                int left = Integer.parseInt(tvLeftBar.getText().toString());
                                int right = Integer.parseInt(tvRightBar.getText().toString());
                                if (left<0){left=0;}
                                tvRightBar.addNum(point);

                                if (point>0){
                                    int max = left+right+point;
                                    if (max<=0){
                                        progressbar.setMax(1);
                                    }else{
                                        progressbar.setMax(max);
                                    }
                                    progressbar.setProgress(left);
                                    tvPointTip2.setText("+"+point);
                                    tvPointTip2.setTextColor(getResources().getColor(R.color.other_user));
                                    viewAnimationUtil.maxAnimation(tvPointTip2);
                                }
                            }
                        }
                        answerNum++;
                        break;
                    case NetConstant.EXAM_END://考试结束
                        System.out.println("收到服务端消息: 考试结束");
                        // Called before the disconnect request below is sent.
                        client.setExist(true);
                        // Fills mineResult and reorders the players before case 5 reads them.
                        getExamResult((List<JSONObject>) dataMessage.getData().get("result"));
                        Message messageg = new Message();
                        messageg.what = 5;
                        messageg.obj = getResources().getString(R.string.jieshu);

                        // Handler.sendMessageDelayed posts case 5 one second later, which gives
                        // the last answer feedback time to show.
                        mHandler.sendMessageDelayed(messageg, 1000);

                        // Tells the server that this user is leaving the room; the socket itself
                        // is closed in onDestroy.
                        Map<String,Object> map =new HashMap<>();
                        map.put("userId",MyApplication.userId);
                        map.put("roomId",room.getRoomId());
                        DataMessage dataMessage1 = new DataMessage(NetConstant.DISCONNECT);
                        dataMessage1.setData(map);
                        sendMsg(dataMessage1);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Leaves the versus intro: the matching state is cleared and the question view is
                // scaled in.
                isMatch = false;
                setMatchStatus();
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
                // Sends readiness for the first question immediately; later readiness messages
                // come from this user's answer results.
                Message message1 = new Message();
                message1.what = 4;
                sendMessage(message1);
                break;
            case 4:
                // The only message that asks the server for the next step of the exam; it names
                // this user and the current room.
                Map<String,Object> map =new HashMap<>();
                map.put("userId",MyApplication.userId);
                map.put("roomId",room.getRoomId());
                DataMessage dataMessage1 = new DataMessage(NetConstant.RESPONSE_READY_SUCCESS);
                dataMessage1.setData(map);
                sendMsg(dataMessage1);
                break;
            case 5:
                // The run view's animation is cleared before it is hidden, so the result view
                // alone is animated.
                viewRun.clearAnimation();
                viewRun.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);
                viewAnimationUtil.normalToBig(viewResult, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Message message1 = new Message();
                        message1.what = 501;
                        sendMessage(message1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Without this user's result the view still switches, but no texts or stars are
                // filled.
                if(mineResult == null){
                    return false;
                }
                if(mineResult.isWin() ){
                    resultText.setText("挑战胜利");
                    resultText.setTextColor(getResources().getColor(R.color.youhua_juse));
                    resultText2.setText("胜不骄败不馁,继续努力~");
                }else {
                    resultText.setText("挑战失败");
                    resultText.setTextColor(getResources().getColor(R.color.youhua_shenglan));
                    resultText2.setText("与失败斗其乐无穷,继续加油~");
                }
                resultRate.setText("本局答题正确率"+mineResult.getShenglv()+"%");
                rlJieguo.removeAllViews();
                // The players are already sorted, so only the first entry is added with the winner
                // flag.
                boolean isWin = true;
                for (UserMsg player : room.getPlayers()){
                    rlJieguo.addItem(player.getNickname(),player.getScore()+"",player.getHeadPhoto(),player.getRank()+"",player.isMine(),isWin,player.getLevel());
                    isWin = false;
                }
               // A win adds one star and a loss removes one, with a floor of 0. For example, 7
               // stars give rankChange(7, 8) after a win and rankChange(7, 6) after a loss, while
               // 0 gives rankChange(0, -1) and stays at 0.
               int star1 = MyApplication.userInfoDetail.getStar();
              int  star2 = star1;
                if (mineResult.isWin()){
                    star1++;
                    rankChange = RankUtil.rankChange(star2,star1);
                    isAddStar = true;
                    ivDengji.setImageResource(RankUtil.getIcon(star1));
                    tvDuanwei.setText(""+mineResult.getRank());
                }else {
                    rankChange = RankUtil.rankChange(star2, star1 -1);
                    star1--;
                    isAddStar = false;
                    if (star1 < 0){
                        star1 = 0;
                    }
                    tvDuanwei.setText(""+mineResult.getRank());
                    ivDengji.setImageResource(RankUtil.getIcon(star1));
                }
                if (rankChange >0){
                    ivJiantou.setImageResource(R.drawable.jiantou_sheng);
                }else if (rankChange <0){
                    ivJiantou.setImageResource(R.drawable.jiantou_jiang);
                }else {
                    ivJiantou.setImageResource(0);
                }
                // The new count is stored globally before case 501 runs, and that case reads it
                // back.
                MyApplication.userInfoDetail.setStar(star1);
                break;
            case 501:
                // getJixing's result sets how many of the five stars show as lit; after a win the
                // last lit star is animated, after a loss the next unlit one is. For example, 2
                // after a win animates xing2, and 2 after a loss animates xing3.
                switch (RankUtil.getJixing(MyApplication.userInfoDetail.getStar())){
                    case 0:
                        xing1.setImageResource(R.drawable.xing_fu);
                        xing2.setImageResource(R.drawable.xing_fu);
                        xing3.setImageResource(R.drawable.xing_fu);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        // With no lit star, only a loss has a star to show, namely the first;
                        // after a win imageView is left unchanged.
                        if(!isAddStar){
                            imageView = xing1;
                        }
                        break;
                    case 1:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_fu);
                        xing3.setImageResource(R.drawable.xing_fu);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if(isAddStar){
                            imageView = xing1;
                        }else{
                            imageView = xing2;
                        }
                        break;
                    case 2:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_fu);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if(isAddStar){
                            imageView = xing2;
                        }else{
                            imageView = xing3;
                        }
                        break;
                    case 3:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_fu);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if(isAddStar){
                            imageView = xing3;
                        }else{
                            imageView = xing4;
                        }
                        break;
                    case 4:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_sheng);
                        xing5.setImageResource(R.drawable.xing_fu);
                        if(isAddStar){
                            imageView = xing4;
                        }else{
                            imageView = xing5;
                        }
                        break;
                    case 5:
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_sheng);
                        xing5.setImageResource(R.drawable.xing_sheng);
                        // With all five lit, only a win has a star to animate; after a loss
                        // imageView is left unchanged.
                        if(isAddStar){
                            imageView = xing5;
                        }
                        break;
                    default:
                        // Any result outside 0 to 5 shows all stars lit and animates the fifth,
                        // whether the match was won or lost.
                        xing1.setImageResource(R.drawable.xing_sheng);
                        xing2.setImageResource(R.drawable.xing_sheng);
                        xing3.setImageResource(R.drawable.xing_sheng);
                        xing4.setImageResource(R.drawable.xing_sheng);
                        xing5.setImageResource(R.drawable.xing_sheng);
                        imageView = xing5;
                        break;
                }
                // Still null when a branch did not assign it and nothing had set it before.
                if (imageView == null) { return  false;}
                if(isAddStar){
                    viewAnimationUtil.xingMaxAnimation(imageView);
                }else {
                    // For a loss, the star is shown lit during the shrink animation and switched
                    // to unlit when it ends, so the loss is visible as it happens.
                    imageView.setImageResource(R.drawable.xing_sheng);
                    viewAnimationUtil.xingMinAnimation(imageView, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imageView.setImageResource(R.drawable.xing_fu);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                break;
                default:
                    break;
        }
        return false;
    }

    /**
     * 获取考试结果
     * @param jsonObjects
     */
    public void getExamResult(List<JSONObject> jsonObjects ){
        // Rebuilds the player list in the order of the result list, copying points, rank and score
        // onto the existing UserMsg objects looked up by user id. Every result's user must already
        // be in the room, because a missing one gives a null userMsg. The entry with this user's
        // id becomes mineResult and the other becomes otherResult.
        Map<Object, UserMsg> userMsgMap = new HashMap<>();
        for (UserMsg userMsg : room.getPlayers()){
            userMsgMap.put(userMsg.getUserId(),userMsg);
        }
        room.getPlayers().clear();
        for (int i=0;i<jsonObjects.size();i++){
            ExamResultInfoP examResultInfo = new ExamResultInfoP();
            examResultInfo.parse(jsonObjects.get(i));
            UserMsg userMsg = userMsgMap.get(examResultInfo.getUserId());
            userMsg.setPoint(examResultInfo.getPoints());
            userMsg.setRank(examResultInfo.getRank());
            userMsg.setScore(examResultInfo.getScore());
            room.getPlayers().add(userMsg);
            // The one user id that equals MyApplication.userId is marked as mine, so the result
            // list can highlight that row.
            if (examResultInfo.getUserId() == MyApplication.userId.intValue()){
                mineResult = examResultInfo;

                userMsg.setMine(true);
            }else{
                otherResult = examResultInfo;
            }
        }
        // The players are sorted by UserMsg's own ordering, and case 5 treats the first of them as
        // the winner.
        Collections.sort(room.getPlayers());
    }
    /**
     * true sends a match request carrying this user's profile, questionTypes, level and resId;
     * false withdraws it, stops the wave and ends the matching timer. The false branch needs
     * timeThread already created by setMatchStatus with isMatch true.
     */
    public void startOrExit(boolean i){
        if (i){
            Map<String,Object> map = new HashMap<>();
            map.put("userId", MyApplication.userId);
            map.put("headPhoto",""+MyApplication.userInfoDetail.getHeadPhoto());
            map.put("nickname",MyApplication.userInfoDetail.getName());
            map.put("questionTypes", questionTypes);
            map.put("level",MyApplication.huiyuan.getLevel());
            // resId can be null here when the intent gave none or gave 0.
            map.put("resId",resId);
            DataMessage dataMessage = new DataMessage(NetConstant.REQUEST_DOUBLE_MATCH_EXAM);
            dataMessage.setData(map);
            sendMsg(dataMessage);
        }else {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MyApplication.userId);
            DataMessage dataMessage = new DataMessage(NetConstant.REQUEST_EXIT_MATCH);
            dataMessage.setData(map);
            sendMsg(dataMessage);
            mWaveView.stop();
            timeThread.exit();
        }
    }
    @Override
    public void click(View view) {
        // Button ids from the layout are dispatched here.
        switch (view.getId()) {
            //点击匹配
            case R.id.btn_match:
                // The state is flipped and the views are updated before the request goes out; in
                // both directions setMatchStatus runs first.
                if(isMatch){
                    isMatch = false;
                    setMatchStatus();
                    startOrExit(false);
                }else {
                    isMatch = true;
                    setMatchStatus();
                    startOrExit(true);
                }
                break;
            //点击退出按钮
            case R.id.btn_tuichu:
                finish();
                break;
            case R.id.btn_retun:
                finish();
                break;
            case R.id.ll_share:
                // mineResult is read without a check, so this button must be reachable only after
                // the exam-end results have arrived.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("come", 3);
                intent.putExtra("win", mineResult.isWin());
                intent.putExtra("more", false);
                startActivity(intent);
                break;
            case R.id.btn_agin:
                // Returns to MainActivity with type -10 and, when a positive resId was given, the
                // same resId, then closes this screen.
                Intent intent1 = new Intent(this, MainActivity.class);
                intent1.putExtra("type", -10);
                if (resId != null && resId > 0) {
                    intent1.putExtra("resId", resId.intValue());
                }
                startActivity(intent1);
                finish();
                break;
           case R.id.btn_sure:
                // The confirm button does nothing but show a toast until at least one option is
                // chosen.
                if(!qOptionView.isAnswer()){
                    ToastUtil.showToast(this,"请回答题目");
                    return ;
                }
                qOptionView.submitMany(false);
                break;
            default:
                break;
        }
    }
    /**
     * 发送消息
     *
     * @param dataMessage
     */
    public void sendMsg(DataMessage dataMessage) {
        // Messages are dropped without notice while the client is null or not open; when sent, the
        // DataMessage is serialized with fastjson.
        if (client != null && client.isOpen()) {
            client.send(JSON.toJSONString(dataMessage));
        }
    }
    /**
     * Plays the intro as a chain: ll1 slides in from the left, then ll2 slides in from the right,
     * then the VS image scales up. Each step starts from the previous one's end callback, and ll2
     * and ivVs stay hidden until their turn.
     */
    public void initAnimation() {
        // Moves ll1 from 1000 pixels left of its place to its place, with fillAfter keeping the
        // final position.
        TranslateAnimation animation = // 参数分别为起始点X轴坐标，终点X轴左边，起始点Y轴坐标，终点Y轴坐标

                new TranslateAnimation(-1000f,1f,1f,1f);
        animation.setDuration(500);
        ll1.setAnimation(animation);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.startNow();
        ll2.setVisibility(View.GONE);
        ivVs.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll2.setVisibility(View.VISIBLE);
                // ll2 enters from 2560 pixels to the right of its place.
                TranslateAnimation animation2 = new TranslateAnimation(2560f,1f,1f,1f);
                animation2.setDuration(500);
                ll2.setAnimation(animation2);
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
                        // Scales from 0 to full size around the image's bottom-right corner
                        // (relative pivot 1, 1) over 500 ms, speeding up.
                        ScaleAnimation scAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
                                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                        scAnim.setDuration(500);
                        animationSet.addAnimation(scAnim);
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
     * Returns the first player whose id differs from this user's id, or null when the list is
     * null, no such player exists, or the loop throws.
     */
    public UserMsg getOtherPlayer(List<UserMsg> userMsgList){
        if(userMsgList == null){
            return null;
        }
        try{
            for (UserMsg userMsg : userMsgList){
                if(userMsg.getUserId() != MyApplication.userId.intValue()){
                    return userMsg;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * When the intent carries a "type" other than -99, asks whether to leave the match for the
     * matching screen; confirming opens it and, except for type 7, finishes this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int a = getIntent().getIntExtra("type",-99);
        final int toType = a;
        if (a != -99){
            dialogPracticeUtil = new DialogPracticeUtil(this, "对战中，查看通知会退出当前对战", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPracticeUtil.cancleNormalDialog();
                    switch (toType) {
                        case 1:
                            Intent intentv = new Intent(DoubleActivity.this, NoticeActivity.class);
                            intentv.putExtra("type", 1);
                            intentv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentv);
                            finish();
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            Intent intentv2 = new Intent(DoubleActivity.this, NoticeActivity.class);
                            intentv2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentv2);
                            finish();
                            break;
                        case 6:
                            Intent intentv3 = new Intent(DoubleActivity.this, ShenheActivity.class);
                            intentv3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentv3);
                            finish();
                            break;
                        case 7:
                            // Type 7 opens InfoActivity but leaves this activity running.
                            Intent intentv4 = new Intent(DoubleActivity.this, InfoActivity.class);
                            intentv4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentv4);
                            break;
                        default:
                            break;
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPracticeUtil.cancleNormalDialog();
                }
            });
            dialogPracticeUtil.showNormalDialog();
            // Resets the extra so that the same prompt does not appear again on the next resume.
            getIntent().putExtra("type",-99);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that the following onResume reads its "type" extra.
        setIntent(intent);

    }
    /**
     * Tells the server how this user is leaving, chosen by the visible view, then releases the
     * audio and closes the socket. The requests are sent before close() because sendMsg needs an
     * open client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.setExist(true);
        }
        // From the wait view only the pending match request is withdrawn.
        if (viewWait.getVisibility() == View.VISIBLE) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MyApplication.userId);
            DataMessage dataMessage = new DataMessage(NetConstant.REQUEST_EXIT_MATCH);
            dataMessage.setData(map);
            sendMsg(dataMessage);
        }
        // During the versus intro or the questions, the user is removed from the room using the
        // stored roomId.
        if (viewRun.getVisibility() == View.VISIBLE || viewMatch.getVisibility() == View.VISIBLE) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MyApplication.userId);
            map.put("roomId", room.getRoomId());
            DataMessage dataMessage = new DataMessage(NetConstant.REQUEST_ROOM_REMO_USER);
            dataMessage.setData(map);
            sendMsg(dataMessage);
        }
        // The player exists only between a question's audio setup and its completion or error.
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (client != null && client.isOpen()){
            client.close();
        }
        MyApplication.examType = 0;
    }

    /**
     * Back always opens a confirm dialog; only its confirm action finishes the activity.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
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

        // Returning true for back stops the default handling from closing the screen; other keys
        // go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
