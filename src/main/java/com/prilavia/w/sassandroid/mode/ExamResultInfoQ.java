package com.prilavia.w.sassandroid.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of one round, kept on the phone and sent with dealResult / dealResult2.
 * type: 1 daily practice, 4 practice, 5 wrong-question practice. examRecordId stays 0 unless
 * the server gave one.
 */
public class ExamResultInfoQ {
    private Integer userId;
    private int type;
    private int examRecordId;
    private List<PQuestionRecord> records = new ArrayList<PQuestionRecord>();

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExamRecordId() {
        return examRecordId;
    }

    public void setExamRecordId(int examRecordId) {
        this.examRecordId = examRecordId;
    }

    public List<PQuestionRecord> getRecords() {
        return records;
    }
}
