/*
 * Part of the stand-in server (see StandInServer): one request as the routes read it.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    /** Query parameters, and the fields of a form body. */
    public final Map<String, String> params = new HashMap<>();
    /** Files of a multipart body, by field name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final byte[] body;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        parseQuery(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text());
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, params, files);
        }
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body, or an empty object when there is none. */
    public JSONObject json() {
        String t = text().trim();
        return t.startsWith("{") ? JSON.parseObject(t) : new JSONObject();
    }

    /** A parameter from the query, the form or the JSON body. */
    public String param(String name) {
        String v = params.get(name);
        if (v == null) {
            Object o = json().get(name);
            v = o == null ? null : String.valueOf(o);
        }
        return v;
    }

    public int intParam(String name, int fallback) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean is(String method, String path) {
        return this.method.equalsIgnoreCase(method) && this.path.equals(path);
    }

    /** The path's last segment when the path is prefix + "/" + segment, else null. */
    public String tail(String prefix) {
        return path.startsWith(prefix + "/") && path.indexOf('/', prefix.length() + 1) < 0
                ? path.substring(prefix.length() + 1) : null;
    }
}
