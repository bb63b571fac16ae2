package com.prilavia.w.sassandroid.mode;

/**
 * A frequently wrong question of the reports: its stem, how often it was answered wrong and
 * its question type.
 */
public class WrongQ {
    private String content;
    private int num;
    private String questionType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
