package com.prilavia.w.sassandroid.mode;

import java.util.List;

/**
 * A submitted exam paper: who answered, in which round, how long it took and the answer records.
 */
public class QuestionReply {
    private Integer userId;
    private String userName;
    private int roundId;
    private int examType;
    private int sumTime;
    private List<QuestionReplyRecord> tbQuestionRecords;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    /** Seconds spent on the paper. */
    public void setSumTime(int sumTime) {
        this.sumTime = sumTime;
    }

    public void setTbQuestionRecords(List<QuestionReplyRecord> tbQuestionRecords) {
        this.tbQuestionRecords = tbQuestionRecords;
    }
}
