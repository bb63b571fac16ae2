/*
 * Part of the stand-in server (see StandInServer): practice by question type, the daily round,
 * likes, the daily-test progress and its players, question types and tags, and the wrong-question
 * book. Answers are scored against the shared "questions" bank; a wrong answer (practice, daily
 * round) is kept per user in "wrongAnswers" until the user answers it right in wrong-question
 * practice. /phone/file/getMusic has no route: no audio is kept, so it answers 404 at once.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PracticeRoutes implements StandInServer.Route {
    /** Questions per getQuestion.do page. */
    private static final int PAGE = 3;

    private final Store store;

    PracticeRoutes(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Req req) {
        synchronized (store) {
            switch (req.path) {
                case "/phone/single/getQuestion.do":
                    return practicePage(req);
                case "/phone/single/save.do":
                    return saveProgress(req);
                case "/phone/ttopic/dealResult":
                    return dealResult(req.json());
                case "/phone/ttopic/dealResult2":
                    return dealWrongPractice(req.json());
                case "/phone/ttopic/getQuestionsNew25":
                    return newRound(req.json());
                case "/phone/ttopic/click":
                    return click(req, true);
                case "/phone/ttopic/unClick":
                    return click(req, false);
                case "/phone/user/queryAnswerCountAndRunNumber":
                    return answerCount(req);
                case "/phone/index/eCePeople":
                    return players(req);
                case "/user/tag/queryQuestionType":
                    return carTypes();
                case "/user/tag/queryAll":
                    return Reply.ok(store.table("tags"));
                case "/phone/wrong/book/userBrandWrongDirectory":
                    return wrongDirectory(req);
                case "/phone/wrong/book/list":
                    return wrongList(req, false);
                case "/phone/wrong/book/randomTTopic":
                    return wrongList(req, true);
                default:
                    if (req.tail("/phone/single/obtainquestionType") != null) {
                        JSONArray types = new JSONArray();
                        for (Object o : store.table("questionTypes")) {
                            types.add(typeRow((JSONObject) o));
                        }
                        return Reply.ok(types);
                    }
                    return null;
            }
        }
    }

    // ---- practice by question type ----

    private Object practicePage(Req req) {
        int userId = req.intParam("userId", 0);
        int typeId = req.intParam("questionTypeId", 0);
        List<JSONObject> all = questionsOfType(typeId);
        int from;
        JSONObject data = new JSONObject(true);
        if (req.param("questionId") != null) {
            // The page after that question; nothing when it is not of this type.
            int at = indexOf(all, req.intParam("questionId", 0));
            from = at < 0 ? all.size() : at + 1;
        } else {
            JSONObject progress = progress(userId, typeId);
            from = progress.getIntValue("position");
            if (from >= all.size()) {
                from = 0;
                progress.put("position", 0);
            }
            data.put("allQuestionSum", all.size());
            data.put("nowQuestionSum", from);
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
            list.add(topic(all.get(i), userId));
        }
        data.put("questionList", list);
        return Reply.ok(data);
    }

    private Object saveProgress(Req req) {
        int typeId = req.intParam("questionTypeId", 0);
        int index = indexOf(questionsOfType(typeId), req.intParam("questionId", 0));
        if (index < 0) {
            return Reply.fail("题目不属于该题型");
        }
        progress(req.intParam("userId", 0), typeId).put("position", index + 1);
        return Reply.ok(null);
    }

    private JSONObject progress(int userId, int typeId) {
        for (Object o : store.where("practiceProgress", "userId", userId)) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("questionTypeId") == typeId) {
                return row;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("questionTypeId", typeId);
        row.put("position", 0);
        return store.insert("practiceProgress", row);
    }

    // ---- answers: practice (type 4) and the daily round (type 1) ----

    private Object dealResult(JSONObject body) {
        int userId = body.getIntValue("userId");
        int type = body.getIntValue("type");
        if (store.find("users", "id", userId) == null) {
            return Reply.fail("用户不存在");
        }
        JSONArray records = body.getJSONArray("records");
        if (type != 1) {
            int right = 0;
            for (Object o : records == null ? new JSONArray() : records) {
                right += keepAnswer(userId, (JSONObject) o, type) ? 1 : 0;
            }
            JSONObject data = new JSONObject(true);
            data.put("right", right);
            data.put("wrong", (records == null ? 0 : records.size()) - right);
            return Reply.ok(data);
        }
        JSONObject round = store.find("practiceRounds", "id", body.getIntValue("examRecordId"));
        if (round == null || round.getIntValue("userId") != userId) {
            return Reply.fail("没有这一局");
        }
        if (round.getBooleanValue("done")) {
            return Reply.ok(round.getJSONObject("result"));
        }
        JSONArray ids = round.getJSONArray("questionIds");
        Set<Integer> right = new HashSet<>();
        for (Object o : records == null ? new JSONArray() : records) {
            JSONObject record = (JSONObject) o;
            int questionId = record.getIntValue("questionId");
            if (!ids.contains(questionId)) {
                continue;
            }
            if (keepAnswer(userId, record, 1)) {
                right.add(questionId);
            } else {
                right.remove(questionId);
            }
        }
        int total = ids.size();
        JSONObject user = store.find("users", "id", userId);
        JSONObject result = new JSONObject(true);
        result.put("userId", userId);
        result.put("right", right.size());
        result.put("wrong", total - right.size());
        result.put("score", total == 0 ? 0 : right.size() * 100 / total);
        result.put("shenglv", total == 0 ? 0 : right.size() * 100 / total);
        result.put("win", right.size() * 2 >= total);
        result.put("points", right.size() * 2);
        result.put("usePoints", 0);
        result.put("experience", right.size() * 10);
        result.put("star", user.getIntValue("starNum"));
        result.put("addStarLevel", 0);
        result.put("addLevel", 0);
        result.put("rank", user.getString("rank"));
        round.put("done", true);
        round.put("doneDate", LocalDate.now().toString());
        round.put("records", records);
        round.put("result", result);
        return Reply.ok(result);
    }

    /** Scores one answer; a wrong one is kept in the user's wrong-question book. */
    private boolean keepAnswer(int userId, JSONObject record, int typeTable) {
        int questionId = record.getIntValue("questionId");
        JSONObject question = store.find("questions", "idtTopic", questionId);
        if (question == null) {
            return false;
        }
        String chosen = record.getString("answerAnyChoose");
        boolean right = isRight(question, chosen);
        ReportRoutes.record(store, "answerRecords", userId, "questionId", questionId, "right", right, "examType", 1);
        if (!right) {
            JSONObject wrong = wrongAnswer(userId, questionId);
            if (wrong == null) {
                wrong = new JSONObject(true);
                wrong.put("userId", userId);
                wrong.put("questionId", questionId);
                wrong = store.insert("wrongAnswers", wrong);
            }
            // "-1" is a timed-out answer: no option was chosen.
            wrong.put("answerAnyChoose", "-1".equals(chosen) || chosen == null ? "" : chosen);
            wrong.put("typeTable", typeTable);
        }
        return right;
    }

    private static boolean isRight(JSONObject question, String chosen) {
        Set<String> rights = new HashSet<>();
        JSONArray options = question.getJSONArray("option");
        for (int i = 0; i < options.size(); i++) {
            if ("1".equals(options.getJSONObject(i).getString("type"))) {
                rights.add(String.valueOf(i));
            }
        }
        Set<String> picked = new HashSet<>();
        if (chosen != null && !chosen.isEmpty()) {
            Collections.addAll(picked, chosen.split("_"));
        }
        return picked.equals(rights);
    }

    // ---- the daily round and its likes ----

    private Object newRound(JSONObject body) {
        JSONArray userIds = body.getJSONArray("userIds");
        int userId = userIds == null || userIds.isEmpty() ? 0 : userIds.getIntValue(0);
        if (store.find("users", "id", userId) == null) {
            return Reply.fail("用户不存在");
        }
        Set<String> types = new HashSet<>();
        for (String t : String.valueOf(body.getString("questionType")).split(",")) {
            if (!t.trim().isEmpty() && !"null".equals(t.trim())) {
                types.add(t.trim());
            }
        }
        List<JSONObject> pool = new ArrayList<>();
        for (Object o : store.table("questions")) {
            JSONObject q = (JSONObject) o;
            if (types.isEmpty() || types.contains(q.getString("questionTypeId"))) {
                pool.add(q);
            }
        }
        Collections.shuffle(pool);
        int size = Math.min(pool.size(), store.data.getJSONObject("dailyTest").getIntValue("questionsPerRound"));
        JSONArray ids = new JSONArray();
        JSONArray list = new JSONArray();
        for (JSONObject q : pool.subList(0, size)) {
            ids.add(q.getIntValue("idtTopic"));
            list.add(topic(q, userId));
        }
        JSONObject round = new JSONObject(true);
        round.put("userId", userId);
        round.put("questionIds", ids);
        round.put("done", false);
        store.insert("practiceRounds", round);
        JSONObject data = new JSONObject(true);
        data.put("examRecordId", round.getIntValue("id"));
        data.put("questionList", list);
        return Reply.ok(data);
    }

    private Object click(Req req, boolean on) {
        JSONObject user = store.find("users", "idsEnterpriseUser", req.intParam("userId", 0));
        JSONObject question = store.find("questions", "idtTopic", req.intParam("topicId", 0));
        int clickType = req.intParam("clickType", 0);
        if (user == null || question == null || (clickType != 1 && clickType != 2)) {
            return Reply.fail("参数错误");
        }
        String counter = clickType == 1 ? "praise" : "tread";
        JSONObject mine = findClick(user.getIntValue("id"), question.getIntValue("idtTopic"), clickType);
        if (on && mine == null) {
            JSONObject row = new JSONObject(true);
            row.put("userId", user.getIntValue("id"));
            row.put("topicId", question.getIntValue("idtTopic"));
            row.put("clickType", clickType);
            store.insert("questionClicks", row);
            question.put(counter, question.getIntValue(counter) + 1);
        } else if (!on && mine != null) {
            store.table("questionClicks").remove(mine);
            question.put(counter, Math.max(0, question.getIntValue(counter) - 1));
        }
        return Reply.ok(null);
    }

    private JSONObject findClick(int userId, int topicId, int clickType) {
        for (Object o : store.where("questionClicks", "userId", userId)) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("topicId") == topicId && (clickType == 0 || row.getIntValue("clickType") == clickType)) {
                return row;
            }
        }
        return null;
    }

    // ---- the daily e-test page ----

    private int runNumber() {
        return store.data.getJSONObject("dailyTest").getIntValue("runNumber");
    }

    private int roundsToday(int userId) {
        String today = LocalDate.now().toString();
        int n = 0;
        for (Object o : store.where("practiceRounds", "userId", userId)) {
            if (today.equals(((JSONObject) o).getString("doneDate"))) {
                n++;
            }
        }
        return n;
    }

    private Object answerCount(Req req) {
        JSONObject user = store.find("users", "idsEnterpriseUser", req.intParam("userId", 0));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("count", Math.min(runNumber(), roundsToday(user.getIntValue("id"))));
        data.put("runNumber", runNumber());
        return Reply.ok(data);
    }

    private Object players(Req req) {
        JSONArray list = new JSONArray();
        for (Object o : store.where("users", "idEnterprise", req.param("enterpriseId"))) {
            JSONObject user = (JSONObject) o;
            if (roundsToday(user.getIntValue("id")) >= runNumber()) {
                JSONObject department = store.find("departments", "id", user.get("departmentId"));
                JSONObject row = new JSONObject(true);
                row.put("departmentName", department == null ? "" : department.getString("departmentName"));
                row.put("name", user.getString("name"));
                row.put("headPhoto", user.getString("headPhoto"));
                list.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    // ---- question types ----

    private Object carTypes() {
        JSONArray data = new JSONArray();
        for (Object o : store.table("cars")) {
            JSONObject car = (JSONObject) o;
            JSONArray children = new JSONArray();
            for (Object id : car.getJSONArray("questionTypeIds")) {
                JSONObject type = store.find("questionTypes", "id", id);
                if (type != null) {
                    children.add(typeRow(type));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("carId", car.getIntValue("idCar"));
            row.put("carName", car.getString("carName"));
            row.put("questionType", children);
            data.add(row);
        }
        return Reply.ok(data);
    }

    private JSONObject typeRow(JSONObject type) {
        JSONObject row = new JSONObject(true);
        row.put("id", type.getIntValue("id"));
        row.put("type", type.getString("name"));
        row.put("remarks", "共" + questionsOfType(type.getIntValue("id")).size() + "题");
        return row;
    }

    // ---- the wrong-question book ----

    private Object wrongDirectory(Req req) {
        int userId = req.intParam("userId", 0);
        JSONArray data = new JSONArray();
        for (Object o : store.table("cars")) {
            JSONObject car = (JSONObject) o;
            int n = wrongOfCar(userId, car).size();
            JSONObject row = new JSONObject(true);
            row.put("brandId", car.getIntValue("idCar"));
            row.put("brandName", car.getString("carName"));
            row.put("content", n == 0 ? "" : "共<font color='#e26262'>" + n + "</font>道错题");
            data.add(row);
        }
        return Reply.ok(data);
    }

    private Object wrongList(Req req, boolean practice) {
        JSONObject car = store.find("cars", "idCar", req.intParam("brandId", 0));
        if (car == null) {
            return Reply.fail("没有这个目录");
        }
        int userId = req.intParam("userId", 0);
        List<JSONObject> wrongs = wrongOfCar(userId, car);
        if (practice) {
            Collections.shuffle(wrongs);
        }
        JSONArray list = new JSONArray();
        for (JSONObject wrong : wrongs) {
            JSONObject row = new JSONObject(true);
            row.put("topic", topic(store.find("questions", "idtTopic", wrong.get("questionId")), userId));
            if (practice) {
                row.put("typeTable", wrong.getIntValue("typeTable"));
            } else {
                row.put("answerAnyChoose", wrong.getString("answerAnyChoose"));
            }
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    private Object dealWrongPractice(JSONObject body) {
        int userId = body.getIntValue("userId");
        JSONArray records = body.getJSONArray("records");
        if (store.find("users", "id", userId) == null || records == null) {
            return Reply.fail("参数错误");
        }
        for (Object o : records) {
            JSONObject record = (JSONObject) o;
            JSONObject wrong = wrongAnswer(userId, record.getIntValue("questionId"));
            JSONObject question = store.find("questions", "idtTopic", record.getIntValue("questionId"));
            if (wrong == null || question == null) {
                continue;
            }
            if (isRight(question, record.getString("answerAnyChoose"))) {
                store.table("wrongAnswers").remove(wrong);
            } else {
                wrong.put("answerAnyChoose", record.getString("answerAnyChoose"));
            }
        }
        return Reply.ok(null);
    }

    private List<JSONObject> wrongOfCar(int userId, JSONObject car) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray typeIds = car.getJSONArray("questionTypeIds");
        for (Object o : store.where("wrongAnswers", "userId", userId)) {
            JSONObject wrong = (JSONObject) o;
            JSONObject question = store.find("questions", "idtTopic", wrong.get("questionId"));
            if (question != null && typeIds.contains(question.getIntValue("questionTypeId"))) {
                out.add(wrong);
            }
        }
        return out;
    }

    private JSONObject wrongAnswer(int userId, int questionId) {
        for (Object o : store.where("wrongAnswers", "userId", userId)) {
            if (((JSONObject) o).getIntValue("questionId") == questionId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---- the question bank ----

    private List<JSONObject> questionsOfType(int typeId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.where("questions", "questionTypeId", typeId)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private static int indexOf(List<JSONObject> questions, int id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getIntValue("idtTopic") == id) {
                return i;
            }
        }
        return -1;
    }

    /** A question as the app reads it, with this user's like (1) or dislike (2) as clickType. */
    private JSONObject topic(JSONObject question, int userId) {
        JSONObject copy = (JSONObject) question.clone();
        JSONObject mine = findClick(userId, question.getIntValue("idtTopic"), 0);
        copy.put("clickType", mine == null ? 0 : mine.getIntValue("clickType"));
        return copy;
    }
}
