/*
 * Stand-in for the app's backend (REST on /phone/..., /user/tag/..., /dmsApi/...), which can't be
 * had here. A plain JDK HTTP server on this machine: the app's requests reach it through the JVM
 * proxy setting (http.proxyHost/http.proxyPort), so the code's URLs stay as written and routing
 * is by path alone. Every answer is computed from the in-memory Store and from what the app sent.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StandInServer {
    /** One part of the backend: answers a request, or returns null when the path is not its own. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    private static StandInServer running;

    public final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        // Each part of the backend registers its paths here.
        routes.add(new FileRoutes(store));
        routes.add(new MallRoutes(store));
        routes.add(new KnowledgeRoutes(store));
        routes.add(new MainRoutes(store));
        routes.add(new PracticeRoutes(store));
        routes.add(new LoginRoutes(store));
        routes.add(new ExamRoutes(store));
        routes.add(new ReportRoutes(store));
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer(Integer.getInteger("standin.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.http.start();
            int door;
            try {
                door = Utf8Front.start(running.port());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(door));
            System.setProperty("netty.url", BattleServer.start(running.store).url());
        }
        return running;
    }

    /**
     * Waits, up to 5 s, until no request is being relayed and the last reply went out quietMs ago,
     * so that the app has had it.
     */
    public static void awaitQuiet(long quietMs) {
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end
                && (Utf8Front.open.get() > 0 || System.nanoTime() - Utf8Front.lastEnded < quietMs * 1_000_000)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex);
        Object answer;
        int status = 200;
        try {
            answer = null;
            for (Route route : routes) {
                answer = route.handle(req);
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                status = 404;
                answer = Reply.fail("no such path " + req.path);
            }
        } catch (Exception e) {
            status = 500;
            answer = Reply.fail(String.valueOf(e));
        }
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[stand-in] " + req.method + " " + ex.getRequestURI() + " -> " + status);
        }
        byte[] bytes;
        String type;
        if (answer instanceof Reply.Bytes) {
            bytes = ((Reply.Bytes) answer).data;
            type = ((Reply.Bytes) answer).type;
        } else {
            bytes = (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("standin.log", "true");
        StandInServer server = start();
        System.out.println("stand-in server: point http.proxyHost/http.proxyPort at 127.0.0.1:"
                + System.getProperty("http.proxyPort") + "; battles on " + System.getProperty("netty.url"));
        Thread.currentThread().join();
    }
}
