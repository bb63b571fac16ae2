package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of an exam paper. type is "singleChoice" or "multipleChoice"; answer holds the
 * titles of the right options joined with "_", the same form the reply takes. select means the
 * question has been answered.
 */
public class ExamQuestion {
    private int id;
    private int index;
    private String type;
    private String content;
    private String answer;
    private boolean select;
    private List<Option> optionList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void parse(JSONObject json) {
        id = json.getIntValue("id");
        type = json.getString("type");
        content = json.getString("content");
        answer = json.getString("answer");
        optionList.clear();
        JSONArray array = json.getJSONArray("options");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Option option = new Option();
                option.parse(array.getJSONObject(i));
                optionList.add(option);
            }
        }
    }
}
