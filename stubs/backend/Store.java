package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.pjsip.pjsua2.Account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The data of the backend replacement, in memory: users and their passwords and sessions, tables
 * of rows (JSON objects shaped like the client's entities), a change counter for the version
 * fields the client syncs by ("fver", "gver" ... "+N" asks for rows changed after N), and each
 * user's inbox of messages with their consecutive umids.
 */
final class Store {
    private long nextId = 1000;
    private long version;
    private final Map<Long, JSONObject> users = new HashMap<>();
    /** MD5 hex of each user's password, as the client sends it. */
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<Long, List<JSONObject>> inboxes = new HashMap<>();
    /** Uploaded bytes (files, avatars, emoji ...) by key. */
    final Map<String, byte[]> blobs = new HashMap<>();

    long nextId() {
        return nextId++;
    }

    long nextVersion() {
        return ++version;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Unix time in seconds, as the client reads the cloud's times (DateUtils.format). */
    static long seconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String text) {
        return md5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JSONObject addUser(String utel, String password, String name) {
        JSONObject user = userByTel(utel);
        if (user == null) {
            user = new JSONObject(true);
            user.put("id", nextId());
            user.put("utel", utel);
            user.put("gender", "3");
            user.put("status", "A");
            user.put("addgroupcheck", "N");
            user.put("maxmessageid", 0);
            user.put("createdat", now());
            users.put(user.getLong("id"), user);
        }
        user.put("username", name);
        passwords.put(user.getLong("id"), md5(password));
        return user;
    }

    JSONObject userByTel(String utel) {
        for (JSONObject user : users.values()) {
            if (user.getString("utel").equals(utel)) {
                return user;
            }
        }
        return null;
    }

    JSONObject user(long id) {
        return users.get(id);
    }

    List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    boolean passwordMatches(JSONObject user, String md5Password) {
        String stored = passwords.get(user.getLong("id"));
        return stored != null && stored.equalsIgnoreCase(md5Password);
    }

    void setPassword(JSONObject user, String md5Password) {
        passwords.put(user.getLong("id"), md5Password);
    }

    String openSession(JSONObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user.getLong("id"));
        return id;
    }

    synchronized JSONObject sessionUser(String sessionId) {
        Long id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : users.get(id);
    }

    void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row with a new id (unless it has one), status "A" and its creation time. */
    JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) {
            row.put("id", nextId());
        }
        row.putIfAbsent("status", "A");
        row.putIfAbsent("createtime", now());
        table(table).add(row);
        return row;
    }

    JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    JSONObject need(String table, String field, Object value) throws Exchange.Refusal {
        JSONObject row = find(table, field, value);
        if (row == null) {
            throw new Exchange.Refusal(404, table + " " + value + " not found");
        }
        return row;
    }

    List<JSONObject> select(String table, JSONObject filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (matches(row, filter)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Every condition must hold: "+N" means greater than N, "-N" less than N (N a number or a
     * version such as 2.1.4, compared part by part), a list means one of its values, anything else
     * equal (as text). A condition on a field the row lacks fails.
     */
    static boolean matches(JSONObject row, JSONObject filter) {
        for (Map.Entry<String, Object> condition : filter.entrySet()) {
            Object want = condition.getValue();
            Object have = row.get(condition.getKey());
            if (want == null) {
                continue;
            }
            if (have == null) {
                return false;
            }
            String text = want.toString();
            if (want instanceof JSONArray) {
                if (!((JSONArray) want).contains(have.toString()) && !((JSONArray) want).contains(have)) {
                    return false;
                }
            } else if (text.matches("[+-]\\d+(\\.\\d+)*")) {
                if (!have.toString().matches("-?\\d+(\\.\\d+)*")) {
                    return false;
                }
                int order = compareParts(have.toString(), text.substring(1));
                if (text.startsWith("+") ? order <= 0 : order >= 0) {
                    return false;
                }
            } else if (!text.equals(have.toString())) {
                return false;
            }
        }
        return true;
    }

    /** Compares two numbers or versions ("2.10" after "2.9"), part by part, a missing part as 0. */
    private static int compareParts(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    /** Copies the fields the client may change from a request onto a row. */
    static void copy(JSONObject from, JSONObject to, String... fields) {
        for (String field : fields) {
            if (from.get(field) != null) {
                to.put(field, from.get(field));
            }
        }
    }

    /**
     * Puts a message in a user's inbox with the next umid of that inbox, and pushes it to the
     * user's SIP account ({"msglist":[message]}) when one is registered in this JVM.
     */
    JSONObject deliver(long userId, JSONObject message) {
        List<JSONObject> inbox = inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
        JSONObject copy = message.clone();
        copy.put("umid", inbox.size() + 1L);
        inbox.add(copy);
        JSONObject user = users.get(userId);
        if (user != null) {
            JSONObject push = new JSONObject();
            push.put("msglist", java.util.Collections.singletonList(copy));
            Account.sendInstantMessage("sip:server@127.0.0.1", user.getString("utel"), push.toJSONString());
        }
        return copy;
    }

    /** A system message of type mtp (e.g. 8210, a friend request) to a user, minfo its body. */
    JSONObject notify(long userId, String mtp, JSONObject minfo) {
        JSONObject msg = new JSONObject(true);
        msg.put("sid", "sys" + nextId());
        msg.put("fid", "sys");
        msg.put("mtp", mtp);
        msg.put("ttype", "3");
        msg.put("toid", String.valueOf(userId));
        msg.put("minfo", minfo);
        msg.put("createtime", now());
        return deliver(userId, msg);
    }

    /** Burns a read message: its body leaves the inbox, its umid stays. */
    void burn(long userId, long umid) {
        inboxAt(userId, umid).remove("minfo");
    }

    /** The message under umid in a user's inbox, or null. */
    JSONObject inboxAt(long userId, long umid) {
        List<JSONObject> inbox = inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
        return umid >= 1 && umid <= inbox.size() ? inbox.get((int) umid - 1) : null;
    }

    /** The umid under which a user has the message msgid in his inbox, or -1. */
    long umidOf(long userId, long msgid) {
        for (JSONObject msg : inboxes.computeIfAbsent(userId, k -> new ArrayList<>())) {
            if (msg.containsKey("msgid") && msg.getLongValue("msgid") == msgid) {
                return msg.getLongValue("umid");
            }
        }
        return -1;
    }

    /** The messages of a user's inbox after umid offset, at most 200. */
    List<JSONObject> inboxAfter(long userId, long offset) {
        List<JSONObject> inbox = inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
        int from = (int) Math.min(Math.max(offset, 0), inbox.size());
        return new ArrayList<>(inbox.subList(from, Math.min(inbox.size(), from + 200)));
    }
}
