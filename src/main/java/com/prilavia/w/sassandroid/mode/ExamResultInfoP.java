/*
 * Carries one player's settlement after an answering round: star level, points earned and spent,
 * experience, right and wrong counts, a win flag, rank and score. parse copies these straight from
 * a JSON object, with no derived values. name, head and questionNum are not read by parse and hold
 * only what their setters put there.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * 个人答题结算信息
 */
public class ExamResultInfoP {
    private int userId;/** 用户id  */
    private String name;/** 用户姓名 */
    private String head;/** 用户的头像 */
    private int star;/** 用户的星级 */
    private int points;/** 用户获得的玖币 */
    private int experience;/** 用户获得的经验值 */
    private int right;/** 用户正确题数量 */
    private int wrong;/** 用户错误题数量 */
    /**
     * win is a boolean flag, while shenglv below holds an integer status; parse reads them
     * separately from the keys "win" and "shenglv".
     */
    private boolean win;/** 是否晋升 win*/
    private int usePoints;/**  获得玖币数 usePoints*/
    private int addLevel;/**   获得等级提升数 addLevel*/
    private int addStarLevel; /**  获得星级提升数量 addStarLevel*/
    /**
     * rank is read with getString, so a numeric rank in the JSON arrives as its text form and a
     * missing one stays null.
     */
    private String rank; /** 排名*/
    private int score;/**  分数 */
    private int questionNum;/**  题目总数 */
    private int shenglv;/** 胜利状态 */

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setShenglv(int shenglv) {
        this.shenglv = shenglv;
    }

    public int getShenglv() {
        return shenglv;
    }

    public void setUsePoints(int usePoints) {
        this.usePoints = usePoints;
    }

    public int getUsePoints() {
        return usePoints;
    }

    public int getAddLevel() {
        return addLevel;
    }

    public void setAddLevel(int addLevel) {
        this.addLevel = addLevel;
    }

    public int getAddStarLevel() {
        return addStarLevel;
    }

    public void setAddStarLevel(int addStarLevel) {
        this.addStarLevel = addStarLevel;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public boolean isWin() {
        return win;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    /**
     * Through fastjson's value getters, missing numeric keys become 0 and a missing win becomes
     * false. So parse never leaves these fields null, and it cannot tell an absent key from a real
     * zero.
     */
    public void parse(JSONObject json){
        setStar(json.getIntValue("star"));
        setAddStarLevel(json.getIntValue("addStarLevel"));
        setAddLevel(json.getIntValue("addLevel"));
        setExperience(json.getIntValue("experience"));
        setWin(json.getBooleanValue("win"));
        setUsePoints(json.getIntValue("usePoints"));
        setPoints(json.getIntValue("points"));
        setWrong(json.getIntValue("wrong"));
        setRight(json.getIntValue("right"));
        setUserId(json.getIntValue("userId"));

        setShenglv(json.getIntValue("shenglv"));
        setRank(json.getString("rank"));
        setScore(json.getIntValue("score"));
    }

}
