/*
 * Part of the stand-in server (see StandInServer): rankings, study statistics, the line-chart
 * detail, the department reports and the manager data. Every figure is computed from the store:
 * "users" (with departments and dealers), "answerRecords" (one per answered question: userId,
 * questionId, right, examType 1 answering / 2 battle), "battleRecords" (userId, win),
 * "loginRecords" (userId), the sign-ins in "signs" (userId, date, point) and the question bank.
 * A record's day is its "time" (or "date") text, else today minus its "daysAgo".
 * Rules: a right answer earns 2 points, a sign-in its "point"; a study score is
 * 100 x right / answered; a user counts as registered from the day of the first login; the week
 * is the 7 days up to the day asked for, the month the 30 days up to today.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

class ReportRoutes implements StandInServer.Route {
    /** Tiers (段位) from lowest to highest. */
    private static final List<String> TIERS = Arrays.asList("黑铁", "白银", "黄金", "铂金", "钻石", "王者");
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("MM-dd");

    private final Store store;

    ReportRoutes(Store store) {
        this.store = store;
    }

    /** Keeps what another part saw happen (an answer, a battle, a sign-in) for the figures. */
    static void record(Store store, String table, int userId, Object... keysAndValues) {
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        row.put("time", LocalDate.now().toString());
        synchronized (store) {
            store.table(table).add(row);
        }
    }

    @Override
    public Object handle(Req req) {
        synchronized (store) {
            switch (req.path) {
                case "/phone/user/findAllByEnterpriseId":
                    return pointRanking(req);
                case "/phone/user/queryRank":
                    return tierRanking(req);
                case "/phone/user/getPaihang":
                    return learningRanking(req);
                case "/phone/user/getStudyDetail":
                    return studyDetail(req);
                case "/user/tag/queryCar":
                    return cars();
                case "/phone/user/getLineChat":
                    return lineChart(req);
                case "/phone/user/data/userData":
                    return userData(req);
                case "/phone/user/data/AnswerData":
                    return answerData(req);
                case "/phone/user/data/learningRecord":
                    return learningRecord(req);
                case "/phone/report/findDepartmentAccuracyAndTypeAndQuestionSumByEnterpriseId":
                    return departmentSums(req);
                case "/phone/report/findDepartmentAnswerPercent":
                    return typeShares(req, false);
                case "/phone/report/findDepartmentFalseAnswerPercent":
                    return typeShares(req, true);
                case "/phone/report/findQuestionSumTopByEnterpriseId":
                    return topList(req, false);
                case "/phone/report/findAccuracyTopByEnterpriseId":
                    return topList(req, true);
                default:
                    return null;
            }
        }
    }

    // ---- rankings ----

    /** Points earned in the last 30 days (userRankMonth) and ever (userRankSum). */
    private Object pointRanking(Req req) {
        List<JSONObject> users = enterprise(req.param("enterpriseId"));
        if (users.isEmpty()) {
            return Reply.fail("企业不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("userRankMonth", ranked(users, u -> points(u, LocalDate.now().minusDays(29))));
        data.put("userRankSum", ranked(users, u -> points(u, null)));
        return Reply.ok(data);
    }

    private double points(JSONObject user, LocalDate from) {
        Set<Integer> one = ids(listOf(user));
        double p = 2 * right(answers(one, 0, from, null, null));
        for (JSONObject sign : rows("signs", one, from, null)) {
            p += sign.getIntValue("point");
        }
        return p;
    }

    /** Tiers from highest, then stars, then battles won. */
    private Object tierRanking(Req req) {
        List<JSONObject> users = enterprise(req.param("enterpriseId"));
        users.sort(Comparator.comparingInt((JSONObject u) -> -TIERS.indexOf(u.getString("rank")))
                .thenComparingInt(u -> -u.getIntValue("starNum"))
                .thenComparingInt(u -> -wins(u)));
        JSONArray list = new JSONArray();
        JSONObject data = new JSONObject(true);
        for (JSONObject u : users) {
            JSONObject row = person(u);
            row.put("rank", u.getString("rank"));
            row.put("starNum", u.getIntValue("starNum"));
            list.add(row);
            if (u.getIntValue("id") == req.intParam("userId", 0)) {
                data.put("oneself", row.clone());
                data.put("onselfNum", list.size());
            }
        }
        data.put("rankList", list);
        return Reply.ok(data);
    }

    private int wins(JSONObject user) {
        int n = 0;
        for (JSONObject b : rows("battleRecords", ids(listOf(user)), null, null)) {
            n += b.getBooleanValue("win") ? 1 : 0;
        }
        return n;
    }

    /** Study scores of the tag's question type over the last 7 and 30 days, with the own places. */
    private Object learningRanking(Req req) {
        List<JSONObject> users = enterprise(req.param("enterpriseId"));
        if (users.isEmpty()) {
            return Reply.fail("企业不存在");
        }
        Set<Integer> types = null;
        int tag = req.intParam("tagId", 0);
        if (store.find("questionTypes", "id", tag) != null) {
            types = new HashSet<>(Arrays.asList(tag));
        }
        int me = req.intParam("userId", 0);
        JSONObject data = new JSONObject(true);
        String[][] keys = {{"weekInfo", "mineInfoWeek", "weekIndex"}, {"monthInfo", "mineInfoMonth", "monthIndex"}};
        int[] days = {7, 30};
        for (int k = 0; k < 2; k++) {
            LocalDate from = LocalDate.now().minusDays(days[k] - 1);
            final Set<Integer> t = types;
            JSONArray list = ranked(users, u -> score(answers(ids(listOf(u)), 1, from, null, t)));
            data.put(keys[k][0], list);
            for (int i = 0; i < list.size(); i++) {
                if (list.getJSONObject(i).getIntValue("userId") == me) {
                    data.put(keys[k][1], list.getJSONObject(i).clone());
                    data.put(keys[k][2], i + 1);
                }
            }
        }
        return Reply.ok(data);
    }

    /** The users as ranking rows (userId, name, headPhoto, level, point), best point first. */
    private JSONArray ranked(List<JSONObject> users, ToDoubleFunction<JSONObject> point) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users) {
            JSONObject row = person(u);
            row.put("point", round(point.applyAsDouble(u)));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JSONObject r) -> -r.getDoubleValue("point")));
        return new JSONArray(new ArrayList<>(rows));
    }

    private static JSONObject person(JSONObject u) {
        JSONObject row = new JSONObject(true);
        row.put("userId", u.getIntValue("id"));
        row.put("name", u.getString("name"));
        row.put("headPhoto", u.getString("headPhoto"));
        row.put("level", u.getIntValue("level"));
        return row;
    }

    // ---- study statistics and the line chart ----

    private Object studyDetail(Req req) {
        Set<Integer> types = carTypes(req);
        LocalDate from = date(req.param("startTime"));
        LocalDate to = date(req.param("endTime"));
        String name = req.param("userName");
        JSONArray data = new JSONArray();
        for (JSONObject u : department(req)) {
            if (name != null && !name.isEmpty() && !u.getString("name").contains(name)) {
                continue;
            }
            List<JSONObject> a = answers(ids(listOf(u)), 1, from, to, types);
            JSONObject row = new JSONObject(true);
            row.put("departmentId", u.getInteger("departmentId"));
            row.put("userId", String.valueOf(u.getIntValue("id")));
            row.put("name", u.getString("name"));
            row.put("studyScore", round(score(a)));
            row.put("questionSum", a.size());
            row.put("accuracy", round(accuracy(a)));
            data.add(row);
        }
        return Reply.ok(data);
    }

    private Object cars() {
        JSONArray data = new JSONArray();
        for (Object o : store.table("cars")) {
            JSONObject row = new JSONObject(true);
            row.put("idCar", ((JSONObject) o).getIntValue("idCar"));
            row.put("carName", ((JSONObject) o).getString("carName"));
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** One series per question type: the study score of each day that has answers. */
    private Object lineChart(Req req) {
        List<JSONObject> users = department(req);
        String userId = req.param("userId");
        if (userId != null && !userId.isEmpty()) {
            users.removeIf(u -> !String.valueOf(u.getIntValue("id")).equals(userId.trim()));
        }
        Set<Integer> types = carTypes(req);
        List<JSONObject> all = answers(ids(users), 1, date(req.param("startTime")), date(req.param("endTime")), types);
        JSONArray data = new JSONArray();
        for (Object o : store.table("questionTypes")) {
            JSONObject type = (JSONObject) o;
            Map<LocalDate, List<JSONObject>> byDay = group(all, a -> typeOf(a) == type.getIntValue("id") ? day(a) : null);
            if (byDay.isEmpty()) {
                continue;
            }
            JSONArray points = new JSONArray();
            byDay.keySet().stream().sorted().forEach(d -> {
                JSONObject p = new JSONObject(true);
                p.put("studyScore", round(score(byDay.get(d))));
                p.put("createTime", d.toString());
                points.add(p);
            });
            JSONObject series = new JSONObject(true);
            series.put("type", obj("type", type.getString("name")));
            series.put("list", points);
            data.add(series);
        }
        return Reply.ok(data);
    }

    // ---- department reports ----

    /** Answers and right answers per department and question type. */
    private Object departmentSums(Req req) {
        JSONArray list = new JSONArray();
        for (List<JSONObject> dept : group(department(req), u -> u.getInteger("departmentId")).values()) {
            List<JSONObject> a = answers(ids(dept), 1, date(req.param("startTime")), date(req.param("endTime")), null);
            for (Map.Entry<Integer, List<JSONObject>> t : group(a, this::typeOf).entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("departmentName", departmentName(dept.get(0)));
                row.put("type", typeName(t.getKey()));
                row.put("questionSum", t.getValue().size());
                row.put("answerTrue", right(t.getValue()));
                row.put("accuracy", round(accuracy(t.getValue())));
                list.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /** Each question type's share of the answers (or of the wrong answers); at most six. */
    private Object typeShares(Req req, boolean wrong) {
        List<JSONObject> a = answers(ids(department(req)), 1, date(req.param("startTime")), date(req.param("endTime")), null);
        if (wrong) {
            a.removeIf(r -> r.getBooleanValue("right"));
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<Integer, List<JSONObject>> t : group(a, this::typeOf).entrySet()) {
            if (data.size() < 6) {
                JSONObject row = new JSONObject(true);
                row.put("type", typeName(t.getKey()));
                row.put("rate", round((double) t.getValue().size() / a.size()));
                data.add(row);
            }
        }
        return Reply.ok(data);
    }

    /** The ten users with most answers, or with the best accuracy, in the range. */
    private Object topList(Req req, boolean byAccuracy) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : department(req)) {
            List<JSONObject> a = answers(ids(listOf(u)), 1, date(req.param("startTime")), date(req.param("endTime")), null);
            if (a.isEmpty()) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", String.valueOf(u.getIntValue("id")));
            row.put("name", u.getString("name"));
            row.put("departmentName", departmentName(u));
            row.put("type", "答题");
            row.put("questionSum", a.size());
            row.put("answerTrue", right(a));
            row.put("accuracy", round(accuracy(a)));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JSONObject r) -> -r.getDoubleValue(byAccuracy ? "accuracy" : "questionSum")));
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<>(rows.subList(0, Math.min(10, rows.size())))));
        return Reply.ok(data);
    }

    // ---- manager data ----

    /** Registrations, sign-ins, answers and activity of each group on the day asked for. */
    private Object userData(Req req) {
        LocalDate day = dayParam(req);
        int userType = req.intParam("userType", 0);
        JSONObject data = new JSONObject(true);
        for (Map.Entry<String, List<JSONObject>> g : groups(req).entrySet()) {
            Set<Integer> users = ids(g.getValue());
            JSONObject overview = new JSONObject(true);
            overview.put("register", pair(registered(users, day), registered(users, day.minusDays(1))));
            overview.put("sign", pair(rows("signs", users, day, day).size(), rows("signs", users, day.minusDays(1), day.minusDays(1)).size()));
            overview.put("answer", pair(answers(users, 1, day, day, null).size(), answers(users, 1, day.minusDays(1), day.minusDays(1), null).size()));
            JSONObject group = new JSONObject(true);
            group.put("dataOverview", overview);
            group.put("kPI", week(day, d -> kpi(users, d)));
            group.put("onlineRate", week(day, d -> share(active("loginRecords", users, d, d), registered(users, d))));
            group.put("answerRate", week(day, d -> share(ids(answers(users, 1, d, d, null), "userId").size(), registered(users, d))));
            group.put("registrationRate", week(day, d -> share(registered(users, d), users.size())));
            group.put("dailyUseAnswer", week(day, d -> answers(users, 1, d, d, null).size()));
            group.put("dailyUseBattle", week(day, d -> rows("battleRecords", users, d, d).size()));
            List<JSONObject> units = units(userType, g.getValue(), u -> (double) rows("loginRecords", ids(u), day.minusDays(6), day).size());
            group.put("topList", labelled(units, false));
            group.put("downList", labelled(units, true));
            data.put(g.getKey(), group);
        }
        return Reply.ok(data);
    }

    /** Logins on the day against the mean of the 7 days before (1 = as usual). */
    private double kpi(Set<Integer> users, LocalDate d) {
        double before = rows("loginRecords", users, d.minusDays(7), d.minusDays(1)).size() / 7.0;
        int now = rows("loginRecords", users, d, d).size();
        return before == 0 ? (now > 0 ? 1 : 0) : now / before;
    }

    /** Answering (examType 1) or battle (2) figures of each group. */
    private Object answerData(Req req) {
        LocalDate day = dayParam(req);
        int examType = req.intParam("examType", 1);
        int userType = req.intParam("userType", 0);
        List<JSONObject> scope = scope(req);
        JSONObject data = new JSONObject(true);
        for (Map.Entry<String, List<JSONObject>> g : groups(req).entrySet()) {
            Set<Integer> users = ids(g.getValue());
            JSONObject overview = new JSONObject(true);
            overview.put("answerUser", pair(players(users, examType, day), players(users, examType, day.minusDays(1))));
            overview.put("answerNum", pair(plays(users, examType, day, day), plays(users, examType, day.minusDays(1), day.minusDays(1))));
            JSONObject acc = new JSONObject(true);
            double today = accuracy(answers(users, examType, day, day, null));
            acc.put("today", round(today));
            acc.put("difference", round(today - accuracy(answers(users, examType, day.minusDays(1), day.minusDays(1), null))));
            overview.put("accuracy", acc);
            JSONObject group = new JSONObject(true);
            group.put("dataOverview", overview);
            group.put("answerNumberWeek", week(day, d -> plays(users, examType, d, d)));
            String[] figures = {"studyScore", "accuracy", "answerNumber"};
            for (String figure : figures) {
                List<JSONObject> units = units(userType, g.getValue(), u -> figure(figure, ids(u), examType, day));
                group.put(figure + "Top", objects(units, false));
                group.put(figure + "Down", objects(units, true));
            }
            errors(group, answers(users, examType, day.minusDays(6), day, null));
            rankings(group, scope, req.intParam("userId", 0), examType, day);
            data.put(g.getKey(), group);
        }
        return Reply.ok(data);
    }

    /** The caller's own answering ("考试") and battle ("对战") record. */
    private Object learningRecord(Req req) {
        JSONObject me = store.find("users", "id", req.intParam("userId", 0));
        if (me == null) {
            return Reply.fail("用户不存在");
        }
        LocalDate day = dayParam(req);
        Set<Integer> one = ids(listOf(me));
        JSONObject data = new JSONObject(true);
        String[] names = {"考试", "对战"};
        for (int examType = 1; examType <= 2; examType++) {
            List<JSONObject> today = answers(one, examType, day, day, null);
            List<JSONObject> before = answers(one, examType, day.minusDays(1), day.minusDays(1), null);
            JSONObject overview = new JSONObject(true);
            overview.put("answerNum", pair(today.size(), before.size()));
            overview.put("answerTrueNum", pair(right(today), right(before)));
            JSONObject score = new JSONObject(true);
            score.put("today", round(score(today)));
            score.put("difference", round(score(today) - score(before)));
            overview.put("Score", score);
            final int e = examType;
            JSONObject record = new JSONObject(true);
            record.put("dataOverview", overview);
            record.put("accuracyWeek", week(day, d -> accuracy(answers(one, e, d, d, null))));
            record.put("studyScoreWeek", week(day, d -> score(answers(one, e, d, d, null))));
            errors(record, answers(one, examType, day.minusDays(6), day, null));
            List<JSONObject> dealer = new ArrayList<>();
            for (Object o : store.where("users", "dealerId", me.get("dealerId"))) {
                dealer.add((JSONObject) o);
            }
            rankings(record, dealer, me.getIntValue("id"), examType, day);
            data.put(names[examType - 1], record);
        }
        return Reply.ok(data);
    }

    /** A unit's figure over the week: study score (battles: win rate), accuracy or count. */
    private double figure(String figure, Set<Integer> users, int examType, LocalDate day) {
        LocalDate from = day.minusDays(6);
        if ("answerNumber".equals(figure)) {
            return plays(users, examType, from, day);
        }
        if ("accuracy".equals(figure)) {
            return accuracy(answers(users, examType, from, day, null));
        }
        if (examType == 2) {
            List<JSONObject> battles = rows("battleRecords", users, from, day);
            int won = 0;
            for (JSONObject b : battles) {
                won += b.getBooleanValue("win") ? 1 : 0;
            }
            return share(won, battles.size());
        }
        return score(answers(users, 1, from, day, null));
    }

    /** The pie by question type and the five questions answered wrong most often. */
    private void errors(JSONObject group, List<JSONObject> answers) {
        JSONObject pie = new JSONObject(true);
        for (Map.Entry<Integer, List<JSONObject>> t : group(answers, this::typeOf).entrySet()) {
            JSONObject slice = new JSONObject(true);
            int n = t.getValue().size();
            slice.put("answerNum", n);
            slice.put("errorNum", n - right(t.getValue()));
            slice.put("errorRate", round(1 - accuracy(t.getValue())));
            pie.put(typeName(t.getKey()), slice);
        }
        group.put("errorQuestionData", pie);
        List<JSONObject> wrong = new ArrayList<>(answers);
        wrong.removeIf(a -> a.getBooleanValue("right"));
        List<Map.Entry<Integer, List<JSONObject>>> byQuestion = new ArrayList<>(group(wrong, a -> a.getInteger("questionId")).entrySet());
        byQuestion.sort(Comparator.comparingInt(e -> -e.getValue().size()));
        JSONArray top = new JSONArray();
        for (Map.Entry<Integer, List<JSONObject>> q : byQuestion.subList(0, Math.min(5, byQuestion.size()))) {
            JSONObject question = store.find("questions", "idtTopic", q.getKey());
            JSONObject row = new JSONObject(true);
            row.put("questionType", typeName(question.getIntValue("questionTypeId")));
            row.put("num", q.getValue().size());
            row.put("tTopic", obj("content", question.getString("content")));
            top.add(row);
        }
        group.put("errorQuestoinTopList", top);
    }

    /** The three user rankings: the caller's own row (with its place) first, then the top ten. */
    private void rankings(JSONObject group, List<JSONObject> users, int me, int examType, LocalDate day) {
        String[] figures = {"studyScore", "accuracy", "answerNumber"};
        for (String figure : figures) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : users) {
                JSONObject row = new JSONObject(true);
                row.put("userId", u.getIntValue("id"));
                row.put("objectName", u.getString("name"));
                row.put("number", round(figure(figure, ids(listOf(u)), examType, day)));
                row.put("headPhoto", u.getString("headPhoto"));
                row.put("level", u.getIntValue("level"));
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble((JSONObject r) -> -r.getDoubleValue("number")));
            JSONArray list = new JSONArray();
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("ranking", i + 1);
                if (rows.get(i).getIntValue("userId") == me) {
                    list.add(0, rows.get(i).clone());
                }
            }
            if (list.isEmpty()) {
                JSONObject none = new JSONObject(true);
                none.put("objectName", "");
                none.put("number", 0);
                none.put("ranking", 0);
                list.add(none);
            }
            list.addAll(rows.subList(0, Math.min(10, rows.size())));
            group.put(figure + "Ranking", list);
        }
    }

    /** Users who took part on the day: answered (1) or battled (2). */
    private int players(Set<Integer> users, int examType, LocalDate d) {
        return examType == 2 ? active("battleRecords", users, d, d) : ids(answers(users, 1, d, d, null), "userId").size();
    }

    /** Answers (1) or battles (2) in the range. */
    private int plays(Set<Integer> users, int examType, LocalDate from, LocalDate to) {
        return examType == 2 ? rows("battleRecords", users, from, to).size() : answers(users, 1, from, to, null).size();
    }

    // ---- who is asked about ----

    /** The users the caller oversees: all (type -1/0), the region (1), the dealer (2), or self. */
    private List<JSONObject> scope(Req req) {
        JSONObject me = store.find("users", "id", req.intParam("userId", 0));
        if (me == null) {
            return new ArrayList<>();
        }
        int type = req.intParam("userType", me.getIntValue("userType"));
        if (type <= 0) {
            return enterprise(me.getString("idEnterprise"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table("users")) {
            JSONObject u = (JSONObject) o;
            if (type == 1 ? u.getIntValue("departmentId") == req.intParam("departmentId", me.getIntValue("departmentId"))
                    : type == 2 ? u.getIntValue("dealerId") == me.getIntValue("dealerId") : u == me) {
                out.add(u);
            }
        }
        return out;
    }

    /** The report groups of the caller's type, each with its users. */
    private Map<String, List<JSONObject>> groups(Req req) {
        List<JSONObject> scope = scope(req);
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        int type = req.intParam("userType", 0);
        if (type <= 0) {
            groups.put("管理员整体", scope);
            for (Object o : store.table("reportBrands")) {
                JSONArray dealers = ((JSONObject) o).getJSONArray("dealerIds");
                List<JSONObject> brand = new ArrayList<>(scope);
                brand.removeIf(u -> !dealers.contains(u.getIntValue("dealerId")));
                groups.put(((JSONObject) o).getString("name"), brand);
            }
        } else if (type == 1) {
            groups.put("大区经理整体", scope);
            for (String role : new String[]{"销售经理", "销售顾问"}) {
                List<JSONObject> members = new ArrayList<>(scope);
                members.removeIf(u -> !role.equals(u.getString("roleName")));
                groups.put(role, members);
            }
        } else {
            groups.put("销售经理整体", scope);
        }
        return groups;
    }

    /**
     * The units a group is compared by (regions for type -1/0, dealers for 1, people for 2), each
     * as {name, number}, best first.
     */
    private List<JSONObject> units(int userType, List<JSONObject> users, Function<List<JSONObject>, Double> number) {
        Map<String, List<JSONObject>> byUnit = group(users, u -> userType <= 0 ? departmentName(u)
                : userType == 1 ? u.getString("dealerName") : u.getString("name"));
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : byUnit.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("name", e.getKey());
            row.put("number", round(number.apply(e.getValue())));
            out.add(row);
        }
        out.sort(Comparator.comparingDouble((JSONObject r) -> -r.getDoubleValue("number")));
        return out;
    }

    /** Top or bottom ten as [{objectName, number}]. */
    private static JSONArray objects(List<JSONObject> units, boolean bottom) {
        JSONArray out = new JSONArray();
        for (JSONObject u : ten(units, bottom)) {
            JSONObject row = new JSONObject(true);
            row.put("objectName", u.getString("name"));
            row.put("number", u.getDoubleValue("number"));
            out.add(row);
        }
        return out;
    }

    /** Top or bottom ten as [{"<name>": count}]. */
    private static JSONArray labelled(List<JSONObject> units, boolean bottom) {
        JSONArray out = new JSONArray();
        for (JSONObject u : ten(units, bottom)) {
            out.add(obj(u.getString("name"), (int) u.getDoubleValue("number")));
        }
        return out;
    }

    private static List<JSONObject> ten(List<JSONObject> units, boolean bottom) {
        List<JSONObject> l = new ArrayList<>(units);
        if (bottom) {
            java.util.Collections.reverse(l);
        }
        return l.subList(0, Math.min(10, l.size()));
    }

    private List<JSONObject> enterprise(String enterpriseId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.where("users", "idEnterprise", enterpriseId)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    /** The enterprise's users, of one department unless departmentId is 0 or missing. */
    private List<JSONObject> department(Req req) {
        List<JSONObject> users = enterprise(req.param("enterpriseId"));
        int dept = req.intParam("departmentId", 0);
        if (dept != 0) {
            users.removeIf(u -> u.getIntValue("departmentId") != dept);
        }
        return users;
    }

    /** The question types of the car asked for as topicType, or null for all. */
    private Set<Integer> carTypes(Req req) {
        JSONObject car = store.find("cars", "idCar", req.param("topicType"));
        if (car == null) {
            return null;
        }
        Set<Integer> types = new HashSet<>();
        for (Object id : car.getJSONArray("questionTypeIds")) {
            types.add(((Number) id).intValue());
        }
        return types;
    }

    // ---- records ----

    /** Rows of a record table by these users whose day lies in from..to (null: open). */
    private List<JSONObject> rows(String table, Set<Integer> users, LocalDate from, LocalDate to) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table(table)) {
            JSONObject r = (JSONObject) o;
            LocalDate d = day(r);
            if (users.contains(r.getIntValue("userId")) && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Answers of one exam type (0: any), optionally of some question types only. */
    private List<JSONObject> answers(Set<Integer> users, int examType, LocalDate from, LocalDate to, Set<Integer> types) {
        List<JSONObject> out = rows("answerRecords", users, from, to);
        out.removeIf(a -> examType != 0 && a.getIntValue("examType") != examType || types != null && !types.contains(typeOf(a)));
        return out;
    }

    private int active(String table, Set<Integer> users, LocalDate from, LocalDate to) {
        return ids(rows(table, users, from, to), "userId").size();
    }

    /** Users whose first login is on or before the day. */
    private int registered(Set<Integer> users, LocalDate d) {
        return active("loginRecords", users, null, d);
    }

    private int typeOf(JSONObject answer) {
        JSONObject q = store.find("questions", "idtTopic", answer.getIntValue("questionId"));
        return q == null ? 0 : q.getIntValue("questionTypeId");
    }

    private String typeName(int typeId) {
        JSONObject t = store.find("questionTypes", "id", typeId);
        return t == null ? "其他" : t.getString("name");
    }

    private String departmentName(JSONObject user) {
        JSONObject d = store.find("departments", "id", user.getIntValue("departmentId"));
        return d == null ? "其他" : d.getString("departmentName");
    }

    private static LocalDate day(JSONObject row) {
        String t = row.getString("time") != null ? row.getString("time") : row.getString("date");
        return t != null ? LocalDate.parse(t.substring(0, 10)) : LocalDate.now().minusDays(row.getIntValue("daysAgo"));
    }

    /** A date parameter ("yyyy-MM-dd", maybe with a time); empty or "null" is no bound. */
    private static LocalDate date(String text) {
        return text == null || text.trim().length() < 10 ? null : LocalDate.parse(text.trim().substring(0, 10));
    }

    private static LocalDate dayParam(Req req) {
        LocalDate d = date(req.param("time"));
        return d == null ? LocalDate.now() : d;
    }

    // ---- figures ----

    private static int right(List<JSONObject> answers) {
        int n = 0;
        for (JSONObject a : answers) {
            n += a.getBooleanValue("right") ? 1 : 0;
        }
        return n;
    }

    private static double accuracy(List<JSONObject> answers) {
        return share(right(answers), answers.size());
    }

    private static double score(List<JSONObject> answers) {
        return 100 * accuracy(answers);
    }

    private static double share(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    private static double round(double d) {
        return Math.round(d * 10000) / 10000.0;
    }

    /** {today, difference} of two counts. */
    private static JSONObject pair(int today, int yesterday) {
        JSONObject o = new JSONObject(true);
        o.put("today", today);
        o.put("difference", today - yesterday);
        return o;
    }

    /** [{time, number}] for the 7 days up to the day. */
    private static JSONArray week(LocalDate day, Function<LocalDate, Number> number) {
        JSONArray out = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = day.minusDays(i);
            JSONObject p = new JSONObject(true);
            p.put("time", d.format(LABEL));
            p.put("number", round(number.apply(d).doubleValue()));
            out.add(p);
        }
        return out;
    }

    private static <K> Map<K, List<JSONObject>> group(List<JSONObject> rows, Function<JSONObject, K> key) {
        Map<K, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject r : rows) {
            K k = key.apply(r);
            if (k != null) {
                out.computeIfAbsent(k, x -> new ArrayList<>()).add(r);
            }
        }
        return out;
    }

    private static Set<Integer> ids(List<JSONObject> users) {
        return ids(users, "id");
    }

    private static Set<Integer> ids(List<JSONObject> rows, String key) {
        Set<Integer> out = new HashSet<>();
        for (JSONObject r : rows) {
            out.add(r.getIntValue(key));
        }
        return out;
    }

    private static List<JSONObject> listOf(JSONObject one) {
        List<JSONObject> l = new ArrayList<>();
        l.add(one);
        return l;
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }
}
