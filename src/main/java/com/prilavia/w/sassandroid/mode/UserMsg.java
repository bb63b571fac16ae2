/*
 * Holds one battle player. parse fills only userId, nickname, headPhoto and level. Point, score,
 * rank and mine are set afterwards through setters, so a reused instance keeps their old values.
 * compareTo orders by score descending, so sorting a list puts the top scorer first.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * One player of a battle room, as the server lists it (userId, nickname, headPhoto, level), plus
 * the points, score and rank the battle gives. Sorted by score, higher first.
 */
public class UserMsg implements Comparable<UserMsg> {
    private int userId;
    private String nickname;
    private String headPhoto;
    private int level;
    private int point;
    private int score;
    private String rank;
    /**
     * Marks the current user's own row; it changes only through setMine.
     */
    private boolean mine;

    public void parse(JSONObject object) {
        userId = object.getIntValue("userId");
        nickname = object.getString("nickname");
        headPhoto = object.getString("headPhoto");
        level = object.getIntValue("level");
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public int getLevel() {
        return level;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    @Override
    public int compareTo(UserMsg other) {
        // The arguments are swapped to reverse the order: for scores 80 and 95, compare(95, 80) is
        // positive, so 80 sorts after 95. Equal scores give 0 and keep their order in a stable
        // sort such as Collections.sort.
        return Integer.compare(other.score, score);
    }
}
