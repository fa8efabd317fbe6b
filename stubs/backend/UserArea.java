package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Users, login and sessions of the backend replacement (/sso/v1/users, randomcodes, sessions,
 * cversions, regions) and the avatars (/stg/v1/avatars). Login checks the password (the client
 * sends its MD5) or a code sent to the phone before, and sets the "sessionid" cookie that names the
 * user in later requests.
 */
final class UserArea {
    private final Store store;
    private final Random random = new Random();

    /** The regions the region chooser offers: each province (parentid 0) with its cities. */
    private static final String[][] REGIONS = {
            {"北京市", "东城区", "海淀区"}, {"广东省", "广州市", "深圳市", "珠海市"},
            {"江苏省", "南京市", "苏州市"}, {"浙江省", "杭州市", "宁波市"}, {"四川省", "成都市", "绵阳市"},
    };

    UserArea(BackendServer server) {
        store = server.store;
        for (String[] names : REGIONS) {
            long province = region(names[0], 0).getLongValue("id");
            for (int i = 1; i < names.length; i++) {
                region(names[i], province);
            }
        }
        server.route("POST", "/sso/v1/users/login", this::login);
        server.route("*", "/sso/v1/users/logout", this::logout);
        server.route("*", "/sso/v1/sessions/refresh", x -> Exchange.one(x.user()));
        server.route("*", "/sso/v1/randomcodes", this::codes);
        server.route("*", "/sso/v1/users/password", this::setPassword);
        server.route("GET", "/sso/v1/users", x -> {
            x.user();
            return Exchange.data(select(x.filter()));
        });
        server.route("GET", "/sso/v1/users/{id}", x -> {
            x.user();
            JSONObject user = store.user(Long.parseLong(x.var("id")));
            return user == null ? Exchange.data(new ArrayList<>()) : Exchange.one(user);
        });
        server.route("*", "/sso/v1/users", this::modify);
        // the versions offered from now on, as whoever releases the app publishes them: {"data":[...]}
        server.route("POST", "/sso/v1/cversions", x -> {
            store.table("cversions").clear();
            for (Object version : x.params.getJSONArray("data")) {
                store.insert("cversions", (JSONObject) version);
            }
            return Exchange.ok();
        });
        server.route("*", "/sso/v1/cversions", x -> Exchange.data(store.select("cversions", x.filter())));
        server.route("*", "/sso/v1/regions", x -> Exchange.data(x.page(store.select("regions", x.filter()))));
        server.route("POST", "/stg/v1/avatars/{id}", this::uploadAvatar);
        server.route("GET", "/stg/v1/avatars/{id}", x -> blob(store, "avatar/" + x.var("id")));
    }

    private JSONObject region(String name, long parentId) {
        JSONObject region = new JSONObject(true);
        region.put("name", name);
        region.put("parentid", parentId);
        return store.insert("regions", region);
    }

    private List<JSONObject> select(JSONObject filter) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : store.users()) {
            if (Store.matches(user, filter)) {
                found.add(user);
            }
        }
        return found;
    }

    private Object login(Exchange x) throws Exchange.Refusal {
        JSONObject user = store.userByTel(x.need("utel"));
        String code = x.str("randomcode");
        boolean valid = user != null && (code != null && !code.isEmpty()
                ? takeCode(user.getString("utel"), code)
                : store.passwordMatches(user, x.str("password")));
        if (!valid) {
            throw new Exchange.Refusal(711001, "wrong account or password");
        }
        Store.copy(x.params, user, "machineid", "cmodel", "cbrand", "costype", "cosversion", "cversion");
        String session = store.openSession(user);
        user.put("loginat", Store.now());
        JSONObject mine = user.clone();
        mine.put("sessionid", session);
        Exchange.Raw answer = new Exchange.Raw(200, "application/json; charset=utf-8",
                com.alibaba.fastjson.JSON.toJSONBytes(Exchange.one(mine)));
        answer.headers.put("Set-Cookie", "sessionid=" + session + "; Path=/");
        return answer;
    }

    private Object logout(Exchange x) throws Exchange.Refusal {
        x.user().put("logoutat", Store.now());
        store.closeSession(x.sessionId());
        return Exchange.ok();
    }

    /** With utel: sends a new code to that phone (the SMS is written to the log). With a filter: the codes that match. */
    private Object codes(Exchange x) throws Exchange.Refusal {
        if (x.params.get("filter") != null) {
            return Exchange.data(store.select("randomcodes", x.filter()));
        }
        String utel = x.need("utel");
        JSONObject code = new JSONObject(true);
        code.put("utel", utel);
        code.put("code", String.format("%06d", random.nextInt(1000000)));
        code.put("sendat", Store.now());
        code.put("sendtype", x.str("sendtype"));
        store.insert("randomcodes", code);
        System.out.println("backend: SMS to " + utel + ": code " + code.getString("code"));
        return Exchange.ok();
    }

    private boolean takeCode(String utel, String value) {
        for (JSONObject code : store.table("randomcodes")) {
            if (utel.equals(code.getString("utel")) && value.equals(code.getString("code"))) {
                store.table("randomcodes").remove(code);
                return true;
            }
        }
        return false;
    }

    /** A logged-in user sets a new password; without a session the code names the user. */
    private Object setPassword(Exchange x) throws Exchange.Refusal {
        JSONObject user = x.sessionId() != null ? store.sessionUser(x.sessionId()) : null;
        String code = x.str("randomcode");
        if (user == null && code != null) {
            JSONObject row = store.find("randomcodes", "code", code);
            user = row == null ? null : store.userByTel(row.getString("utel"));
        }
        if (user == null || (code != null && !code.isEmpty() && !takeCode(user.getString("utel"), code))) {
            throw new Exchange.Refusal(711002, "invalid code");
        }
        store.setPassword(user, x.need("password"));
        return Exchange.ok();
    }

    /** Changes the user's fields; a new phone number (utel) needs the code that was sent to it. */
    private Object modify(Exchange x) throws Exchange.Refusal {
        JSONObject user = x.user();
        String utel = x.str("utel");
        if (utel != null && !utel.equals(user.getString("utel"))) {
            if (store.userByTel(utel) != null) {
                throw new Exchange.Refusal(409, "this phone number is taken");
            }
            if (x.str("randomcode") == null || !takeCode(utel, x.str("randomcode"))) {
                throw new Exchange.Refusal(711002, "invalid code");
            }
            user.put("utel", utel);
        }
        Store.copy(x.params, user, "addgroupcheck", "avatar", "maxmessageid", "username", "regionname", "gender",
                "birthday", "userdesc", "uemail", "company", "department", "adress");
        return Exchange.one(user);
    }

    private Object uploadAvatar(Exchange x) throws Exchange.Refusal {
        x.user();
        if (x.uploads.isEmpty()) {
            throw new Exchange.Refusal(400, "no file");
        }
        store.blobs.put("avatar/" + x.var("id"), x.uploads.get(0).bytes);
        return Exchange.ok();
    }

    /** The bytes stored under key, or HTTP 404. */
    static Exchange.Raw blob(Store store, String key) {
        byte[] bytes = store.blobs.get(key);
        return bytes == null ? new Exchange.Raw(404, "text/plain", new byte[0])
                : new Exchange.Raw(200, "application/octet-stream", bytes);
    }
}
