/*
 * Runs a paged practice session over questions of one type. loadView requests a first batch,
 * handleMessage parses server replies into questions, and updateQView renders the question at
 * currentIndex and may play its audio. Answers come back through the QOpitionView listener, which
 * builds a PQuestionRecord, stores the chosen keys on the question and posts a per-question save.
 * click moves currentIndex and doIndex together and requests more questions when the last loaded
 * one is reached. saveRecord posts all collected records, either at the final question or from
 * onDestroy if unsent answers exist.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.constants.AudioConstant;
import com.prilavia.w.sassandroid.mode.ExamResultInfoQ;
import com.prilavia.w.sassandroid.mode.PQuestionRecord;
import com.prilavia.w.sassandroid.mode.Question;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.view.DialogPracticeUtil;
import com.prilavia.w.sassandroid.view.QOpitionView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PracticeActivity extends BaseActivity {

    /**
     * Index into questions of the question on screen; updateQView does nothing when it falls
     * outside the loaded list.
     */
    int currentIndex;
    int questionTypeId;
    /**
     * Id of the displayed question, set by updateQView and reset to 0 after an answer, so the
     * listener posts at most one save per rendered question.
     */
    int curentQuestionId = 0;
    /**
     * questionNum is the server's total count, and doIndex is the zero-based position within that
     * total, starting at the server's nowQuestionSum. For example, nowQuestionSum 5 and
     * allQuestionSum 20 show "6/20" on the first loaded question.
     */
    private int questionNum, doIndex;
    @ViewFindById(R.id.question_view)
    QOpitionView questionOpitionView;
    @ViewFindById(R.id.btn_sure)
    Button btnSure;
    @ViewFindById(R.id.tv_question_index)
    TextView tvIndex;
    @ViewFindById(R.id.tv_question_content)
    TextView tvContent;
    @ViewFindById(R.id.iv_audio)
    ImageView ivAudio;
    @ViewFindById(R.id.tv_question_zuozhe)
    TextView tvZuozhe;
    private List<Question> questions = new ArrayList<>();
    MediaPlayer mediaPlayer;
    DialogPracticeUtil exitDialog;
    /**
     * Collects one record per answer until saveRecord sends them together; loadView sets its user
     * id and type 4.
     */
    ExamResultInfoQ examResultInfoQ = new ExamResultInfoQ();
    /**
     * Set when an answer is recorded and cleared by saveRecord, so onDestroy submits only when
     * answers arrived after the last submission.
     */
    boolean isUse = false;
    /**
     * True while a follow-up batch request (reply code 2) is outstanding, which keeps the next
     * button from requesting the same batch twice.
     */
    boolean isLoading;
    DialogPracticeUtil dialogPracticeUtil;

    @Override
    public void loadView() {
        // The icon follows the saved "voice" setting, where only the exact string "true" counts as
        // on.
        if ("true".equals(SharedPreferencesUtil.get(this, "userInfo", "voice"))) {
            ivAudio.setImageResource(R.drawable.audio_play);
        } else {
            ivAudio.setImageResource(R.drawable.voice_close);
        }

        ivAudio.setVisibility(View.GONE);
        // Defaults to 0 when the extra is absent; every request URL carries it.
        questionTypeId = getIntent().getIntExtra("questionTypeId", 0);

        questionOpitionView.setViewListener(new QOpitionView.ViewListener() {
            @Override
            public void listen(Map<String, Integer> optionList, boolean isShowRight, boolean isMulti) {
                if (optionList != null && optionList.size() > 0) {
                    isUse = true;
                    String choose = "";
                    String choose2 = "";
                    int chooseIndex=0;
                    // For keys "0" and "2" with optionPrefix "A_B_C_D", choose becomes "0_2" and
                    // choose2 "A_C" after trimming. chooseIndex keeps whichever key the map
                    // iterates last.
                    for (String key : optionList.keySet()) {
                        choose += (key + "_");
                        choose2 += (questions.get(currentIndex).getOptionPrefix().split("_")[Integer.parseInt(key)] + "_");
                        chooseIndex=Integer.parseInt(key);
                    }
                    // The size check guarantees at least one loop pass, so a trailing "_" is
                    // always present to cut.
                    choose = choose.substring(0, choose.lastIndexOf("_"));
                    choose2 = choose2.substring(0, choose2.lastIndexOf("_"));
                    PQuestionRecord record = new PQuestionRecord();
                    record.setQuestionId(curentQuestionId);
                    record.setUserId(MyApplication.userId);
                    // answerResult is 1 for a correct selection and 0 otherwise.
                    if (isShowRight) {
                        record.setAnswerResult(1);
                    } else {
                        record.setAnswerResult(0);
                    }
                    record.setMyAnwers(choose);
                    record.setAnswerChoose(chooseIndex);
                    record.setPoints(0);
                    try {

                        record.setOptionPrefix(choose2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept in memory until saveRecord sends the whole list.
                    examResultInfoQ.getRecords().add(record);
                    // Storing the answer lets updateQView restore it through changeFinal when the
                    // user navigates back. It also lets the next button see that the question was
                    // answered.
                    questions.get(currentIndex).setMyAnswers(choose);
                    // The zero check skips the save when this displayed question already posted
                    // one. The reply arrives with code 11, which handleMessage has no branch for.
                    if(curentQuestionId!=0)          sendPostRequest("http://203.0.113.10/phone/single/save.do?userId=" + MyApplication.userId + "&questionId=" + curentQuestionId + "&questionTypeId=" + questionTypeId, "", 11);
                    curentQuestionId = 0;
                    // updateQView re-enables the confirm button when it shows the next
                    // multi-choice question.
                    btnSure.setEnabled(false);
                }
            }
        });
        examResultInfoQ.setUserId(MyApplication.userId);
        examResultInfoQ.setType(4);
        // Shown after the final question. The first listener restarts this activity with the same
        // questionTypeId for a new session, and the second only closes it.
        dialogPracticeUtil = new DialogPracticeUtil(this, getResources().getString(R.string.chongxinlianxi), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PracticeActivity.this, PracticeActivity.class);
                intent.putExtra("questionTypeId", questionTypeId);
                startActivity(intent);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取所有的列表

        sendGetRequest("http://203.0.113.10/phone/single/getQuestion.do?userId=" + MyApplication.userId + "&questionTypeId=" + questionTypeId, 1);
    }

    @Override
    public Object getView() {
        return R.layout.activity_practice;
    }

    @Override
    public void initLogic() {
        // Sound effects are registered in the inherited soundPool and audioMap under AudioConstant
        // keys.
        audioMap.put(AudioConstant.ANSWER_RIGHT, soundPool.load(this, R.raw.answer_right, 1));
        audioMap.put(AudioConstant.ANSWER_WRONG, soundPool.load(this, R.raw.answer_wrong, 1));
        audioMap.put(AudioConstant.BTN_CLICK, soundPool.load(this, R.raw.btn_press, 1));
        audioMap.put(AudioConstant.TIME_DOWN, soundPool.load(this, R.raw.time_down, 1));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_shangyi:
                // Navigation is meaningless before any question has loaded.
                if(questions.size()==0){
                    Toast.makeText(this,"无题目",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first loaded question has nothing before it.
                if (currentIndex == 0) {
                    return;
                } else {
                    // Both indices move together so the "n/total" counter stays aligned with the
                    // shown question.
                    --currentIndex;
                    doIndex--;
                }
                updateQView();
                break;
            case R.id.btn_xiayi:
                if(questions.size()==0){
                    Toast.makeText(this,"无题目",Toast.LENGTH_SHORT).show();
                    return;
                }
                // At the last question overall, answers are submitted and the restart dialog is
                // offered. For example, questionNum 10 and doIndex 9 gives 9+1 == 10.
                if (doIndex+1 == questionNum) {
                    saveRecord();
                    dialogPracticeUtil.showNormalDialog();
                } else {
                    // Advancing is blocked on an unanswered question, or when the current one is
                    // the last loaded. In the second case, if it is answered and no load is
                    // pending, the next batch is requested; the toast shows either way.
                    if (TextUtils.isEmpty(questions.get(currentIndex).getMyAnswers()) || currentIndex == questions.size() - 1) {
                        if (!isLoading && !TextUtils.isEmpty(questions.get(currentIndex).getMyAnswers())) {
                            isLoading = true;
                            // The current question's id tells the server where to continue;
                            // handleMessage code 2 appends the reply.
                            sendGetRequest("http://203.0.113.10/phone/single/getQuestion.do?userId=" + MyApplication.userId + "&questionTypeId=" + questionTypeId + "&questionId=" + questions.get(currentIndex).getId(), 2);
                        }
                        Toast.makeText(this, "请完成题目", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ++currentIndex;
                        doIndex++;
                    }
                    updateQView();
                    // Prefetch step: stepping onto the last loaded question while currentIndex is
                    // below questionNum-1 requests the next batch early. For example, with 5
                    // questions loaded, currentIndex 4 and questionNum 20, the batch is requested.
                    if (currentIndex == questions.size() - 1&&currentIndex<questionNum-1) {
                        //跳到最后了
                        isLoading = true;
                        sendGetRequest("http://203.0.113.10/phone/single/getQuestion.do?userId=" + MyApplication.userId + "&questionTypeId=" + questionTypeId + "&questionId=" + questions.get(currentIndex).getId(), 2);
                    }
                }

                break;
            //返回
            case R.id.iv_back:
                // Same confirmation as the hardware back key in onKeyDown; the first listener
                // leaves, the second only closes the dialog.
                exitDialog = new DialogPracticeUtil(this, getResources().getString(R.string.string68), new View.OnClickListener() {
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
                break;
            case R.id.iv_audio:
                String voice = SharedPreferencesUtil.get(this, "userInfo", "voice");
                try {
                    // Turning voice off releases any player and re-enables the options that
                    // playback had locked.
                    if ("true".equals(voice)) {
                        ivAudio.setImageResource(R.drawable.voice_close);
                        SharedPreferencesUtil.save(this, "userInfo", "voice", "false");
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        questionOpitionView.changeEnable(true);
                    } else {
                        SharedPreferencesUtil.save(this, "userInfo", "voice", "true");
                        ivAudio.setImageResource(R.drawable.audio_play);
                        // Turning voice on only stops the icon animation; audio starts on the next
                        // updateQView. Any exception here, such as a failed cast, is swallowed.
                        AnimationDrawable drawable= (AnimationDrawable) ivAudio.getDrawable();
                        if(drawable.isRunning()){
                            drawable.stop();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.btn_sure:
                // Confirms a multi-select answer; the view reports back through the listener set
                // in loadView.
                questionOpitionView.submitMany(false);

                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // The codes match those passed to the request calls: 1 is the initial batch, 2 a follow-up
        // batch, and 12 the record submission.
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only the initial batch sets the total and position; follow-up batches
                        // just append.
                        questionNum = data.getIntValue("allQuestionSum");
                        doIndex = data.getIntValue("nowQuestionSum");
                        currentIndex = 0;
                        JSONArray questionJsonArray = data.getJSONArray("questionList");
                        Question question;
                        // If any question fails to parse, the catch shows the failure toast, and
                        // questions added before it stay in the list.
                        for (int i = 0; i < questionJsonArray.size(); i++) {
                            question = new Question();
                            question.parse(questionJsonArray.getJSONObject(i));
                            questions.add(question);
                        }
                        updateQView();
                    } else {
                        Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Cleared before parsing so a failed reply still lets the next button retry.
                isLoading = false;
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray questionJsonArray = data.getJSONArray("questionList");
                        Question question;

                        // Appended without re-rendering; the new questions appear when the user
                        // presses next.
                        for (int i = 0; i < questionJsonArray.size(); i++) {
                            question = new Question();
                            question.parse(questionJsonArray.getJSONObject(i));
                            questions.add(question);
                        }
                    } else {
                        Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    // Only a failure is reported; a successful submission changes nothing visible.
                    if (!"0".equals(jsonObject.getString("code"))) {
                        Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "拉取失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }

    /**
     * 更新页面
     */
    public void updateQView() {
        try {
            // Also covers an empty list, where size()-1 is -1.
            if (currentIndex < 0 || currentIndex > questions.size() - 1) {
                return;
            }
            if(questions.get(currentIndex).getSource()==null||"".equals(questions.get(currentIndex).getSource())){
                tvZuozhe.setVisibility(View.GONE);
            }else{
                tvZuozhe.setVisibility(View.VISIBLE);
                tvZuozhe.setText("—— 来自"+questions.get(currentIndex).getSource());
            }
            // Sets the id that the answer listener uses for its save request.
            curentQuestionId = questions.get(currentIndex).getId();
            tvIndex.setText((doIndex+1 )+ "/" + questionNum);
            String type = "(单选)";
            // More than one right answer marks a multi-select question, which needs the confirm
            // button enabled.
            if (questions.get(currentIndex).getRightList().size() > 1) {
                type = "(多选)";
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setEnabled(true);
            } else {
                btnSure.setVisibility(View.GONE);
            }
            tvContent.setText((doIndex+1) + "、" + questions.get(currentIndex).getContent() + type);
            //添加选项
            questionOpitionView.removeViews();

            // Option texts are "_"-separated in one string, and the right answers go to the view
            // along with them.
            questionOpitionView.addOption(questions.get(currentIndex).getOptions().split("_"), questions.get(currentIndex).getRightList());
            // An already answered question is shown in its final, answered state.
            if (!TextUtils.isEmpty(questions.get(currentIndex).getMyAnswers())) {
                questionOpitionView.changeFinal(questions.get(currentIndex).getMyAnswers());
            }
            questionOpitionView.invalidate();

            try {

                // Only the exact string "false" skips audio, so a missing setting still plays.
                if(  "false".equals(SharedPreferencesUtil.get(this, "userInfo", "voice"))){
                    return;
                }

                // Options stay disabled until playback completes or fails, and both listeners
                // re-enable them.
                questionOpitionView.changeEnable(false);
                // Releasing the previous player keeps at most one question's audio alive.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource("http://203.0.113.10/phone/file/getMusic?questionId="+ questions.get(currentIndex).getId());
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        ivAudio.setImageResource(R.drawable.audio_play);
                        ((AnimationDrawable) (ivAudio.getDrawable())).start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if ("true".equals(SharedPreferencesUtil.get(PracticeActivity.this, "userInfo", "voice"))) {
                            ((AnimationDrawable) (ivAudio.getDrawable())).stop();
                        }
                        // The field is cleared only if it still points at this player, so a newer
                        // player created by a later updateQView is not lost.
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                        mp.release();
                        questionOpitionView.changeEnable(true);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if ("true".equals(SharedPreferencesUtil.get(PracticeActivity.this, "userInfo", "voice"))) {
                            ((AnimationDrawable) (ivAudio.getDrawable())).stop();
                        }
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                        mp.release();
                        questionOpitionView.changeEnable(true);
                        return false;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped only if playing, then always released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Answers given without reaching the final question are submitted when the screen is
        // destroyed.
        if (isUse) {
            saveRecord();
        }
    }

    /**
     * Serialises examResultInfoQ and its records into a JSON body and posts it; the reply is
     * handled as code 12.
     */
    private void saveRecord() {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("type", examResultInfoQ.getType());
            json.put("userId", examResultInfoQ.getUserId());
            json.put("examRecordId", examResultInfoQ.getExamRecordId());
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            org.json.JSONObject itemObject = null;
            for (PQuestionRecord tmp : examResultInfoQ.getRecords()) {
                itemObject = new org.json.JSONObject();
                itemObject.put("questionId", tmp.getQuestionId());
                itemObject.put("examRecordId", tmp.getExamRecordId());
                itemObject.put("userId", tmp.getUserId());
                itemObject.put("points", tmp.getPoints());
                itemObject.put("answerTime", tmp.getAnswerTime());
                itemObject.put("answerResult", tmp.getAnswerResult());
                itemObject.put("answerChoose", tmp.getAnswerChoose());
                // The joined option keys go out as answerAnyChoose, while the joined letters from
                // choose2 go out as optionPrefix.
                itemObject.put("answerAnyChoose", tmp.getMyAnwers());
                itemObject.put("id", null);
                itemObject.put("optionPrefix", tmp.getOptionPrefix());
                jsonArray.put(itemObject);
            }
            json.put("records", jsonArray);


            sendPostRequest("http://203.0.113.10/phone/ttopic/dealResult", json, 12);

            isUse = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed and shows the exit confirmation instead of closing
        // immediately.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog = new DialogPracticeUtil(this, getResources().getString(R.string.string68), new View.OnClickListener() {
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
