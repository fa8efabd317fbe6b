package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the backend replacement (/msg/v1/messages, offlinemessages, firedmessages,
 * confmsgs, and the sensitive words after "maxid" at sensitivetexts). A message goes to a chat the sender is in: the chat of two friends, a group or a
 * meeting ("toid"); each member, the sender too (for his other devices and his offset), gets it in
 * the inbox, under the next umid of that inbox, and pushed over SIP. A message whose "toid" is a
 * user (the signals between the two ends of a call) goes to that user alone. The client pulls what
 * it missed from its last umid. A revoke (5040) reaches each member naming the revoked message by
 * his own umid of it. A burn message that a member read (firedmessages) leaves his inbox's
 * body, and its sender gets a read receipt (5060).
 */
final class MessageArea {
    /** Result code of a message to a chat the sender is not in. */
    static final int NOT_IN_CHAT = 502102;
    private final Store store;

    MessageArea(BackendServer server) {
        store = server.store;
        server.route("*", "/msg/v1/messages", this::send);
        server.route("*", "/msg/v1/offlinemessages", x -> {
            JSONObject answer = Exchange.ok();
            answer.put("msglist", store.inboxAfter(x.userId(), Long.parseLong(x.need("offset"))));
            return answer;
        });
        server.route("*", "/msg/v1/firedmessages", x -> {
            long me = x.userId();
            for (Object umid : x.array("umid")) {
                JSONObject read = store.inboxAt(me, Long.parseLong(umid.toString()));
                if (read != null) {
                    store.burn(me, read.getLongValue("umid"));
                    tellSender(me, read);
                }
            }
            return Exchange.ok();
        });
        server.route("*", "/msg/v1/confmsgs/{toid}", this::history);
        server.route("*", "/msg/v1/sensitivetexts", x -> {
            x.user();
            long after = Long.parseLong(x.str("maxid") == null ? "0" : x.str("maxid"));
            List<JSONObject> words = new ArrayList<>();
            for (JSONObject word : store.table("sensitivetexts")) {
                if (word.getLongValue("_id") > after && words.size() < 200) {
                    words.add(word);
                }
            }
            return Exchange.data(words);
        });
    }

    /**
     * Tells the sender of a burn message that reader read it: a read receipt (5060) in the chat,
     * its body the umid under which the sender has the message (his inbox's copy, else the umid
     * that the sending was answered with).
     */
    private void tellSender(long reader, JSONObject msg) {
        String fid = msg.getString("fid");
        if (fid == null || !fid.matches("\\d+") || Long.parseLong(fid) == reader) {
            return;
        }
        JSONObject receipt = new JSONObject(true);
        receipt.put("sid", "read" + store.nextId());
        receipt.put("fid", String.valueOf(reader));
        receipt.put("mtp", "5060");
        receipt.put("ttype", "3");
        receipt.put("toid", msg.getString("toid"));
        JSONObject body = new JSONObject();
        body.put("umid", umidOf(Long.parseLong(fid), msg.getLongValue("msgid")));
        receipt.put("minfo", body);
        receipt.put("createtime", Store.now());
        store.deliver(Long.parseLong(fid), receipt);
    }

    /** The umid under which the user has the message msgid in his inbox, else msgid (what its sending was answered with). */
    private long umidOf(long userId, long msgid) {
        long umid = store.umidOf(userId, msgid);
        return umid >= 0 ? umid : msgid;
    }

    /** The message (msgid) that the user has under umid in his inbox, else umid itself. */
    private long msgidOf(long userId, long umid) {
        JSONObject at = store.inboxAt(userId, umid);
        return at != null && at.containsKey("msgid") ? at.getLongValue("msgid") : umid;
    }

    /** The users of a chat (friends' chat, group or meeting) by its id. */
    List<Long> members(String toid) {
        JSONObject chat = store.find("chats", "id", toid);
        if (chat != null) {
            List<Long> ids = new ArrayList<>();
            for (Object id : chat.getJSONArray("members")) {
                ids.add(Long.parseLong(id.toString()));
            }
            return ids;
        }
        if (store.find("groups", "id", toid) != null) {
            return GroupArea.memberIds(store, Long.parseLong(toid));
        }
        return MeetingArea.memberIds(store, toid);
    }

    private Object send(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        List<JSONObject> answers = new ArrayList<>();
        for (Object item : x.array("msglist")) {
            JSONObject msg = ((JSONObject) item).clone();
            JSONObject answer = new JSONObject(true);
            answer.put("sid", msg.getString("sid"));
            List<Long> members = members(msg.getString("toid"));
            JSONObject peer = members.isEmpty() && msg.getString("toid") != null && msg.getString("toid").matches("\\d+")
                    ? store.user(Long.parseLong(msg.getString("toid"))) : null;
            if (peer != null) {
                members = java.util.Arrays.asList(me, peer.getLongValue("id"));
            }
            if (!members.contains(me)) {
                answer.put("result", NOT_IN_CHAT);
                answers.add(answer);
                continue;
            }
            msg.put("fid", String.valueOf(me));
            msg.put("ttype", "3");
            msg.putIfAbsent("createtime", Store.now());
            msg.put("msgid", store.nextId());
            JSONObject chat = new JSONObject();
            chat.put("groupid", msg.getString("toid"));
            chat.put("userid", me);
            for (JSONObject member : store.select("groupmembers", chat)) {
                msg.put("gmid", member.getLongValue("id"));
            }
            // In a meeting the gmid is the message's own id, which its history pages by; fidentity is the
            // sender's identity there, 4 in the live audience.
            JSONObject conf = new JSONObject();
            conf.put("confid", msg.getString("toid"));
            conf.put("userid", me);
            conf.put("state", "1");
            for (JSONObject member : store.select("confmembers", conf)) {
                msg.put("gmid", msg.getLongValue("msgid"));
                msg.put("fidentity", "2".equals(member.getString("memtype")) ? "4" : member.getString("identity"));
            }
            store.insert("chatlog", msg);
            // The sender's umid of the message is that of his inbox's copy, which his devices get too.
            long umid = msg.getLongValue("msgid");
            // A revoke names the revoked message by the sender's umid; each member gets it by his own.
            long revoked = "5040".equals(msg.getString("mtp")) && msg.get("minfo") instanceof JSONObject
                    ? msgidOf(me, msg.getJSONObject("minfo").getLongValue("umid")) : -1;
            for (long userId : members) {
                if (peer == null || userId != me) {
                    JSONObject copy = msg;
                    if (revoked >= 0) {
                        copy = msg.clone();
                        JSONObject body = msg.getJSONObject("minfo").clone();
                        body.put("umid", umidOf(userId, revoked));
                        copy.put("minfo", body);
                    }
                    JSONObject delivered = store.deliver(userId, copy);
                    umid = userId == me ? delivered.getLongValue("umid") : umid;
                }
            }
            answer.put("umid", umid);
            answer.put("result", 0);
            answer.put("createtime", msg.getString("createtime"));
            answers.add(answer);
        }
        return Exchange.data(answers);
    }

    /** A chat's messages, oldest first: the newest limit of them, older than offset (a gmid) when given. */
    private Object history(Exchange x) throws Exchange.Refusal {
        long me = x.userId();
        String toid = x.var("toid");
        if (!members(toid).contains(me)) {
            throw new Exchange.Refusal(NOT_IN_CHAT, "not in this chat");
        }
        long offset = Long.parseLong(x.str("offset") == null ? "0" : x.str("offset"));
        int limit = x.intParam("limit", 20);
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> log = store.table("chatlog");
        for (int i = log.size() - 1; i >= 0 && found.size() < limit; i--) {
            JSONObject msg = log.get(i);
            if (toid.equals(msg.getString("toid")) && (offset <= 0 || msg.getLongValue("gmid") < offset)
                    && (x.str("fidentity") == null || x.str("fidentity").equals(msg.getString("fidentity")))) {
                JSONObject copy = msg.clone();
                copy.put("umid", msg.getLongValue("msgid"));
                found.add(0, copy);
            }
        }
        JSONObject answer = Exchange.ok();
        answer.put("msglist", found);
        return answer;
    }
}
