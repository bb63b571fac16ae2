/*
 * Part of the stand-in server (see StandInServer): formal exams, make-up exams, in-store training,
 * rankings, the power radar and the staff audits (the behaviour records are MainRoutes').
 * Tables: examQuestions (the answer key: options flagged "right"), exams (papers: questionIds,
 * passScore), examRounds (examType 1 formal, 2 in-store, 3 post certification, other make-up with
 * makeUpOf = the formal round it repeats), examResults (one per user and round, scored here),
 * auditRoles, audits; users as seeded (status 0 waiting, 1 passed, 2 rejected).
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the exam, ranking, radar and staff-audit paths from the in-memory Store, locking the
 * store for the whole of each request and returning null for any path it does not match. A
 * submitted paper goes through reply, which scores it against the options flagged right and writes
 * or overwrites one examResults row per user, round and exam. That row carries the percentage
 * score, the pass flag and a per-brand-and-type table. rounds reads these rows for the finish and
 * pass fields and to decide which make-up rounds a user still has to sit. ranking orders the rows
 * by score, and radar sums 10 points per right answer from their type tables. The audit paths
 * change a user's status, role or dealer and append a record to the audits table.
 */
class ExamRoutes implements StandInServer.Route {
    private static final String EXAM = "/phone/special/exam/";
    private static final String HOST = "http://203.0.113.10";
    private final Store store;

    ExamRoutes(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Req req) throws Exception {
        synchronized (store) {
            switch (req.path) {
                case EXAM + "enableList": {
                    int userId = req.intParam("userId", 0);
                    JSONObject data = new JSONObject(true);
                    data.put("正式场次", rounds(userId, 1));
                    data.put("补考场次", rounds(userId, 0));
                    return Reply.ok(data);
                }
                case EXAM + "inStoreTraining":
                    return Reply.ok(rounds(req.intParam("userId", 0), 2));
                case EXAM + "examQuestion":
                case EXAM + "makeUpExamQuestion":
                    return paper(req.intParam("examId", 0));
                case EXAM + "reply":
                case EXAM + "makeUpReply":
                    return reply(req.json(), req.path.endsWith("makeUpReply"));
                case EXAM + "examRanking":
                    return ranking(req.intParam("roundId", 0), req.intParam("examId", 0), req.intParam("userId", 0));
                case EXAM + "radarChart":
                    return Reply.ok(radar(req.intParam("userId", 0)));
                case "/phone/audit/query":
                    return auditQuery(req.intParam("dealerId", 0));
                case "/phone/audit/roleList": {
                    JSONArray roles = new JSONArray();
                    for (Object o : store.where("auditRoles", "enterpriseId", req.param("enterpriseId"))) {
                        JSONObject r = (JSONObject) o;
                        JSONObject role = new JSONObject(true);
                        role.put("idsRole", r.get("idsRole"));
                        role.put("roleName", r.get("roleName"));
                        roles.add(role);
                    }
                    return Reply.ok(roles);
                }
                case "/phone/audit/audit":
                case "/phone/user/register/audit":
                    return audit(req.json(), req.path);
                case "/phone/audit/update":
                    return updateRole(req.intParam("userId", 0), req.intParam("roleId", 0), req.intParam("oldRoleId", 0));
                case "/phone/audit/changeDelete":
                    return removeMember(req.intParam("id", 0), req.param("roleId"));
                case "/phone/user/register/userAuditDepartment":
                    return registrations(req);
                default:
                    return null;
            }
        }
    }

    // ---- exam lists -------------------------------------------------------------------------

    /** Rounds still open of a kind (1 formal, 2 in-store, 0 make-up the user has to sit), as ExamCc reads them. */
    private JSONArray rounds(int userId, int kind) throws Exception {
        JSONArray out = new JSONArray();
        Date now = new Date();
        for (Object o : store.table("examRounds")) {
            JSONObject round = (JSONObject) o;
            int type = round.getIntValue("examType");
            boolean makeUp = type != 1 && type != 2 && type != 3;
            if (kind == 0 ? !makeUp : type != kind) {
                continue;
            }
            if (parse(round.getString("endTime")).before(now)) {
                continue;
            }
            if (makeUp) {
                JSONObject first = result(userId, round.getIntValue("makeUpOf"));
                if (first == null || first.getIntValue("pass") == 1) {
                    continue;
                }
            }
            JSONObject cc = new JSONObject(true);
            for (String key : Arrays.asList("id", "name", "examId", "examType", "examTime", "startTime", "endTime")) {
                cc.put(key, round.get(key));
            }
            JSONObject mine = result(userId, round.getIntValue("id"));
            cc.put("finish", mine == null ? 0 : 1);
            cc.put("passStatus", mine == null ? 0 : mine.getIntValue("pass"));
            cc.put("score", mine == null ? 0 : mine.getDoubleValue("score"));
            out.add(cc);
        }
        return out;
    }

    private JSONObject result(int userId, int roundId) {
        for (Object o : store.where("examResults", "roundId", roundId)) {
            if (((JSONObject) o).getIntValue("userId") == userId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static Date parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
    }

    // ---- papers and scoring -----------------------------------------------------------------

    /** The paper of an exam: each question with its options' titles and the right titles joined with "_". */
    private Object paper(int examId) {
        JSONObject exam = store.find("exams", "id", examId);
        if (exam == null) {
            return Reply.fail("考试不存在");
        }
        JSONArray out = new JSONArray();
        for (Object id : exam.getJSONArray("questionIds")) {
            JSONObject q = store.find("examQuestions", "id", id);
            JSONObject eq = new JSONObject(true);
            eq.put("id", q.get("id"));
            eq.put("type", q.get("type"));
            eq.put("content", q.get("content"));
            eq.put("answer", String.join("_", rightTitles(q)));
            JSONArray options = new JSONArray();
            for (Object op : q.getJSONArray("options")) {
                JSONObject option = new JSONObject(true);
                option.put("title", ((JSONObject) op).get("title"));
                options.add(option);
            }
            eq.put("options", options);
            out.add(eq);
        }
        return Reply.ok(out);
    }

    private static List<String> rightTitles(JSONObject q) {
        List<String> titles = new ArrayList<>();
        for (Object op : q.getJSONArray("options")) {
            if (((JSONObject) op).getIntValue("right") == 1) {
                titles.add(((JSONObject) op).getString("title"));
            }
        }
        return titles;
    }

    /**
     * Scores a submitted paper against the key (a reply is right when it names exactly the right
     * titles, in any order), keeps it as the user's result of the round (or of the exam when there
     * is no round) and answers with the score, the rank and the per-brand-and-type table.
     */
    private Object reply(JSONObject body, boolean makeUpPath) {
        JSONArray records = body.getJSONArray("tbQuestionRecords");
        if (records == null || records.isEmpty()) {
            return Reply.fail("试卷为空");
        }
        int roundId = body.getIntValue("roundId");
        int examId = body.getIntValue("examId");
        JSONObject round = store.find("examRounds", "id", roundId);
        if (round != null) {
            examId = round.getIntValue("examId");
        }
        JSONObject exam = store.find("exams", "id", examId);
        if (exam == null) {
            exam = paperOf(records);
            examId = exam == null ? 0 : exam.getIntValue("id");
        }
        int passScore = exam == null ? 60 : exam.getIntValue("passScore");

        int right = 0;
        Map<String, JSONObject> types = new LinkedHashMap<>();
        for (Object o : records) {
            JSONObject record = (JSONObject) o;
            JSONObject q = store.find("examQuestions", "id", record.get("questionId"));
            if (q == null) {
                return Reply.fail("题目不存在: " + record.get("questionId"));
            }
            String reply = record.getString("reply");
            boolean ok = reply != null && new HashSet<>(Arrays.asList(reply.split("_"))).equals(new HashSet<>(rightTitles(q)));
            right += ok ? 1 : 0;
            JSONObject t = types.get(q.getString("brandName") + "|" + q.getString("typeName"));
            if (t == null) {
                t = new JSONObject(true);
                t.put("brandId", q.get("brandId"));
                t.put("brandName", q.get("brandName"));
                t.put("typeName", q.get("typeName"));
                t.put("trueNumber", 0);
                t.put("sumNumber", 0);
                types.put(q.getString("brandName") + "|" + q.getString("typeName"), t);
            }
            t.put("trueNumber", t.getIntValue("trueNumber") + (ok ? 1 : 0));
            t.put("sumNumber", t.getIntValue("sumNumber") + 1);
        }
        JSONArray typeData = new JSONArray();
        for (JSONObject t : types.values()) {
            double s = percent(t.getIntValue("trueNumber"), t.getIntValue("sumNumber"));
            t.put("score", s);
            t.put("pass", s >= passScore ? 1 : 0);
            typeData.add(t);
        }
        int userId = body.getIntValue("userId");
        double score = percent(right, records.size());

        JSONObject result = null;
        for (Object o : store.where("examResults", "userId", userId)) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("roundId") == roundId && r.getIntValue("examId") == examId) {
                result = r;
            }
        }
        if (result == null) {
            result = store.insert("examResults", new JSONObject(true));
        }
        result.put("userId", userId);
        result.put("username", body.getString("username"));
        result.put("roundId", roundId);
        result.put("examId", examId);
        result.put("examType", body.getIntValue("examType"));
        result.put("roleId", body.getIntValue("roleId"));
        result.put("makeUp", makeUpPath ? 1 : 0);
        result.put("score", score);
        result.put("pass", score >= passScore ? 1 : 0);
        result.put("trueNumber", right);
        result.put("sumNumber", records.size());
        result.put("sumTime", body.getIntValue("sumTime"));
        result.put("typeDataList", typeData);
        result.put("records", records);
        result.put("time", System.currentTimeMillis());

        JSONObject data = new JSONObject(true);
        data.put("score", score);
        data.put("pass", result.get("pass"));
        data.put("top", rank(results(roundId, examId), result));
        data.put("sumNumber", records.size());
        data.put("trueNumber", right);
        data.put("typeDataList", typeData);
        return Reply.ok(data);
    }

    /** The exam whose paper holds exactly the questions answered (a submit that names no exam). */
    private JSONObject paperOf(JSONArray records) {
        Set<String> answered = new HashSet<>();
        for (Object o : records) {
            answered.add(String.valueOf(((JSONObject) o).get("questionId")));
        }
        for (Object o : store.table("exams")) {
            Set<String> paper = new HashSet<>();
            for (Object id : ((JSONObject) o).getJSONArray("questionIds")) {
                paper.add(String.valueOf(id));
            }
            if (paper.equals(answered)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static double percent(int right, int sum) {
        return sum == 0 ? 0 : Math.round(right * 1000.0 / sum) / 10.0;
    }

    // ---- rankings -----------------------------------------------------------------------------

    /** Results of a round, or of an exam sat without a round, best score first. */
    private List<JSONObject> results(int roundId, int examId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table("examResults")) {
            JSONObject r = (JSONObject) o;
            boolean mine = examId > 0 ? r.getIntValue("examId") == examId && (roundId == 0 || r.getIntValue("roundId") == roundId)
                    : r.getIntValue("roundId") == roundId;
            if (mine) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Double.compare(b.getDoubleValue("score"), a.getDoubleValue("score")));
        return list;
    }

    private static int rank(List<JSONObject> sorted, JSONObject r) {
        int rank = 1;
        for (JSONObject other : sorted) {
            if (other.getDoubleValue("score") > r.getDoubleValue("score")) {
                rank++;
            }
        }
        return rank;
    }

    private Object ranking(int roundId, int examId, int userId) {
        List<JSONObject> sorted = results(roundId, examId);
        JSONArray passList = new JSONArray();
        JSONArray makeUpList = new JSONArray();
        JSONObject data = new JSONObject(true);
        for (JSONObject r : sorted) {
            (r.getIntValue("pass") == 1 ? passList : makeUpList).add(rankRow(r, rank(sorted, r)));
            if (r.getIntValue("userId") == userId) {
                data.put("userTop", rankRow(r, rank(sorted, r)));
            }
        }
        data.put("passList", passList);
        data.put("makeUpList", makeUpList);
        return Reply.ok(data);
    }

    private JSONObject rankRow(JSONObject r, int top) {
        JSONObject user = store.find("users", "id", r.get("userId"));
        JSONObject row = new JSONObject(true);
        row.put("top", top);
        row.put("userName", user == null ? r.get("username") : user.get("name"));
        row.put("dealerName", user == null ? "" : user.get("dealerName"));
        row.put("roleName", user == null ? "" : user.get("roleName"));
        row.put("photo", user == null ? "" : user.get("headPhoto"));
        row.put("score", r.get("score"));
        row.put("pass", r.get("pass"));
        row.put("typeDataList", JSON.parseArray(r.getJSONArray("typeDataList").toJSONString()));
        return row;
    }

    // ---- radar --------------------------------------------------------------------------------

    /**
     * Power per brand: 10 points for every right answer of the user's results. Each brand of the
     * question bank gets an entry, brandId -1 the total; powerTop is what the latest result added,
     * rank the place among all users and top the places gained by the latest result.
     */
    private JSONArray radar(int userId) {
        Map<Integer, String> brands = new LinkedHashMap<>();
        brands.put(-1, "总战力");
        for (Object o : store.table("examQuestions")) {
            brands.put(((JSONObject) o).getIntValue("brandId"), ((JSONObject) o).getString("brandName"));
        }
        JSONObject latest = null;
        for (Object o : store.where("examResults", "userId", userId)) {
            if (latest == null || ((JSONObject) o).getLongValue("time") >= latest.getLongValue("time")) {
                latest = (JSONObject) o;
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String> brand : brands.entrySet()) {
            Map<Integer, Integer> now = powers(brand.getKey(), null);
            Map<Integer, Integer> before = powers(brand.getKey(), latest);
            int power = now.containsKey(userId) ? now.get(userId) : 0;
            int powerBefore = before.containsKey(userId) ? before.get(userId) : 0;
            JSONObject row = new JSONObject(true);
            row.put("brandId", brand.getKey());
            row.put("brandName", brand.getValue());
            row.put("power", power);
            row.put("powerTop", power - powerBefore);
            row.put("rank", place(now, power));
            row.put("top", place(before, powerBefore) - place(now, power));
            out.add(row);
        }
        return out;
    }

    /** Power of every user with results in a brand (-1 all brands), leaving one result out. */
    private Map<Integer, Integer> powers(int brandId, JSONObject without) {
        Map<Integer, Integer> powers = new LinkedHashMap<>();
        for (Object o : store.table("examResults")) {
            JSONObject r = (JSONObject) o;
            if (r == without) {
                continue;
            }
            int sum = powers.containsKey(r.getIntValue("userId")) ? powers.get(r.getIntValue("userId")) : 0;
            for (Object t : r.getJSONArray("typeDataList")) {
                JSONObject type = (JSONObject) t;
                if (brandId == -1 || type.getIntValue("brandId") == brandId) {
                    sum += 10 * type.getIntValue("trueNumber");
                }
            }
            powers.put(r.getIntValue("userId"), sum);
        }
        return powers;
    }

    private static int place(Map<Integer, Integer> powers, int power) {
        int place = 1;
        for (int other : powers.values()) {
            if (other > power) {
                place++;
            }
        }
        return place;
    }

    // ---- audits -------------------------------------------------------------------------------

    private Object auditQuery(int dealerId) {
        JSONArray passed = new JSONArray();
        JSONArray waiting = new JSONArray();
        for (Object o : store.where("users", "dealerId", dealerId)) {
            JSONObject u = (JSONObject) o;
            int status = u.getIntValue("status");
            if (status != 0 && status != 1) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("id", u.get("id"));
            row.put("name", u.get("name"));
            row.put("phone", u.get("phoneNumber"));
            row.put("photo", HOST + "/phone/file/download?fileName=" + u.getString("headPhoto"));
            row.put("roleId", u.get("roleId"));
            row.put("roleName", u.get("roleName"));
            row.put("entryTime", u.getString("entryTime") == null ? "" : u.getString("entryTime"));
            row.put("isFace", u.getString("faceUrl") == null || u.getString("faceUrl").isEmpty() ? "否" : "是");
            row.put("dealerName", u.get("dealerName"));
            (status == 1 ? passed : waiting).add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("已通过", passed);
        data.put("待审核", waiting);
        return Reply.ok(data);
    }

    /** Passes (1) or rejects (2) the users named; kept in the audits table. */
    private Object audit(JSONObject body, String path) {
        int pass = body.getIntValue("whetherToPass");
        JSONArray ids = body.getJSONArray("id");
        if ((pass != 1 && pass != 2) || ids == null || ids.isEmpty()) {
            return Reply.fail("参数错误");
        }
        for (Object id : ids) {
            JSONObject u = store.find("users", "id", id);
            if (u == null || u.getIntValue("status") != 0) {
                return Reply.fail("该人员无需审核: " + id);
            }
        }
        for (Object id : ids) {
            store.find("users", "id", id).put("status", pass);
        }
        JSONObject row = new JSONObject(true);
        row.put("path", path);
        row.put("whetherToPass", pass);
        row.put("ids", ids);
        row.put("opinion", body.getString("opinion"));
        store.insert("audits", row);
        return Reply.ok(null);
    }

    /** Moves a member to another position; refused (HTTP 500) when the old position does not match. */
    private Object updateRole(int userId, int roleId, int oldRoleId) {
        JSONObject u = store.find("users", "id", userId);
        JSONObject role = store.find("auditRoles", "idsRole", roleId);
        if (u == null || role == null || u.getIntValue("roleId") != oldRoleId) {
            throw new IllegalArgumentException("cannot move user " + userId + " from role " + oldRoleId + " to " + roleId);
        }
        u.put("roleId", roleId);
        u.put("roleName", role.get("roleName"));
        JSONObject row = new JSONObject(true);
        row.put("path", "/phone/audit/update");
        row.put("ids", new JSONArray(Arrays.asList((Object) userId)));
        row.put("roleId", roleId);
        row.put("oldRoleId", oldRoleId);
        store.insert("audits", row);
        return Reply.ok(null);
    }

    /** Takes a member off the dealer; refused (HTTP 500) for an unknown member or a wrong position. */
    private Object removeMember(int userId, String roleId) {
        JSONObject u = store.find("users", "id", userId);
        if (u == null || (roleId != null && !roleId.equals(u.getString("roleId")))) {
            throw new IllegalArgumentException("cannot remove user " + userId);
        }
        u.put("dealerId", 0);
        u.put("dealerName", "");
        JSONObject row = new JSONObject(true);
        row.put("path", "/phone/audit/changeDelete");
        row.put("ids", new JSONArray(Arrays.asList((Object) userId)));
        store.insert("audits", row);
        return Reply.ok(null);
    }

    /** Registrations waiting in the user's department, as ShenheModel.parse reads them. */
    private Object registrations(Req req) {
        JSONArray out = new JSONArray();
        for (Object o : store.table("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("status") != 0
                    || !String.valueOf(u.get("idEnterprise")).equals(req.param("enterpriseId"))
                    || !String.valueOf(u.get("departmentId")).equals(req.param("departmentId"))
                    || !String.valueOf(u.get("userType")).equals(req.param("userType"))) {
                continue;
            }
            JSONObject department = store.find("departments", "id", u.get("departmentId"));
            JSONObject row = new JSONObject(true);
            row.put("id", u.get("id"));
            row.put("name", u.get("name"));
            row.put("phone", u.get("phoneNumber"));
            row.put("departmentName", department == null ? "" : department.get("departmentName"));
            row.put("roleName", u.get("roleName"));
            out.add(row);
        }
        return Reply.ok(out);
    }
}
