package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of the backend replacement (/grp/v1/groups, groupmembers, groupnotices, ffmains). A user
 * gets the groups he is in, and as deleted ("D") those he has left, and his friends' chats. Every
 * change of a group or member row gets a new "gver" or "gmver" and is told to the members with
 * message 8010 (8011 when the group is dissolved), so that their clients fetch what changed after
 * their last version. Adding someone to a group that checks joins, by someone else than its
 * admin, becomes a request to the admin (8031, a group notice). Face-to-face groups gather the users who give the
 * same password.
 */
final class GroupArea {
    private final Store store;

    GroupArea(BackendServer server) {
        store = server.store;
        server.route("GET", "/grp/v1/groups", x -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject group : myRows(x.userId(), "groups", "id", x.filter())) {
                if (memberRow(group.getLongValue("id"), x.userId(), true) == null) {
                    group = group.clone();
                    group.put("status", "D");
                }
                groups.add(group);
            }
            // A friend's chat is a group of two (gtype 2), of the version of my friend row for it.
            for (JSONObject friend : store.table("friends")) {
                JSONObject chat = new JSONObject(true);
                chat.put("id", friend.getLongValue("groupid"));
                chat.put("gname", friend.getString("username"));
                chat.put("gtype", 2);
                chat.put("gver", friend.getLongValue("fver"));
                chat.put("status", "D".equals(friend.getString("status")) ? "D" : "A");
                if (friend.getLongValue("userid") == x.userId() && Store.matches(chat, x.filter())) {
                    groups.add(chat);
                }
            }
            return Exchange.data(groups);
        });
        server.route("GET", "/grp/v1/groups/{id}", x -> {
            x.user();
            return Exchange.one(store.need("groups", "id", x.var("id")));
        });
        server.route("POST", "/grp/v1/groups", this::create);
        server.route("*", "/grp/v1/groups/{id}", this::modify);
        server.route("*", "/grp/v1/groupmembers", this::members);
        server.route("*", "/grp/v1/groupmembers/{id}", x -> {
            removeMember(x.userId(), store.need("groupmembers", "id", x.var("id")));
            return Exchange.ok();
        });
        server.route("GET", "/grp/v1/groupnotices", x -> {
            JSONObject filter = x.filter();
            requireMember(x.userId(), filter.getLongValue("groupid"));
            List<JSONObject> rows = store.select("groupnotices", filter);
            java.util.Collections.reverse(rows);
            return Exchange.data(x.page(rows));
        });
        server.route("*", "/grp/v1/groupnotices/{groupid}", this::notice);
        server.route("*", "/grp/v1/groupnotices", this::notice);
        server.route("*", "/grp/v1/ffmains", this::faceGroups);
        server.route("*", "/grp/v1/ffmains/joingroup/{sn}", this::joinFaceGroup);
    }

    /** Rows of table whose group (field) the user is or was a member of. */
    private List<JSONObject> myRows(long userId, String table, String field, JSONObject filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.select(table, filter)) {
            if (memberRow(row.getLongValue(field), userId, false) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject memberRow(long groupId, long userId, boolean activeOnly) {
        for (JSONObject row : store.table("groupmembers")) {
            if (row.getLongValue("groupid") == groupId && row.getLongValue("userid") == userId
                    && (!activeOnly || "A".equals(row.getString("status")))) {
                return row;
            }
        }
        return null;
    }

    private void requireMember(long userId, long groupId) throws Exchange.Refusal {
        if (memberRow(groupId, userId, true) == null) {
            throw new Exchange.Refusal(403, "not a member of group " + groupId);
        }
    }

    /** The active members' user ids of a group. */
    static List<Long> memberIds(Store store, long groupId) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject row : store.table("groupmembers")) {
            if (row.getLongValue("groupid") == groupId && "A".equals(row.getString("status"))) {
                ids.add(row.getLongValue("userid"));
            }
        }
        return ids;
    }

    private Object create(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        JSONObject group = newGroup(store, x.need("gname"), me.getLongValue("id"));
        group.put("gavatar", x.str("gavatar"));
        addMember(store, group.getLongValue("id"), me.getLongValue("id"), me.getLongValue("id"));
        for (Object item : x.array("members")) {
            long userId = ((JSONObject) item).getLongValue("userid");
            if (store.user(userId) != null && userId != me.getLongValue("id")) {
                addMember(store, group.getLongValue("id"), userId, me.getLongValue("id"));
            }
        }
        return Exchange.one(group);
    }

    private Object modify(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        JSONObject group = store.need("groups", "id", x.var("id"));
        requireMember(me, group.getLongValue("id"));
        if (group.getLongValue("gadmin") != me && (x.params.get("gadmin") != null || x.params.get("status") != null
                || x.params.get("gadmincheck") != null)) {
            throw new Exchange.Refusal(403, "only the admin may do this");
        }
        Store.copy(x.params, group, "gname", "gavatar", "gbbl", "gadmin", "gadmincheck", "status");
        group.put("utime", Store.now());
        group.put("gver", store.nextVersion());
        boolean dissolved = "D".equals(group.getString("status")) || x.method.equals("DELETE");
        if (dissolved) {
            group.put("status", "D");
        }
        tell(store, group.getLongValue("id"), dissolved ? "8011" : "8010", null);
        return Exchange.one(group);
    }

    /** Tells the group's active members that it changed (8010, with desc as the line shown: type 9, plain info) or ended (8011). */
    static void tell(Store store, long groupId, String mtp, String desc) {
        JSONObject group = store.find("groups", "id", groupId);
        JSONObject notice = new JSONObject(true);
        notice.put("groupid", groupId);
        notice.put("gver", group.getLongValue("gver"));
        notice.put("gmver", store.nextVersion());
        if (desc != null) {
            JSONObject body = new JSONObject(true);
            body.put("type", 9);
            body.put("info", desc);
            notice.put("desc", body);
        }
        for (long userId : memberIds(store, groupId)) {
            store.notify(userId, mtp, notice);
        }
    }

    /** A new group with its admin (who is not a member yet); joins need no check. */
    static JSONObject newGroup(Store store, String name, long adminId) {
        JSONObject group = new JSONObject(true);
        group.put("gname", name);
        group.put("gadmin", adminId);
        group.put("gadmincheck", "N");
        group.put("gtype", 1);
        group.put("maxnum", 500);
        group.put("ctime", Store.now());
        group.put("gver", store.nextVersion());
        return store.insert("groups", group);
    }

    /** Adds (or brings back) a user as a member, and tells the group. */
    static JSONObject addMember(Store store, long groupId, long userId, long byUserId) {
        JSONObject user = store.user(userId);
        JSONObject row = null;
        for (JSONObject r : store.table("groupmembers")) {
            if (r.getLongValue("groupid") == groupId && r.getLongValue("userid") == userId) {
                row = r;
            }
        }
        if (row == null) {
            row = new JSONObject(true);
            row.put("groupid", groupId);
            row.put("userid", userId);
            store.insert("groupmembers", row);
        }
        row.put("status", "A");
        row.put("username", user.getString("username"));
        row.put("utel", user.getString("utel"));
        row.put("avatar", user.getString("avatar"));
        row.put("gmver", store.nextVersion());
        JSONObject group = store.find("groups", "id", groupId);
        group.put("memberCount", memberIds(store, groupId).size());
        JSONObject by = store.user(byUserId);
        tell(store, groupId, "8010", byUserId == userId ? user.getString("username") + " 加入本群"
                : by.getString("username") + " 邀请 " + user.getString("username") + " 加入本群");
        return row;
    }

    private void removeMember(long me, JSONObject row) throws Exchange.Refusal {
        JSONObject group = store.need("groups", "id", row.get("groupid"));
        if (row.getLongValue("userid") != me && group.getLongValue("gadmin") != me) {
            throw new Exchange.Refusal(403, "only the admin may remove members");
        }
        row.put("status", "D");
        row.put("gmver", store.nextVersion());
        group.put("gver", store.nextVersion());
        group.put("memberCount", memberIds(store, group.getLongValue("id")).size());
        tell(store, group.getLongValue("id"), "8010", "\"" + row.getString("username") + "\"退出群组");
        JSONObject notice = new JSONObject(true);
        notice.put("groupid", group.getLongValue("id"));
        notice.put("gver", group.getLongValue("gver"));
        notice.put("gmver", row.getLongValue("gmver"));
        store.notify(row.getLongValue("userid"), "8010", notice);
    }

    /**
     * Without "data": the member rows of the user's groups (changed after "+gmver"). With rows
     * that have an id: those members leave. With rows of groupid and userid: they join.
     */
    private Object members(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        long myId = me.getLongValue("id");
        if (x.params.get("data") == null) {
            return Exchange.data(myRows(myId, "groupmembers", "groupid", x.filter()));
        }
        List<JSONObject> changed = new ArrayList<>();
        for (Object item : x.array("data")) {
            JSONObject body = (JSONObject) item;
            if (body.get("id") != null) {
                JSONObject row = store.need("groupmembers", "id", body.get("id"));
                removeMember(myId, row);
                changed.add(row);
                continue;
            }
            long groupId = body.getLongValue("groupid");
            long userId = body.getLongValue("userid");
            JSONObject group = store.need("groups", "id", groupId);
            if (store.user(userId) == null) {
                throw new Exchange.Refusal(404, "no such user");
            }
            boolean scanned = body.get("useridfrom") != null;
            if (!scanned) {
                requireMember(myId, groupId);
            }
            if ("Y".equals(group.getString("gadmincheck")) && group.getLongValue("gadmin") != myId) {
                JSONObject request = new JSONObject(true);
                request.put("actiontype", "addgroup");
                request.put("userid", userId);
                request.put("touserid", group.getLongValue("gadmin"));
                request.put("groupid", groupId);
                request.put("actionfrom", body.getString("actionfrom"));
                store.insert("actionrequests", request);
                JSONObject notice = FriendArea.notice(request, store.user(userId));
                // userid the one who asks (the member who invites, or on a scan the one who joins),
                // otheruserid the one who joins
                notice.put("userid", myId);
                notice.put("otheruserid", userId);
                notice.put("groupid", groupId);
                notice.put("groupname", group.getString("gname"));
                store.notify(group.getLongValue("gadmin"), "8031", notice);
            } else {
                changed.add(addMember(store, groupId, userId, myId));
            }
        }
        return Exchange.data(changed);
    }

    private Object notice(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        if (x.var("groupid") != null && x.params.get("content") == null) {
            requireMember(me, Long.parseLong(x.var("groupid")));
            List<JSONObject> rows = store.select("groupnotices", new JSONObject(java.util.Collections.singletonMap("groupid", (Object) x.var("groupid"))));
            return rows.isEmpty() ? Exchange.data(rows) : Exchange.one(rows.get(rows.size() - 1));
        }
        long groupId = x.var("groupid") != null ? Long.parseLong(x.var("groupid")) : Long.parseLong(x.need("groupid"));
        requireMember(me, groupId);
        JSONObject notice = new JSONObject(true);
        notice.put("groupid", groupId);
        notice.put("userid", me);
        notice.put("title", x.str("title"));
        notice.put("content", x.need("content"));
        notice.put("utime", Store.now());
        notice.put("fileResults", x.params.get("fileResults"));
        store.insert("groupnotices", notice);
        return Exchange.one(notice);
    }

    private Object faceGroups(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        String pass = x.need("pass");
        double lat = Double.parseDouble(x.need("lat"));
        double lon = Double.parseDouble(x.need("lon"));
        JSONObject face = null;
        for (JSONObject row : store.table("ffmains")) {
            if (pass.equals(row.getString("pass")) && Math.abs(row.getDoubleValue("lat") - lat) < 0.01
                    && Math.abs(row.getDoubleValue("lon") - lon) < 0.01) {
                face = row;
            }
        }
        if (face == null) {
            face = new JSONObject(true);
            face.put("pass", pass);
            face.put("lat", lat);
            face.put("lon", lon);
            face.put("gname", "face " + pass);
            face.put("groupid", 0);
            store.insert("ffmains", face);
            face.put("sn", face.getString("id"));
        }
        face.put("userid", me);
        return Exchange.one(face);
    }

    private Object joinFaceGroup(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        JSONObject face = store.need("ffmains", "sn", x.var("sn"));
        if (face.getLongValue("groupid") == 0) {
            JSONObject group = newGroup(store, face.getString("gname"), me);
            face.put("groupid", group.getLongValue("id"));
        }
        addMember(store, face.getLongValue("groupid"), me, me);
        return Exchange.one(face);
    }
}
