/*
 * Holds the data behind a report screen: three headline today/difference pairs, bar series, pie
 * slices, wrong-question entries and user ranking lists. The object is filled either by createData
 * with fixed sample values or by one of parse, parseKs and parseJl, which read a JSON object. Each
 * parse variant maps a different set of overview keys onto the same six number fields, then hands
 * named arrays to private helpers. Bar series and rankings are stored under the JSON key they came
 * from. Pie slices and wrong questions are appended to the existing lists.
 */
package com.prilavia.w.sassandroid.fragment.baobiao.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.mode.UserPaihang;
import com.prilavia.w.sassandroid.mode.WrongQ;
import com.prilavia.w.sassandroid.util.NumberUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BModel {

    /**
     * Bar series keyed by their JSON key (for example "kPI" or "studyScoreTop"), or by "a1", "a2",
     * … when filled by createData; a parse replaces the entry under any key it finds.
     */
    private Map<String, List<BarDl>> barMap = new HashMap<>();
    /**
     * Appended to by createData and bargetData3 and never cleared here, so parsing after
     * createData keeps the sample slices ahead of the parsed ones.
     */
    private List<PieDl> pieDls = new ArrayList<>();
    /**
     * Appended to by createData and bargetData4; a second parse adds its entries after the earlier
     * ones.
     */
    private List<WrongQ> wrongQS = new ArrayList<>();
    /**
     * Ranking lists keyed by "studyScoreRanking", "accuracyRanking" or "answerNumberRanking", as
     * filled by bargetData6.
     */
    private Map<String,List<UserPaihang>> userMap=new HashMap<>();


    /**
     * Each A/B/C pair holds the "today" value (1) and the "difference" value (2) of one overview
     * entry; which entry depends on the parse method used.
     */
    private int numA1;
    private int numB1;
    /**
     * Kept as double because parseKs and parseJl store fractional values here, while parse stores
     * integers.
     */
    private double numC1;

    private int numA2;
    private int numB2;
    private double numC2;


    /**
     * Fills every part with fixed sample values. With numpaihang = 2 it creates keys "a1" and
     * "a2", each with seven bars labelled "4/1" to "4/7" at x 0 to 6 and heights 10 to 70. Pie
     * slices are added only when isKaoshi is true, five of them with 50 questions and 25 wrong;
     * five wrong-question entries are always added.
     */
    public void createData(int numpaihang, boolean isKaoshi) {
        this.numA1 = 546;
        this.numA2 = 23;
        this.numB1 = 23;
        this.numB2 = -55;
        this.numC1 = 70;
        this.numC2 = 10;


        for (int i = 0; i < numpaihang; i++) {
            List<BarDl> l = new ArrayList<BarDl>();
            barMap.put("a" + (i + 1), l);
            for (int i1 = 0; i1 < 7; i1++) {
                BarDl d = new BarDl();
                d.setxStr(4 + "/" + (i1 + 1));
                d.setXm(i1);
                d.setYm((i1 + 1) * 10);
                l.add(d);
            }
        }

        if (isKaoshi) {
            for (int i = 0; i < 5; i++) {
                PieDl p = new PieDl();
                p.setName("类型" + i);
                p.setQuestionNum(50);
                p.setWrongNum(25);
                p.setWrongRate(0);
                pieDls.add(p);
            }
        }

        for (int i = 0; i < 5; i++) {
            WrongQ w = new WrongQ();
            w.setNum(40);
            w.setContent("这是一个错误的题目");
            wrongQS.add(w);
        }

    }

    public void setUserMap(Map<String, List<UserPaihang>> userMap) {
        this.userMap = userMap;
    }

    public Map<String, List<UserPaihang>> getUserMap() {
        return userMap;
    }

    public List<WrongQ> getWrongQS() {
        return wrongQS;
    }

    public void setWrongQS(List<WrongQ> wrongQS) {
        this.wrongQS = wrongQS;
    }

    public int getNumA1() {
        return numA1;
    }

    public void setNumA1(int numA1) {
        this.numA1 = numA1;
    }

    public int getNumB1() {
        return numB1;
    }

    public void setNumB1(int numB1) {
        this.numB1 = numB1;
    }

    public double getNumC1() {
        return numC1;
    }

    public void setNumC1(double numC1) {
        this.numC1 = numC1;
    }

    public int getNumA2() {
        return numA2;
    }

    public void setNumA2(int numA2) {
        this.numA2 = numA2;
    }

    public int getNumB2() {
        return numB2;
    }

    public void setNumB2(int numB2) {
        this.numB2 = numB2;
    }

    public double getNumC2() {
        return numC2;
    }

    public void setNumC2(double numC2) {
        this.numC2 = numC2;
    }

    public Map<String, List<BarDl>> getBarMap() {
        return barMap;
    }

    public void setBarMap(Map<String, List<BarDl>> barMap) {
        this.barMap = barMap;
    }

    public void setPieDls(List<PieDl> pieDls) {
        this.pieDls = pieDls;
    }

    public List<PieDl> getPieDls() {
        return pieDls;
    }



    public void updateData(){


    }

    /**
     * Overwrites each headline number only when its JSON field is present, so an absent field
     * keeps the earlier value, such as a sample from createData. The "register", "sign" and
     * "answer" entries feed the A, B and C pairs. Integer values widen into the double C fields.
     */
    public void parse(JSONObject ab){
        if(ab==null){
            return;
        }

        JSONObject dataOverview=ab.getJSONObject("dataOverview");
        if(dataOverview!=null){
            JSONObject register=dataOverview.getJSONObject("register");
            if(register!=null){
                Integer today=register.getInteger("today");
                if(today!=null){
                    numA1=today;
                }

                Integer difference=register.getInteger("difference");
                if(difference!=null){
                    numA2=difference;
                }
            }

            JSONObject sign=dataOverview.getJSONObject("sign");
            if(sign!=null){
                Integer today=sign.getInteger("today");
                if(today!=null){
                    numB1=today;
                }

                Integer difference=sign.getInteger("difference");
                if(difference!=null){
                    numB2=difference;
                }
            }

            JSONObject answer=dataOverview.getJSONObject("answer");
            if(answer!=null){
                Integer today=answer.getInteger("today");
                if(today!=null){
                    numC1=today;
                }

                Integer difference=answer.getInteger("difference");
                if(difference!=null){
                    numC2=difference;
                }
            }
        }

        // Each series is read only if its key holds an array; a missing key leaves any earlier
        // series under that key untouched.
        bargetData(ab,"kPI");
        bargetData(ab,"onlineRate");
        bargetData(ab,"registrationRate");
        bargetData(ab,"answerRate");
        // These two lists are read by bargetData2, where each item carries its label as a key
        // rather than in a "time" field.
        bargetData2(ab,"topList");
        bargetData2(ab,"downList");
        bargetData(ab,"dailyUseAnswer");
        bargetData(ab,"dailyUseBattle");

    }

    /**
     * Reads the same shape as parse but with different keys: "answerUser", "answerNum" and
     * "accuracy" feed the A, B and C pairs. The accuracy values are read as Double, so fractions
     * reach numC1 and numC2 unchanged. The ranked bar lists, the error-type pie, the
     * wrong-question list and the user rankings follow.
     */
    public void parseKs(JSONObject ab){
        if(ab==null){
            return;
        }

        JSONObject dataOverview=ab.getJSONObject("dataOverview");
        if(dataOverview!=null){
            JSONObject register=dataOverview.getJSONObject("answerUser");
            if(register!=null){
                Integer today=register.getInteger("today");
                if(today!=null){
                    numA1=today;
                }

                Integer difference=register.getInteger("difference");
                if(difference!=null){
                    numA2=difference;
                }
            }

            JSONObject sign=dataOverview.getJSONObject("answerNum");
            if(sign!=null){
                Integer today=sign.getInteger("today");
                if(today!=null){
                    numB1=today;
                }

                Integer difference=sign.getInteger("difference");
                if(difference!=null){
                    numB2=difference;
                }
            }

            JSONObject answer=dataOverview.getJSONObject("accuracy");
            if(answer!=null){
                Double today=answer.getDouble("today");
                if(today!=null){
                    numC1=today;
                }

                Double difference=answer.getDouble("difference");
                if(difference!=null){
                    numC2=difference;
                }
            }
        }

        bargetData(ab,"answerNumberWeek");
        bargetData5(ab,"studyScoreTop");
        bargetData5(ab,"accuracyTop");
        bargetData5(ab,"answerNumberTop");
        bargetData5(ab,"studyScoreDown");
        bargetData5(ab,"accuracyDown");
        bargetData5(ab,"answerNumberDown");
        bargetData3(ab,"errorQuestionData");
        bargetData4(ab,"errorQuestoinTopList");
        bargetData6(ab,"studyScoreRanking");
        bargetData6(ab,"accuracyRanking");
        bargetData6(ab,"answerNumberRanking");


    }

    /**
     * Reads "answerNum", "answerTrueNum" and "Score" into the A, B and C pairs. The Score values
     * pass through double2wei, which keeps four decimals, so 87.123456 is stored as 87.1235.
     */
    public void parseJl(JSONObject ab){
        if(ab==null){
            return;
        }

        JSONObject dataOverview=ab.getJSONObject("dataOverview");
        if(dataOverview!=null){
            JSONObject register=dataOverview.getJSONObject("answerNum");
            if(register!=null){
                Integer today=register.getInteger("today");
                if(today!=null){
                    numA1=today;
                }

                Integer difference=register.getInteger("difference");
                if(difference!=null){
                    numA2=difference;
                }
            }

            JSONObject sign=dataOverview.getJSONObject("answerTrueNum");
            if(sign!=null){
                Integer today=sign.getInteger("today");
                if(today!=null){
                    numB1=today;
                }

                Integer difference=sign.getInteger("difference");
                if(difference!=null){
                    numB2=difference;
                }
            }

            JSONObject answer=dataOverview.getJSONObject("Score");
            if(answer!=null){
                Double today=answer.getDouble("today");
                if(today!=null){
                    numC1= double2wei(today);
                }

                Double difference=answer.getDouble("difference");
                if(difference!=null){
                    numC2= double2wei(difference);
                }
            }
        }

        bargetData(ab,"accuracyWeek");
        bargetData(ab,"studyScoreWeek");
        bargetData3(ab,"errorQuestionData");
        bargetData4(ab,"errorQuestoinTopList");
        bargetData6(ab,"studyScoreRanking");
        bargetData6(ab,"accuracyRanking");
        bargetData6(ab,"answerNumberRanking");

    }



    /**
     * Builds one bar per array item: x is the item's position, the label comes from "time", and
     * the height is "number" rounded to four decimals. A null item still adds a bar carrying only
     * its position, so bar positions stay aligned with array indexes.
     */
    private void bargetData(JSONObject ab,String key){
        JSONArray r = ab.getJSONArray(key);
        if (r != null) {
            List<BarDl> l = new ArrayList<BarDl>();
            for (int i = 0; i < r.size(); i++) {
                BarDl d = new BarDl();
                d.setXm(i);
                JSONObject c = r.getJSONObject(i);
                if (c != null) {
                    d.setxStr(c.getString("time"));
                    d.setYm(doubleToFloat(c.getDoubleValue("number")));
                }
                l.add(d);
            }
            barMap.put(key, l);
        }
    }


    /**
     * Builds one ranking row per array item and stores the list under key. The score text depends
     * on key: "answerNumberRanking" shows a whole number, "accuracyRanking" is formatted by
     * NumberUtil.double100P with a "%" suffix, and every other key uses NumberUtil.doubleP.
     */
    private void bargetData6(JSONObject ab,String key){
        JSONArray r = ab.getJSONArray(key);
        if (r != null) {
            List<UserPaihang> l = new ArrayList<>();
            for (int i = 0; i < r.size(); i++) {
                UserPaihang d = new UserPaihang();

                JSONObject c = r.getJSONObject(i);
                if (c != null) {

                    d.setName(c.getString("objectName"));
                    Double objectValue=c.getDoubleValue("number");
                    if("answerNumberRanking".equals(key)){
                        // The value is rounded to four decimals and then truncated by the int
                        // cast, so 12.9 becomes "12".
                        d.setFenshu(""+(int)doubleToFloat(objectValue));
                    }else if("accuracyRanking".equals(key)){
                        d.setFenshu(NumberUtil.double100P(objectValue)+"%");
                    }else {
                        d.setFenshu(""+NumberUtil.doubleP(objectValue));
                    }
                    // Only the first row takes its rank from the "ranking" field; later rows use
                    // their array position. For three items ranked 5, 6 and 7, the indexes become
                    // 5, 1 and 2.
                    if(0==i){

                        d.setIndex(c.getIntValue("ranking"));
                    }else {
                        d.setIndex(i);
                    }


                    // The photo link is a fixed download address with the raw "headPhoto" value
                    // appended.
                    d.setPhoto("http://203.0.113.10:8909/phone/file/download?fileName=" +
                            c.getString("headPhoto"));
                    d.setLevel(c.getIntValue("level"));

                }
                l.add(d);
            }
            userMap.put(key, l);
        }
    }


    /**
     * Formats through a "0.0000" pattern with US symbols, so the decimal separator is always '.',
     * which Double.parseDouble needs whatever the device locale is. For example, 12.345678 becomes
     * "12.3457" and then 12.3457f.
     */
    public float doubleToFloat(Double d){
        DecimalFormat df=new DecimalFormat( "0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        String v=df.format(d);
        return  (float)Double.parseDouble(v);
    }

    /**
     * Same four-decimal rounding as doubleToFloat, but returns a double without narrowing to
     * float.
     */
    public double double2wei(Double d){
        DecimalFormat df=new DecimalFormat( "0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        String v=df.format(d);
        return  Double.parseDouble(v);
    }

    /**
     * Same as bargetData except that the label comes from "objectName", which suits per-person or
     * per-object bars instead of time points.
     */
    private void bargetData5(JSONObject ab,String key){
        JSONArray r = ab.getJSONArray(key);
        if (r != null) {
            List<BarDl> l = new ArrayList<BarDl>();
            for (int i = 0; i < r.size(); i++) {
                BarDl d = new BarDl();
                d.setXm(i);
                JSONObject c = r.getJSONObject(i);
                if (c != null) {
                    d.setxStr(c.getString("objectName"));
                    d.setYm(doubleToFloat(c.getDoubleValue("number")));
                }
                l.add(d);
            }
            barMap.put(key, l);
        }
    }

    /**
     * Each item's label is one of its own key names, and its height is the integer value stored
     * under that key.
     */
    private void bargetData2(JSONObject ab,String key){
        JSONArray r = ab.getJSONArray(key);
        if (r != null) {
            List<BarDl> l = new ArrayList<BarDl>();
            for (int i = 0; i < r.size(); i++) {
                BarDl d = new BarDl();
                d.setXm(i);
                JSONObject c = r.getJSONObject(i);
                // The item is re-read as a plain Map only to list its key names.
                Object jsonObject1= JSON.parseObject(c.toJSONString(), Map.class);
                Set<Object> keys =((Map)jsonObject1).keySet();

                // the label is the last key of the item; its value is the bar height
                Iterator iterator=keys.iterator();
                while (iterator.hasNext()){
                    Object keyK = iterator.next();
                    d.setxStr(keyK.toString());
                }


                if (c != null) {

                    // The lookup uses the label chosen above, so the bar's height comes from the
                    // same key as its label.
                    d.setYm(c.getIntValue(d.getxStr()));
                }
                l.add(d);
            }
            barMap.put(key, l);
        }
    }

    /**
     * Adds one wrong-question entry per array item, taking the type, the count and the content of
     * the nested "tTopic" object. If "tTopic" is absent, the content is left as the WrongQ
     * default.
     */
    private void bargetData4(JSONObject ab,String key){
        JSONArray r = ab.getJSONArray(key);
        if (r != null) {

            for (int i = 0; i < r.size(); i++) {
                WrongQ d = new WrongQ();
                JSONObject c = r.getJSONObject(i);
                d.setQuestionType(c.getString("questionType"));
                d.setNum(c.getIntValue("num"));

                JSONObject jsonObject1 = r.getJSONObject(i).getJSONObject("tTopic");
                if(jsonObject1!=null){
                    d.setContent(""+jsonObject1.getString("content"));
                }

                wrongQS.add(d);
            }

        }
    }

    /**
     * Reads an object, not an array: each key names an error type and maps to an object with
     * "answerNum", "errorNum" and "errorRate". Each key becomes one pie slice, added in the key
     * order of the re-parsed Map.
     */
    private void bargetData3(JSONObject ab,String key){
        JSONObject r = ab.getJSONObject(key);

        if (r != null) {
            Object jsonObject1= JSON.parseObject(r.toJSONString(), Map.class);
            Set<Object> keys =((Map)jsonObject1).keySet();

            Iterator iterator=keys.iterator();
            while (iterator.hasNext()){
                PieDl d = new PieDl();
                Object keyK = iterator.next();
                d.setName(keyK.toString());
                if (r != null) {
                    // Each slice's figures are read back from r using the slice name, which is the
                    // key found above.
                    JSONObject r1 = r.getJSONObject(d.getName());
                    d.setQuestionNum(r1.getIntValue("answerNum"));
                    d.setWrongNum(r1.getIntValue("errorNum"));
                    d.setWrongRate(r1.getFloatValue("errorRate"));

                }
                pieDls.add(d);

            }
        }
    }



}
