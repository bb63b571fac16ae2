/*
 * A mutable bean for one answered question, filled through setters while a round is played and
 * collected in ExamResultInfoQ.getRecords().
 */
package com.prilavia.w.sassandroid.mode;

/**
 * One answered question of an ExamResultInfoQ. myAnwers holds the chosen option indices joined
 * by "_" ("-1" when the time ran out), optionPrefix their prefixes ("A_C").
 */
public class PQuestionRecord {
    private int questionId;
    /**
     * userId and typeTable are boxed and can be null, unlike the primitive fields, which default
     * to 0.
     */
    private Integer userId;
    /**
     * This field has a getter but no setter in this class.
     */
    private int examRecordId;
    /**
     * A float, so fractional answer times are kept.
     */
    private float answerTime;
    private int answerResult;
    private int answerChoose;
    /**
     * Choosing the first and third options gives "0_2" here and "A_C" in optionPrefix; the two
     * strings list the same choices in the same order.
     */
    private String myAnwers;
    /**
     * Set by the caller; nothing here derives it from answerResult.
     */
    private int points;
    private String optionPrefix;
    private Integer typeTable;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getExamRecordId() {
        return examRecordId;
    }

    public float getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(float answerTime) {
        this.answerTime = answerTime;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public int getAnswerChoose() {
        return answerChoose;
    }

    public void setAnswerChoose(int answerChoose) {
        this.answerChoose = answerChoose;
    }

    public String getMyAnwers() {
        return myAnwers;
    }

    public void setMyAnwers(String myAnwers) {
        this.myAnwers = myAnwers;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getOptionPrefix() {
        return optionPrefix;
    }

    public void setOptionPrefix(String optionPrefix) {
        this.optionPrefix = optionPrefix;
    }

    public Integer getTypeTable() {
        return typeTable;
    }

    public void setTypeTable(Integer typeTable) {
        this.typeTable = typeTable;
    }
}
