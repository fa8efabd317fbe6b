package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's settings (/sso/v1/usersets): key-value rows (sbig kind, ssmall key, sinfo value) that
 * hold friend and group details, labels and emoji lists. POST adds rows (or updates the one with
 * the same kind and key), PUT updates rows by id, DELETE marks them "D"; each change gets a new
 * "sver", and GET with "+N" returns the rows changed after N.
 */
final class SettingArea {
    private final Store store;

    SettingArea(BackendServer server) {
        store = server.store;
        server.route("GET", "/sso/v1/usersets", x -> {
            JSONObject filter = x.filter();
            filter.put("userid", x.userId());
            return Exchange.data(store.select("usersets", filter));
        });
        server.route("*", "/sso/v1/usersets", this::change);
    }

    private Object change(Exchange x) throws Exchange.Refusal {
        long userId = x.userId();
        List<Object> items = new ArrayList<>(x.array("data"));
        if (items.isEmpty()) {
            items.add(x.params);
        }
        List<JSONObject> changed = new ArrayList<>();
        for (Object item : items) {
            JSONObject body = (JSONObject) item;
            JSONObject row = null;
            if (body.get("id") != null) {
                row = store.find("usersets", "id", body.get("id"));
                if (row != null && row.getLongValue("userid") != userId) {
                    row = null;
                }
            } else {
                for (JSONObject r : store.select("usersets", keyOf(userId, body))) {
                    row = r;
                }
            }
            if (row == null && (body.get("id") != null || x.method.equals("DELETE"))) {
                JSONObject refused = body.clone();
                refused.put("result", 404);
                changed.add(refused);
                continue;
            }
            if (row == null) {
                row = store.insert("usersets", keyOf(userId, body));
            }
            Store.copy(body, row, "sinfo", "status");
            row.put("status", x.method.equals("DELETE") ? "D" : row.getString("status"));
            row.put("sver", store.nextVersion());
            row.put("result", 0);
            changed.add(row);
        }
        return Exchange.data(changed);
    }

    private static JSONObject keyOf(long userId, JSONObject body) {
        JSONObject key = new JSONObject(true);
        key.put("userid", userId);
        key.put("sbig", body.getString("sbig"));
        key.put("ssmall", body.getString("ssmall"));
        return key;
    }
}
