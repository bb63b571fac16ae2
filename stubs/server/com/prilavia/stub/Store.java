/*
 * Part of the stand-in server (see StandInServer): the in-memory store, seeded from
 * stubs/data/seed.json. Each top-level key of the seed is a table: a JSON array of records,
 * or an object. Routes lock the store (synchronized on it) while they read and change it.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    public final JSONObject data;
    /** Files kept by uploads, by the name under /files/ that serves them. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Store(JSONObject data) {
        this.data = data;
    }

    /** Puts every table back as the seed has it (the kept files stay). */
    public synchronized void reset() {
        try {
            JSONObject seed = load().data;
            data.clear();
            data.putAll(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            byte[] bytes = new byte[0];
            if (in != null) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            return new Store(text.isEmpty() ? new JSONObject(true) : JSON.parseObject(text, Feature.OrderedField));
        }
    }

    /** The table of that name; an empty one is made when the seed has none. */
    public synchronized JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    /** The first record of the table whose key equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** All records of the table whose key equals value (compared as text). */
    public synchronized JSONArray where(String table, String key, Object value) {
        JSONArray out = new JSONArray();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the record with the next free "id" and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        int max = 0;
        for (Object o : table(table)) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        row.put("id", max + 1);
        table(table).add(row);
        return row;
    }

    /** Keeps the bytes and returns the path that serves them (no query part). */
    public String keepFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "/files/" + name;
    }
}
