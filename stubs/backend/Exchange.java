package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend replacement: its method and path, the path's variables, the fields
 * (query, JSON body and multipart fields merged; query values that are JSON text are parsed), the
 * uploaded files, and the user of its "sessionid" cookie. Also builds the answers.
 */
final class Exchange {
    /** Result code of HttpManager.CODE_SESSION_1: no valid session, the client logs out. */
    static final int NO_SESSION = 711100;

    final String method;
    final String path;
    final Map<String, String> vars = new HashMap<>();
    final JSONObject params = new JSONObject();
    final List<Upload> uploads = new ArrayList<>();
    final Map<String, String> headers = new HashMap<>();
    private final String sessionId;
    private final Store store;

    static final class Upload {
        final String field;
        final String filename;
        final byte[] bytes;

        Upload(String field, String filename, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A refused request: answered with {"result":code,"msg":message}. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer that is not JSON: file bytes, with its HTTP status and headers. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Exchange(HttpExchange http, Store store) throws IOException {
        this.store = store;
        this.method = http.getRequestMethod();
        this.path = http.getRequestURI().getRawPath();
        http.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String query = http.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), parseValue(value));
                }
            }
        }
        byte[] body = readAll(http.getRequestBody());
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof JSONObject) {
                params.putAll((JSONObject) json);
            }
        }
        String id = null;
        String cookies = headers.get("cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid")) {
                    id = kv[1];
                }
            }
        }
        sessionId = id;
    }

    private static Object parseValue(String value) {
        if (value.startsWith("{") || value.startsWith("[")) {
            try {
                return JSON.parse(value);
            } catch (RuntimeException e) {
                return value;
            }
        }
        return value;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(partHeaders, "name");
            String filename = attribute(partHeaders, "filename");
            if (filename != null) {
                uploads.add(new Upload(name, filename, content));
            } else if (name != null) {
                params.put(name, parseValue(new String(content, StandardCharsets.UTF_8)));
            }
            start = next;
        }
    }

    private static String attribute(String partHeaders, String name) {
        String key = " " + name + "=\"";
        int i = partHeaders.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = partHeaders.indexOf(key);
        }
        return i < 0 ? null : partHeaders.substring(i + key.length(), partHeaders.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The logged-in user of the request's session; refused with NO_SESSION without one. */
    JSONObject user() throws Refusal {
        JSONObject user = store.sessionUser(sessionId);
        if (user == null) {
            throw new Refusal(NO_SESSION, "session invalid");
        }
        return user;
    }

    long userId() throws Refusal {
        return user().getLongValue("id");
    }

    String sessionId() {
        return sessionId;
    }

    String str(String name) {
        Object value = params.get(name);
        return value == null ? null : value.toString();
    }

    /** A field that must be there; refused with 400 without it. */
    String need(String name) throws Refusal {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, name + " is required");
        }
        return value;
    }

    String var(String name) {
        return vars.get(name);
    }

    JSONArray array(String name) {
        Object value = params.get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return value == null ? new JSONArray() : JSON.parseArray(value.toString());
    }

    int intParam(String name, int fallback) {
        String value = str(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /**
     * The "filter" field's conditions (see {@link Store#matches(JSONObject, JSONObject)}): those
     * of its "and" list, or the fields of a plain object.
     */
    JSONObject filter() {
        JSONObject all = new JSONObject();
        Object filter = params.get("filter");
        if (filter instanceof JSONObject && ((JSONObject) filter).get("and") instanceof JSONArray) {
            for (Object condition : ((JSONObject) filter).getJSONArray("and")) {
                if (condition instanceof JSONObject) {
                    all.putAll((JSONObject) condition);
                }
            }
        } else if (filter instanceof JSONObject) {
            all.putAll((JSONObject) filter);
        }
        return all;
    }

    static JSONObject ok() {
        JSONObject answer = new JSONObject(true);
        answer.put("result", 0);
        answer.put("msg", "ok");
        return answer;
    }

    /** {"result":0,"data":[...]}: the list answer that PageResult reads. */
    static JSONObject data(Collection<?> items) {
        JSONObject answer = ok();
        answer.put("data", new JSONArray(new ArrayList<Object>(items)));
        return answer;
    }

    static JSONObject one(Object item) {
        return data(java.util.Collections.singletonList(item));
    }

    static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", code);
        answer.put("msg", msg);
        return answer;
    }

    /** Rows pageindex (from 1; 0 is taken as 1) of rowcount rows, or all with nopage=Y. */
    List<JSONObject> page(List<JSONObject> rows) {
        if ("Y".equals(str("nopage")) || (str("pageindex") == null && str("pageIndex") == null)) {
            return rows;
        }
        int index = Math.max(1, intParam("pageindex", intParam("pageIndex", 1)));
        int count = intParam("rowcount", intParam("rowCount", 20));
        int from = Math.min(rows.size(), (index - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }
}
