package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends and requests of the backend replacement (/grp/v1/friends, actionrequests,
 * friendquerys). A friend request reaches the other user as message 8210; accepting it makes both
 * users friends with one chat between them ("groupid"), tells the requester (8211) and the
 * accepter (8214). Each friend row change gets a new "fver"; deleting marks both rows "D" and tells
 * the other side (8213). Accepting a request to join a group or an organization adds the member
 * there (see GroupArea, OrgArea).
 */
final class FriendArea {
    private final Store store;

    FriendArea(BackendServer server) {
        store = server.store;
        server.route("*", "/grp/v1/actionrequests", this::request);
        server.route("*", "/grp/v1/actionrequests/accept/{id}", this::accept);
        server.route("GET", "/grp/v1/friends", x -> {
            JSONObject filter = x.filter();
            filter.put("userid", x.userId());
            return Exchange.data(store.select("friends", filter));
        });
        server.route("*", "/grp/v1/friends/addfromutellist", this::fromPhoneBook);
        server.route("*", "/grp/v1/friends/{id}", x -> Exchange.data(change(x, x.params, Long.parseLong(x.var("id")))));
        server.route("*", "/grp/v1/friends", x -> {
            List<JSONObject> changed = new ArrayList<>();
            for (Object item : x.array("data")) {
                changed.addAll(change(x, (JSONObject) item, ((JSONObject) item).getLongValue("id")));
            }
            return Exchange.data(changed);
        });
        server.route("*", "/grp/v1/friendquerys", this::states);
    }

    JSONObject friendOf(long userId, long otherId) {
        for (JSONObject row : store.table("friends")) {
            if (row.getLongValue("userid") == userId && row.getLongValue("fuserid") == otherId && "A".equals(row.getString("status"))) {
                return row;
            }
        }
        return null;
    }

    private Object request(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        long to = Long.parseLong(x.need("touserid"));
        if (store.user(to) == null) {
            throw new Exchange.Refusal(404, "no such user");
        }
        if (friendOf(me.getLongValue("id"), to) != null) {
            throw new Exchange.Refusal(409, "already friends");
        }
        JSONObject request = new JSONObject(true);
        request.put("actiontype", x.need("actiontype"));
        request.put("userid", me.getLongValue("id"));
        request.put("touserid", to);
        request.put("reqtext", x.str("reqtext"));
        request.put("actionfrom", x.str("actionfrom"));
        store.insert("actionrequests", request);
        JSONObject notice = notice(request, me);
        notice.put("otheruserid", to);
        store.notify(to, "8210", notice);
        return Exchange.one(request);
    }

    /** The HxNotify body of a request: who asks, and why. */
    static JSONObject notice(JSONObject request, JSONObject from) {
        JSONObject notice = new JSONObject(true);
        notice.put("actionrequestid", request.getLongValue("id"));
        notice.put("userid", from.getLongValue("id"));
        notice.put("username", from.getString("username"));
        notice.put("avatar", from.getString("avatar"));
        notice.put("utel", from.getString("utel"));
        notice.put("reqtext", request.getString("reqtext"));
        notice.put("actionfrom", request.getString("actionfrom"));
        return notice;
    }

    private Object accept(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        JSONObject request = store.need("actionrequests", "id", x.var("id"));
        if (request.getLongValue("touserid") != me || !"A".equals(request.getString("status"))) {
            throw new Exchange.Refusal(403, "not a request to accept");
        }
        request.put("status", "D");
        long from = request.getLongValue("userid");
        switch (request.getString("actiontype")) {
            case "addfriend":
                befriend(from, me);
                break;
            case "addgroup":
                GroupArea.addMember(store, request.getLongValue("groupid"), from, me);
                break;
            default:
                OrgArea.acceptInvite(store, request, me);
        }
        return Exchange.ok();
    }

    /** Makes two users friends with a chat between them, and tells both. */
    void befriend(long from, long to) {
        JSONObject chat = store.insert("chats", new JSONObject(true));
        chat.put("members", new JSONArray(java.util.Arrays.<Object>asList(from, to)));
        JSONObject toRow = friendRow(to, from, chat.getLongValue("id"));
        JSONObject fromRow = friendRow(from, to, chat.getLongValue("id"));
        JSONObject passed = new JSONObject(true);
        passed.put("friendid", fromRow.getLongValue("id"));
        passed.put("userid", from);
        passed.put("fuserid", to);
        passed.put("groupid", chat.getLongValue("id"));
        passed.put("fver", fromRow.getLongValue("fver"));
        store.notify(from, "8211", passed);
        JSONObject added = new JSONObject(true);
        added.put("friendid", toRow.getLongValue("id"));
        added.put("userid", from);
        added.put("fuserid", from);
        added.put("groupid", chat.getLongValue("id"));
        added.put("fver", toRow.getLongValue("fver"));
        store.notify(to, "8214", added);
        // their chat is a group of two of each friend row's version (see GroupArea): both fetch it
        for (JSONObject row : new JSONObject[]{fromRow, toRow}) {
            JSONObject changed = new JSONObject(true);
            changed.put("groupid", chat.getLongValue("id"));
            changed.put("gver", row.getLongValue("fver"));
            store.notify(row.getLongValue("userid"), "8010", changed);
        }
    }

    private JSONObject friendRow(long userId, long friendId, long chatId) {
        JSONObject friend = store.user(friendId);
        JSONObject row = new JSONObject(true);
        row.put("userid", userId);
        row.put("fuserid", friendId);
        row.put("groupid", chatId);
        row.put("username", friend.getString("username"));
        row.put("utel", friend.getString("utel"));
        row.put("avatar", friend.getString("avatar"));
        row.put("fver", store.nextVersion());
        return store.insert("friends", row);
    }

    /** Applies status (and remark) to one of the user's friend rows; "D" ends the friendship on both sides. */
    private List<JSONObject> change(Exchange x, JSONObject body, long rowId) throws Exchange.Refusal {
        long me = x.userId();
        JSONObject row = store.need("friends", "id", rowId);
        if (row.getLongValue("userid") != me) {
            throw new Exchange.Refusal(403, "not your friend");
        }
        List<JSONObject> changed = new ArrayList<>();
        Store.copy(body, row, "status", "remark");
        row.put("fver", store.nextVersion());
        changed.add(row);
        if ("D".equals(row.getString("status"))) {
            JSONObject other = friendOf(row.getLongValue("fuserid"), me);
            if (other != null) {
                other.put("status", "D");
                other.put("fver", store.nextVersion());
                JSONObject gone = new JSONObject(true);
                gone.put("friendid", other.getLongValue("id"));
                gone.put("userid", me);
                gone.put("fuserid", me);
                gone.put("fver", other.getLongValue("fver"));
                store.notify(other.getLongValue("userid"), "8213", gone);
            }
        }
        return changed;
    }

    /** Which of the phone numbers belong to users, and whether they are friends already or asked. */
    private Object states(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        List<JSONObject> states = new ArrayList<>();
        String utels = x.str("utels") != null ? x.str("utels") : x.str("utellist");
        for (String utel : (utels == null ? "" : utels).split(",")) {
            JSONObject user = store.userByTel(utel.trim());
            if (user == null) {
                continue;
            }
            JSONObject state = new JSONObject(true);
            state.put("fuserid", user.getLongValue("id"));
            state.put("username", user.getString("username"));
            state.put("utel", user.getString("utel"));
            state.put("avatar", user.getString("avatar"));
            JSONObject friend = friendOf(me, user.getLongValue("id"));
            state.put("friendid", friend == null ? 0 : friend.getLongValue("id"));
            for (JSONObject request : store.table("actionrequests")) {
                if (request.getLongValue("userid") == me && request.getLongValue("touserid") == user.getLongValue("id")
                        && "A".equals(request.getString("status"))) {
                    state.put("actionrequestid", request.getLongValue("id"));
                }
            }
            state.put("status", friend != null ? "3" : "1");
            states.add(state);
        }
        return Exchange.data(states);
    }

    private Object fromPhoneBook(Exchange x) throws Exchange.Refusal {
        x.params.put("utels", x.str("utellist"));
        return states(x);
    }
}
