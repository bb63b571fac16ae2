package com.prilavia.w.sassandroid.mode;

/**
 * The answer record of one exam question: the right answer as the paper gave it, the reply (titles
 * of the chosen options joined with "_") and the type (1 multiple choice, 0 otherwise).
 */
public class QuestionReplyRecord {
    private int roundId;
    private int questionId;
    private String answer;
    private String reply;
    private int type;

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
