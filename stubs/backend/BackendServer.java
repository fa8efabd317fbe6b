package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Replacement of the program's REST backend, which can't be had here: an HTTP server on the
 * loopback address that keeps everything in memory and answers the paths of the Req* classes
 * (/sso /grp /stg /zuul /mtc /msg /exp /aaa) from what earlier requests stored. Answers are the
 * JSON that HttpManager parses: {"result":0,"msg":...,"data":[...]}, or {"result":code,"msg":...}
 * when a request is refused. Each area's paths are in their own class (UserArea, FriendArea ...);
 * the shared data is in {@link Store}. The reference data that no request fills (regions,
 * industries, call products and country rates, an emoji album) is seeded by its area. New
 * messages are pushed to the receiver's SIP account of this JVM through the pjsua2 stand-in, as the
 * real server does over SIP.
 */
public class BackendServer {
    private final HttpServer server;
    final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();

    /** Answers a request routed to it; returns the JSON answer or a {@link Exchange.Raw}. */
    interface Handler {
        Object handle(Exchange x) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/", -1);
            this.handler = handler;
        }

        /** Matches the path's segments: "{name}" takes one, a last "**" takes the rest. */
        boolean matches(String method, String[] segments, Exchange x) {
            if (!this.method.equals("*") && !this.method.equals(method)) {
                return false;
            }
            boolean rest = parts[parts.length - 1].equals("**");
            int fixed = rest ? parts.length - 1 : parts.length;
            if (rest ? segments.length < fixed : segments.length != fixed) {
                return false;
            }
            for (int i = 0; i < fixed; i++) {
                if (!parts[i].startsWith("{") && !parts[i].equals(segments[i])) {
                    return false;
                }
            }
            for (int i = 0; i < fixed; i++) {
                if (parts[i].startsWith("{")) {
                    x.vars.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                }
            }
            if (rest) {
                x.vars.put("**", String.join("/", java.util.Arrays.copyOfRange(segments, fixed, segments.length)));
            }
            return true;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        new UserArea(this);
        new SettingArea(this);
        new FriendArea(this);
        new GroupArea(this);
        new MessageArea(this);
        new EmojiArea(this);
        new CloudArea(this);
        new MeetingArea(this);
        new OrgArea(this);
        new ChargeArea(this);
    }

    /** Starts a backend on the loopback address; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a user who logs in with account (the phone number) and password. */
    public void addUser(String account, String password, String name) {
        store.addUser(account, password, name);
    }

    public void stop() {
        server.stop(0);
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange http) throws IOException {
        Object answer;
        int status = 200;
        try {
            Exchange x = new Exchange(http, store);
            String[] segments = x.path.substring(1).split("/", -1);
            Route found = null;
            for (Route route : routes) {
                if (route.matches(x.method, segments, x)) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                status = 404;
                answer = Exchange.fail(404, "no such path: " + x.method + " " + x.path);
            } else {
                synchronized (store) {
                    answer = found.handler.handle(x);
                }
            }
        } catch (Exchange.Refusal e) {
            answer = Exchange.fail(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = Exchange.fail(500, String.valueOf(e));
        }
        byte[] body;
        if (answer instanceof Exchange.Raw) {
            Exchange.Raw raw = (Exchange.Raw) answer;
            status = raw.status;
            body = raw.bytes;
            http.getResponseHeaders().set("Content-Type", raw.contentType);
            raw.headers.forEach((k, v) -> http.getResponseHeaders().set(k, v));
        } else {
            body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts a backend with a known user (13800000000 / 123456) and prints its URL. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.addUser("13800000000", "123456", "Tester");
        System.out.println(backend.baseUrl());
    }
}
