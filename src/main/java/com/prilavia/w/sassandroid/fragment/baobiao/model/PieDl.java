package com.prilavia.w.sassandroid.fragment.baobiao.model;

/**
 * One pie slice of the wrong-question chart: a question type, how often it was answered, how
 * often wrongly, and the wrong rate.
 */
public class PieDl {
    private String name;
    private int questionNum;
    private int wrongNum;
    private float wrongRate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public void setWrongRate(float wrongRate) {
        this.wrongRate = wrongRate;
    }
}
