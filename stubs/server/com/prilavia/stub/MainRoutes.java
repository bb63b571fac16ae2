/*
 * Part of the stand-in server (see StandInServer): the main screen's paths:
 * profile, rank card, account audit, face record, page links, ads and banners, notices, membership,
 * invitations, behaviour records, the daily-task badge, the sign-in calendars and kept files
 * asked for by name (/phone/file/download).
 * Tables: users, links (object), auditors, splashAds, banners, notices, memberLevels, memberTasks,
 * dailyTaskDone, signPoints, signs, invitations, behaviors.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class MainRoutes implements StandInServer.Route {
    private final Store store;
    /** The user whose profile was loaded last: /phone/sign/month names no user. */
    private volatile int sessionUserId;

    MainRoutes(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Req req) throws Exception {
        String p = req.path;
        String t;
        synchronized (store) {
            if (p.equals("/phone/user/findUserById")) {
                return profile(req.intParam("userId", 0), req.param("deviceDescription"));
            }
            if ((t = req.tail("/phone/personal/center")) != null) {
                return rankCard(num(t));
            }
            if (p.equals("/phone/user/register/userAudit")) {
                return audit(req.intParam("userId", 0));
            }
            if (p.equals("/phone/face/userFace")) {
                JSONObject u = user(req.intParam("userId", 0));
                JSONObject d = new JSONObject(true);
                if (u != null) {
                    d.put("faceUrl", u.getString("faceUrl"));
                    d.put("userName", u.getString("name"));
                    d.put("idCard", u.getString("idCard"));
                }
                return Reply.ok(d);
            }
            if (p.equals("/phone/audit/returnLink")) {
                return Reply.ok(store.data.getJSONObject("links"));
            }
            if (p.equals("/phone/audit/userDetail")) {
                JSONObject u = user(req.intParam("userId", 0));
                if (u == null) {
                    return Reply.fail("用户不存在");
                }
                JSONObject d = new JSONObject(true);
                d.put("dealerId", u.getIntValue("dealerId"));
                d.put("haveAudit", store.find("auditors", "userId", u.get("id")) != null);
                return Reply.ok(d);
            }
            if (p.equals("/phone/user/queryAdPage2")) {
                return list(store.where("splashAds", "enterpriseId", req.intParam("enterpriseId", 0)));
            }
            if (p.equals("/phone/adverting/phoneFindAll")) {
                return list(store.where("banners", "enterpriseId", req.intParam("enterpriseId", 0)));
            }
            if (p.equals("/phone/index/systemNotice")) {
                JSONArray notices = store.where("notices", "enterpriseId", req.intParam("enterpriseId", 0));
                notices.sort((a, b) -> ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime")));
                return list(notices);
            }
            if ((t = req.tail("/phone/member/user")) != null && t.matches("\\d+")) {
                return membership(user(num(t)));
            }
            if (req.is("POST", "/phone/inviter")) {
                JSONObject body = req.json();
                for (Object o : store.where("invitations", "returnUserId", body.get("returnUserId"))) {
                    if (((JSONObject) o).getIntValue("inviterUserId") == body.getIntValue("inviterUserId")) {
                        return Reply.fail("已记录");
                    }
                }
                return Reply.ok(store.insert("invitations", body));
            }
            if (req.is("POST", "/phone/behavior/") || req.is("POST", "/phone/behavior")) {
                JSONObject body = req.json();
                body.put("time", stamp(new Date()));
                store.insert("behaviors", body);
                return Reply.ok(null);
            }
            if (p.equals("/phone/file/download") && store.files.containsKey(req.param("fileName"))) {
                return new Reply.Bytes(store.files.get(req.param("fileName")), "application/octet-stream");
            }
            if (p.equals("/phone/daily/task/dailyTaskNumber")) {
                return Reply.ok(openTasks(req.intParam("userId", 0)));
            }
            return signs(req, p);
        }
    }

    private Object signs(Req req, String p) {
        String t;
        if ((t = req.tail("/phone/new/sign/getSignDate")) != null) {
            return Reply.ok(week(num(t)));
        }
        if ((t = req.tail("/phone/new/sign/add")) != null) {
            return sign(num(t));
        }
        if ((t = req.tail("/phone/sign/getSignDate")) != null) {
            int userId = num(t);
            JSONObject d = new JSONObject(true);
            d.put("todayIndex", streak(userId, -1) % 7 + 1);
            d.put("sign", signed(userId, day(0)));
            return Reply.ok(d);
        }
        if (p.startsWith("/phone/sign/add/")) {
            return sign(num(p.split("/")[4]));
        }
        if (p.equals("/phone/sign/getSignIntegral")) {
            return Reply.ok(store.table("signPoints"));
        }
        if (p.equals("/phone/sign/month")) {
            String[] ym = String.valueOf(req.param("date")).split("-");
            String prefix = ym[0] + "-" + (ym[1].length() == 1 ? "0" + ym[1] : ym[1]) + "-";
            JSONArray out = new JSONArray();
            for (Object o : store.where("signs", "userId", sessionUserId)) {
                String date = ((JSONObject) o).getString("date");
                if (date.startsWith(prefix)) {
                    JSONObject s = new JSONObject();
                    s.put("signDate", date);
                    out.add(s);
                }
            }
            return Reply.ok(out);
        }
        return null;
    }

    private Object profile(int userId, String device) {
        JSONObject u = user(userId);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        sessionUserId = userId;
        u.put("deviceDescription", device);
        return Reply.ok(u);
    }

    private Object rankCard(int userId) {
        JSONObject u = user(userId);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        int mine = u.getIntValue("integral");
        int above = 0;
        int below = 0;
        JSONArray mates = store.where("users", "idEnterprise", u.get("idEnterprise"));
        for (Object o : mates) {
            int other = ((JSONObject) o).getIntValue("integral");
            above += other > mine ? 1 : 0;
            below += other < mine ? 1 : 0;
        }
        JSONObject d = new JSONObject(true);
        d.put("userRank", above + 1);
        d.put("dealerName", u.getString("dealerName"));
        d.put("roleName", u.getString("roleName"));
        d.put("beat", mates.size() > 1 ? below / (double) (mates.size() - 1) : 0);
        d.put("power", mine);
        return Reply.ok(d);
    }

    /** status 0 pending, 1 approved, 2 rejected; the reviewers are the auditors of the user's dealer. */
    private Object audit(int userId) {
        JSONObject u = user(userId);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("status", u.getIntValue("status"));
        d.put("opinion", u.getString("opinion"));
        JSONArray reviewers = new JSONArray();
        for (Object o : store.where("auditors", "dealerId", u.get("dealerId"))) {
            JSONObject r = user(((JSONObject) o).getIntValue("userId"));
            JSONObject row = new JSONObject(true);
            row.put("name", r.getString("name"));
            row.put("phoneNumber", r.getString("phoneNumber"));
            reviewers.add(row);
        }
        d.put("userList", reviewers);
        return Reply.ok(d);
    }

    /** The level is the highest whose threshold the user's points reach. */
    private Object membership(JSONObject u) {
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        int points = u.getIntValue("integral");
        JSONArray levels = store.table("memberLevels");
        JSONArray benefits = new JSONArray();
        int level = 1;
        for (int i = 0; i < levels.size(); i++) {
            benefits.add(levels.getJSONObject(i).getString("benefits"));
            if (points >= levels.getJSONObject(i).getIntValue("min")) {
                level = i + 1;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("level", level);
        d.put("experience", points);
        d.put("minExperience", levels.getJSONObject(level - 1).getIntValue("min"));
        d.put("upgradeExperience", levels.getJSONObject(Math.min(level, levels.size() - 1)).getIntValue("min"));
        d.put("levelInfoList", benefits);
        return Reply.ok(d);
    }

    /** The member tasks (shared with the member centre) not yet done as often as they may be today. */
    private int openTasks(int userId) {
        int open = 0;
        for (Object o : store.table("memberTasks")) {
            JSONObject task = (JSONObject) o;
            open += timesDone(userId, task.getIntValue("id")) < Math.max(1, task.getIntValue("totalTimes")) ? 1 : 0;
        }
        return open;
    }

    private int timesDone(int userId, int taskId) {
        int n = 0;
        for (Object o : store.where("dailyTaskDone", "userId", userId)) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("taskId") == taskId && day(0).equals(d.getString("date"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The current 7-day cycle of the streak: day k of the cycle (1..7) earns signPoints[k-1]; the
     * cycle starts where the streak before today last reached a multiple of 7.
     */
    private JSONObject week(int userId) {
        int before = streak(userId, -1);
        int dayInCycle = before % 7;
        JSONArray week = new JSONArray();
        int points = 0;
        for (Object o : store.where("signs", "userId", userId)) {
            points += ((JSONObject) o).getIntValue("point");
        }
        for (int k = 0; k < 7; k++) {
            int offset = k - dayInCycle;
            JSONObject item = new JSONObject(true);
            item.put("signType", signed(userId, day(offset)) ? 1 : 0);
            item.put("continuousCheckIn", before - dayInCycle + k + 1);
            item.put("point", store.table("signPoints").getIntValue(k));
            item.put("time", midnight(offset).getTime());
            week.add(item);
        }
        JSONObject d = new JSONObject(true);
        d.put("continuousCheckIn", signed(userId, day(0)) ? before + 1 : before);
        d.put("accumulatedPoints", points);
        d.put("week", week);
        return d;
    }

    /** A sign-in is kept for today, gives the cycle day's points and completes the "签到打卡" task. */
    private Object sign(int userId) {
        JSONObject u = user(userId);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        if (signed(userId, day(0))) {
            return Reply.fail("今日已签到");
        }
        int streak = streak(userId, -1) + 1;
        int point = store.table("signPoints").getIntValue((streak - 1) % 7);
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("date", day(0));
        row.put("point", point);
        store.insert("signs", row);
        u.put("integral", u.getIntValue("integral") + point);
        JSONObject task = store.find("memberTasks", "title", "签到打卡");
        if (task != null) {
            JSONObject done = new JSONObject(true);
            done.put("userId", userId);
            done.put("taskId", task.getIntValue("id"));
            done.put("date", day(0));
            store.insert("dailyTaskDone", done);
        }
        JSONObject d = new JSONObject(true);
        d.put("point", point);
        d.put("continuousCheckIn", streak);
        return Reply.ok(d);
    }

    /** Days signed in a row, ending on the day at that offset from today. */
    private int streak(int userId, int lastDay) {
        int n = 0;
        while (signed(userId, day(lastDay - n))) {
            n++;
        }
        return n;
    }

    private boolean signed(int userId, String date) {
        for (Object o : store.where("signs", "userId", userId)) {
            if (date.equals(((JSONObject) o).getString("date"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject user(int id) {
        return store.find("users", "id", id);
    }

    private static JSONObject list(JSONArray rows) {
        JSONObject d = new JSONObject(true);
        d.put("list", rows);
        return Reply.ok(d);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Date midnight(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offsetDays);
        return c.getTime();
    }

    private static String day(int offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(midnight(offsetDays));
    }

    private static String stamp(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
