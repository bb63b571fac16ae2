/*
 * Frames travel as JSON objects of the form {type, data}; every incoming frame is parsed and
 * appended to frames before any reply, so tests can read the whole history through of(type) even
 * with play off. Replies run on the websocket client's own thread, which is why frames is a
 * CopyOnWriteArrayList and the fields a test may change are volatile. roomId becomes known only
 * from a 207 frame, so a 208 answered before it would carry a null roomId.
 */
package com.prilavia.w.sassandroid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: one of the other players of a battle, a plain websocket client of the test's own
 * on the stand-in battle server. It joins (201 Double / 202 Many), says ready (214) after 207 and
 * after its own 211 result, answers each 208 right or wrong at once, and ends with 102 on 212.
 */
public class BattlePlayer extends WebSocketClient {
    /**
     * The test thread iterates this list while the socket thread appends, without a
     * ConcurrentModificationException.
     */
    public final List<JSONObject> frames = new CopyOnWriteArrayList<>();
    public final int userId;
    /**
     * Read at each 208, so a test may flip it between questions.
     */
    public volatile boolean answerRight;
    /**
     * When false, frames are still recorded but no reply is sent.
     */
    public volatile boolean play = true;
    /**
     * Set from the 207 frame and echoed in every later ready, answer and end frame.
     */
    public volatile String roomId;

    private BattlePlayer(int userId, boolean answerRight) {
        // The address comes from the netty.url system property, which must be set before any
        // player is built.
        super(URI.create(System.getProperty("netty.url")));
        this.userId = userId;
        this.answerRight = answerRight;
    }

    /** Connects and asks for a room: type 201 (two players) or 202 (four). */
    public static BattlePlayer join(int type, int userId, String nickname, String questionTypes, boolean answerRight) {
        return join(type, userId, nickname, questionTypes, null, answerRight);
    }

    /** The same for a course battle (resId) when resId is not null. */
    public static BattlePlayer join(int type, int userId, String nickname, String questionTypes, Integer resId,
                                    boolean answerRight) {
        BattlePlayer p = new BattlePlayer(userId, answerRight);
        try {
            // connectBlocking waits for the handshake; a refusal or an interrupt becomes an
            // AssertionError, so the calling test fails at join.
            if (!p.connectBlocking()) {
                throw new AssertionError("battle server refused " + userId);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        JSONObject d = new JSONObject();
        d.put("userId", userId);
        d.put("nickname", nickname);
        d.put("headPhoto", "http://203.0.113.10/phone/file/download?fileName=head" + userId + ".png");
        d.put("level", 1);
        d.put("questionTypes", questionTypes);
        // A null resId is stored as null, and fastjson's default toJSONString leaves null-valued
        // keys out of the frame.
        d.put("resId", resId);
        p.send(type, d);
        return p;
    }

    public void send(int type, JSONObject data) {
        JSONObject frame = new JSONObject();
        frame.put("type", type);
        frame.put("data", data);
        send(frame.toJSONString());
    }

    /** The frames received of that type, in order. */
    public JSONArray of(int type) {
        // Builds a fresh array on each call, so polling sees frames that arrived since; a frame
        // without a type reads as 0 and matches no real type.
        JSONArray out = new JSONArray();
        for (JSONObject f : frames) {
            if (f.getIntValue("type") == type) {
                out.add(f.getJSONObject("data"));
            }
        }
        return out;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        JSONObject f = JSON.parseObject(message);
        // Recorded before the play check so a silenced player still logs what it gets.
        frames.add(f);
        JSONObject d = f.getJSONObject("data");
        if (!play) {
            return;
        }
        switch (f.getIntValue("type")) {
            case 207:
                roomId = d.getString("roomId");
                ready();
                break;
            case 208:
                answer(d);
                break;
            case 211:
                // Only a 211 for this player's own userId triggers ready; comparing as text
                // matches whether the frame holds it as a number or a string.
                if (String.valueOf(userId).equals(d.getString("userId"))) {
                    ready();
                }
                break;
            case 212:
                JSONObject end = new JSONObject();
                end.put("userId", userId);
                end.put("roomId", roomId);
                send(102, end);
                break;
            default:
                break;
        }
    }

    private void ready() {
        JSONObject d = new JSONObject();
        d.put("userId", userId);
        d.put("roomId", roomId);
        send(214, d);
    }

    private void answer(JSONObject q) {
        // options arrives as a JSON string, not an array, so it is parsed a second time.
        JSONArray options = JSON.parseArray(q.getString("options"));
        int pick = 0;
        // Picks the first option whose type is "1" when answerRight, else the first whose type is
        // not; with no match pick stays 0. Example: types 0, 1, 0 give index 1 when right and
        // index 0 when wrong.
        for (int i = 0; i < options.size(); i++) {
            if ("1".equals(options.getJSONObject(i).getString("type")) == answerRight) {
                pick = i;
                break;
            }
        }
        JSONObject d = new JSONObject();
        d.put("userId", userId);
        d.put("roomId", roomId);
        d.put("questionIndex", q.getIntValue("questionIndex"));
        d.put("questionId", q.getIntValue("questionId"));
        d.put("answerTime", "8.0");
        // answerChoose is the 0-based option index as text, and optionPrefix is copied from that
        // same option.
        d.put("answerChoose", String.valueOf(pick));
        d.put("optionPrefix", options.getJSONObject(pick).getString("optionPrefix"));
        send(211, d);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
