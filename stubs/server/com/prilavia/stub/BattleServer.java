/*
 * Stand-in for the battle game server, which can't be had here: a plain game-server stand-in
 * (Java-WebSocket's WebSocketServer on 127.0.0.1, an ephemeral port) that lets DoubleActivity and
 * ManyActivity run. StandInServer.start() starts it and points the netty.url property (read by
 * BaseUrl.NETTY_URL and by DoubleActivity) at it. Frames are {"type":<int>,"data":{...}}:
 *   201/202 queue for a room of two (Double) or exactly four (Many), answered by 206; a room gets
 *   203 (all users) then 207 (roomId, time, questionNum); each 208 (question) goes out only when
 *   every member still present has sent 214; a 211 (answer) is judged against the "questions"
 *   table of the store and its 211 result goes to every member; after the last question 212
 *   (results). 205 leaves the queue (ignored once in a room), 213 or a closed socket leaves a
 *   room, 102 ends a member's part in a finished room. A finished battle is kept in the "battles"
 *   table and moves each user's starNum by one, as the client does.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BattleServer extends WebSocketServer {
    /** Seconds per question and questions per battle: the client's ring and "/10" assume these. */
    static final int TIME = 10;
    static final int QUESTIONS = 10;
    /** A step with a member that neither answers nor says ready ends after this many seconds. */
    static final int STEP_SECONDS = Integer.getInteger("battle.stepSeconds", TIME + 20);

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "battle-steps");
        t.setDaemon(true);
        return t;
    });
    private final List<Player> waiting = new ArrayList<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private int roomCount;

    static final class Player {
        WebSocket conn;
        int userId;
        String nickname;
        String headPhoto;
        int level;
        String questionTypes;
        Integer resId;
        int size;
        Room room;
        boolean present = true;
        int score;
        int right;
        int wrong;
    }

    static final class Room {
        String id;
        int size;
        Integer resId;
        List<Player> members;
        List<JSONObject> questions;
        int step = -1;
        boolean over;
        final Set<Player> ready = new HashSet<>();
        final Set<Player> answered = new HashSet<>();
        ScheduledFuture<?> fallback;
    }

    private BattleServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts a server on an ephemeral port and waits until it listens. */
    static BattleServer start(Store store) {
        BattleServer server = new BattleServer(store);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("battle server did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/websocket";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[battle] <- " + text);
        }
        JSONObject frame;
        try {
            frame = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return;
        }
        JSONObject data = frame.getJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        Player p = conn.getAttachment();
        switch (frame.getIntValue("type")) {
            case 201:
                join(conn, data, 2);
                break;
            case 202:
                join(conn, data, 4);
                break;
            case 205:
                if (p != null && p.room == null) {
                    waiting.remove(p);
                }
                break;
            case 214:
                if (p != null && p.room != null && p.room.id.equals(data.getString("roomId"))) {
                    ready(p);
                }
                break;
            case 211:
                if (p != null && p.room != null && p.room.id.equals(data.getString("roomId"))) {
                    answer(p, data);
                }
                break;
            case 213:
            case 102:
                if (p != null && p.room != null) {
                    leave(p);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Player p = conn.getAttachment();
        if (p == null) {
            return;
        }
        if (p.room == null) {
            waiting.remove(p);
        } else {
            leave(p);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[battle] error " + ex);
        }
    }

    private void join(WebSocket conn, JSONObject data, int size) {
        Player old = conn.getAttachment();
        if (old != null && old.room != null) {
            if (!old.room.over) {
                return;
            }
            leave(old);
        }
        Player p = new Player();
        p.conn = conn;
        p.userId = data.getIntValue("userId");
        p.nickname = data.getString("nickname");
        p.headPhoto = data.getString("headPhoto");
        p.level = data.getIntValue("level");
        p.questionTypes = data.getString("questionTypes");
        p.resId = data.getInteger("resId");
        p.size = size;
        waiting.removeIf(w -> w.userId == p.userId);
        conn.setAttachment(p);
        waiting.add(p);
        send(p, 206, new JSONObject());
        List<Player> group = new ArrayList<>();
        for (Player w : waiting) {
            if (w.size == size && Objects.equals(w.resId, p.resId) && Objects.equals(w.questionTypes, p.questionTypes)) {
                group.add(w);
            }
        }
        if (group.size() >= size) {
            open(group.subList(0, size), p);
        }
    }

    private void open(List<Player> members, Player last) {
        Room r = new Room();
        r.id = "R" + (++roomCount);
        r.size = last.size;
        r.resId = last.resId;
        r.members = new ArrayList<>(members);
        r.questions = pickQuestions(last.questionTypes, r.size == 4);
        waiting.removeAll(r.members);
        rooms.put(r.id, r);
        JSONArray users = new JSONArray();
        for (Player m : r.members) {
            m.room = r;
            JSONObject u = new JSONObject(true);
            u.put("userId", m.userId);
            u.put("nickname", m.nickname);
            u.put("headPhoto", m.headPhoto);
            u.put("level", m.level);
            users.add(u);
        }
        JSONObject list = new JSONObject();
        list.put("users", users);
        JSONObject start = new JSONObject(true);
        start.put("roomId", r.id);
        start.put("time", TIME);
        start.put("questionNum", QUESTIONS);
        for (Player m : r.members) {
            send(m, 203, list);
            send(m, 207, start);
        }
        schedule(r);
    }

    /**
     * QUESTIONS questions of the bank, in table order and repeated when the bank is smaller: those of
     * the asked question types (all when none match), single-answer ones only for Many, none whose
     * texts hold "_" (the client splits options on it).
     */
    private List<JSONObject> pickQuestions(String questionTypes, boolean singleOnly) {
        Set<String> types = new HashSet<>();
        if (questionTypes != null) {
            types.addAll(Arrays.asList(questionTypes.split(",")));
        }
        List<JSONObject> usable = new ArrayList<>();
        List<JSONObject> ofTypes = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.table("questions")) {
                JSONObject q = (JSONObject) o;
                JSONArray options = options(q);
                if (q.getString("content").contains("_") || (singleOnly && correct(options).size() != 1)) {
                    continue;
                }
                boolean plain = true;
                for (int i = 0; i < options.size(); i++) {
                    JSONObject opt = options.getJSONObject(i);
                    plain &= !opt.getString("content").contains("_") && !opt.getString("optionPrefix").contains("_");
                }
                if (plain && !correct(options).isEmpty()) {
                    usable.add(q);
                    if (types.contains(q.getString("questionTypeId"))) {
                        ofTypes.add(q);
                    }
                }
            }
        }
        List<JSONObject> from = ofTypes.isEmpty() ? usable : ofTypes;
        List<JSONObject> picked = new ArrayList<>();
        for (int i = 0; i < QUESTIONS && !from.isEmpty(); i++) {
            picked.add(from.get(i % from.size()));
        }
        return picked;
    }

    private static JSONArray options(JSONObject q) {
        Object o = q.get("option");
        return o instanceof JSONArray ? (JSONArray) o : JSON.parseArray(String.valueOf(o));
    }

    private static Set<Integer> correct(JSONArray options) {
        Set<Integer> right = new TreeSet<>();
        for (int i = 0; i < options.size(); i++) {
            if ("1".equals(options.getJSONObject(i).getString("type"))) {
                right.add(i);
            }
        }
        return right;
    }

    private void ready(Player p) {
        Room r = p.room;
        if (r.over || (r.step >= 0 && !r.answered.contains(p))) {
            return;
        }
        r.ready.add(p);
        for (Player m : r.members) {
            if (m.present && !r.ready.contains(m)) {
                return;
            }
        }
        next(r);
    }

    /** Sends the next question to the members still present, or the results after the last. */
    private void next(Room r) {
        r.ready.clear();
        r.answered.clear();
        r.step++;
        if (r.step >= r.questions.size()) {
            finish(r);
            return;
        }
        JSONObject q = r.questions.get(r.step);
        JSONObject d = new JSONObject(true);
        d.put("questionIndex", r.step);
        d.put("questionId", q.getIntValue("idtTopic"));
        d.put("content", q.getString("content"));
        d.put("type", q.getString("type"));
        d.put("source", q.getString("source"));
        d.put("options", options(q).toJSONString());
        for (Player m : r.members) {
            if (m.present) {
                send(m, 208, d);
            }
        }
        schedule(r);
    }

    private void answer(Player p, JSONObject data) {
        Room r = p.room;
        if (r.over || r.step < 0 || data.getIntValue("questionIndex") != r.step || r.answered.contains(p)) {
            return;
        }
        Set<Integer> chosen = new TreeSet<>();
        for (String s : String.valueOf(data.getString("answerChoose")).split("_")) {
            try {
                int i = Integer.parseInt(s.trim());
                if (i >= 0) {
                    chosen.add(i);
                }
            } catch (NumberFormatException e) {
                chosen.clear();
                break;
            }
        }
        double left;
        try {
            left = Math.max(0, Math.min(TIME, Double.parseDouble(data.getString("answerTime"))));
        } catch (RuntimeException e) {
            left = 0;
        }
        judge(r, p, chosen, left);
    }

    /** Scores one answer: 10 points plus one per second left when right, nothing when wrong. */
    private void judge(Room r, Player p, Set<Integer> chosen, double secondsLeft) {
        JSONArray options = options(r.questions.get(r.step));
        Set<Integer> right = correct(options);
        boolean ok = !chosen.isEmpty() && chosen.equals(right);
        int points = ok ? 10 + (int) Math.round(secondsLeft) : 0;
        p.score += points;
        if (ok) {
            p.right++;
        } else {
            p.wrong++;
        }
        r.answered.add(p);
        JSONObject d = new JSONObject(true);
        d.put("userId", String.valueOf(p.userId));
        d.put("result", ok ? 1 : 0);
        d.put("points", points);
        if (r.size == 4) {
            d.put("answer", right.iterator().next());
        } else {
            List<String> prefixes = new ArrayList<>();
            for (int i : right) {
                prefixes.add(options.getJSONObject(i).getString("optionPrefix"));
            }
            d.put("answer", String.join("_", prefixes));
        }
        for (Player m : r.members) {
            if (m.present) {
                send(m, 211, d);
            }
        }
    }

    /** A member leaves: the others go on without it, or get the results when one is left. */
    private void leave(Player p) {
        Room r = p.room;
        p.present = false;
        if (!r.over) {
            r.ready.remove(p);
            int present = 0;
            boolean allReady = true;
            for (Player m : r.members) {
                if (m.present) {
                    present++;
                    allReady &= r.ready.contains(m);
                }
            }
            if (present < 2) {
                finish(r);
            } else if (allReady) {
                next(r);
            }
        }
        if (r.over) {
            boolean empty = true;
            for (Player m : r.members) {
                empty &= !m.present;
            }
            if (empty) {
                rooms.remove(r.id);
            }
        }
    }

    private void schedule(Room r) {
        if (r.fallback != null) {
            r.fallback.cancel(false);
        }
        final int step = r.step;
        r.fallback = timer.schedule(() -> stepTimedOut(r, step), STEP_SECONDS, TimeUnit.SECONDS);
    }

    /** A step nobody finished in time: missing answers count as unanswered, missing 214s as given. */
    private synchronized void stepTimedOut(Room r, int step) {
        if (r.over || r.step != step) {
            return;
        }
        if (step >= 0) {
            for (Player m : r.members) {
                if (m.present && !r.answered.contains(m)) {
                    judge(r, m, new HashSet<>(), 0);
                }
            }
        }
        next(r);
    }

    /**
     * Ends the battle: present members rank above those who left, then by score. The first wins
     * when nobody ties it. Each present member gets every member's result.
     */
    private void finish(Room r) {
        r.over = true;
        if (r.fallback != null) {
            r.fallback.cancel(false);
        }
        JSONArray result = new JSONArray();
        for (Player m : r.members) {
            int ahead = 0;
            int level = 0;
            for (Player o : r.members) {
                if (o != m) {
                    int c = compare(o, m);
                    ahead += c > 0 ? 1 : 0;
                    level += c == 0 ? 1 : 0;
                }
            }
            JSONObject e = new JSONObject(true);
            e.put("userId", m.userId);
            e.put("score", m.score);
            e.put("points", m.score / 10);
            e.put("rank", String.valueOf(ahead + 1));
            e.put("win", ahead == 0 && level == 0);
            e.put("shenglv", m.right + m.wrong == 0 ? 0 : m.right * 100 / (m.right + m.wrong));
            e.put("right", m.right);
            e.put("wrong", m.wrong);
            result.add(e);
        }
        synchronized (store) {
            for (Object o : result) {
                JSONObject e = (JSONObject) o;
                JSONObject user = store.find("users", "id", e.getIntValue("userId"));
                ReportRoutes.record(store, "battleRecords", e.getIntValue("userId"), "win", e.getBooleanValue("win"));
                if (user != null) {
                    user.put("starNum", Math.max(0, user.getIntValue("starNum") + (e.getBooleanValue("win") ? 1 : -1)));
                }
            }
            JSONObject record = new JSONObject(true);
            record.put("roomId", r.id);
            record.put("mode", r.size == 2 ? "double" : "many");
            record.put("resId", r.resId);
            record.put("result", result);
            store.insert("battles", record);
        }
        JSONObject d = new JSONObject();
        d.put("result", result);
        for (Player m : r.members) {
            if (m.present) {
                send(m, 212, d);
            }
        }
    }

    private static int compare(Player a, Player b) {
        if (a.present != b.present) {
            return a.present ? 1 : -1;
        }
        return Integer.compare(a.score, b.score);
    }

    private static void send(Player p, int type, JSONObject data) {
        JSONObject frame = new JSONObject(true);
        frame.put("type", type);
        frame.put("data", data);
        String text = frame.toJSONString();
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[battle] -> " + p.userId + " " + text);
        }
        if (p.conn.isOpen()) {
            p.conn.send(text);
        }
    }
}
