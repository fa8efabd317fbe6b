package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Meetings of the backend replacement (/mtc/v1): conferences and their members, joining (with the
 * password, the lock and the waiting room), the host's and the members' switches (mute, paint,
 * chat, video, raised hands, lock, record, share ...), which change the conference or member rows
 * and are told to the members as 33xx messages, planned meetings and their launch, three-way calls
 * and the history of ended conferences. The conference bridge, which calls each member in over SIP
 * from "M" + confid with the "conf" header (memid, flag 0 when the member asked to join, 1 when
 * invited), is a device this replacement does not rebuild: the host (a test) plays its part through
 * the pjsua2 stand-in.
 */
final class MeetingArea {
    private final Store store;

    /**
     * A switch: the path, whether it sets a member's field (else the conference's), the field, its
     * value, the message. As the client reads them, ispaint and ischat "0" allow and "1" forbid.
     */
    private static final String[][] SWITCHES = {
            {"conflistens", "conf", "islisten", "1", "3312"}, {"confcancellistens", "conf", "islisten", "0", "3313"},
            {"conflocks", "conf", "islock", "1", "3314"}, {"confcancellocks", "conf", "islock", "0", "3315"},
            {"confrecords", "conf", "isrecord", "1", null}, {"confcancelrecords", "conf", "isrecord", "0", null},
            {"confforbidpaints", "conf", "ispaint", "1", "3323"}, {"confpermitpaints", "conf", "ispaint", "0", "3322"},
            {"confforbidtextchats", "conf", "ischat", "1", "3335"}, {"confpermittextchats", "conf", "ischat", "0", "3334"},
            {"confsharelocks", "conf", "issharelock", "1", "3347"}, {"confcancelsharelocks", "conf", "issharelock", "0", "3348"},
            {"confshares", "conf", "isdocshare", "1", "3327"}, {"confshareskips", "conf", "isdocshare", "1", "3328"},
            {"confcancelshares", "conf", "isdocshare", "0", "3329"},
            {"memberlistens", "member", "islisten", "1", "3320"}, {"membercancellistens", "member", "islisten", "0", "3321"},
            {"memberforbidpaints", "member", "ispaint", "1", "3325"}, {"memberpermitpaints", "member", "ispaint", "0", "3324"},
            {"memberforbidtextchats", "member", "ischat", "1", "3337"}, {"memberpermittextchats", "member", "ischat", "0", "3336"},
            {"memberraisehands", "member", "israisehand", "1", "3345"},
            {"memberclosevideodevices", "member", "isoffvideodevice", "1", "3349"},
            {"memberopenvideodevices", "member", "isoffvideodevice", "0", "3350"},
            {"membervideos", "member", "display", "1", null}, {"membercancelvideos", "member", "display", "0", null},
            {"memberdelaycalls", "member", "delaymin", null, null},
            {"memberchangetolives", "member", "memtype", "2", "3352"},
            {"livemembertoconfmembers", "member", "memtype", "1", null},
    };

    MeetingArea(BackendServer server) {
        store = server.store;
        for (String[] s : SWITCHES) {
            server.route("*", "/mtc/v1/" + s[0], x -> flip(x, s));
        }
        server.route("POST", "/mtc/v1/conferences", x -> create(x, x.user(), "1"));
        server.route("*", "/mtc/v1/threewaycallings", x -> create(x, x.user(), "3"));
        server.route("GET", "/mtc/v1/conferences", x -> Exchange.data(conferences(x, "conferences")));
        server.route("*", "/mtc/v1/memberjoins", this::join);
        server.route("*", "/mtc/v1/threecallincomings", x -> {
            JSONObject conf = hosted(x);
            JSONArray added = new JSONArray();
            for (Object item : x.array("memlist")) {
                // one invited before and not in is called again under his own row
                JSONObject wanted = (JSONObject) item, again = wanted.get("userid") == null ? null : myMember(conf, wanted.getLongValue("userid"));
                added.add(again != null ? again : addMember(conf, wanted, "3", "1"));
            }
            JSONObject answer = Exchange.ok();
            answer.put("confid", conf.getString("confid"));
            answer.put("memlist", added);
            return answer;
        });
        server.route("*", "/mtc/v1/confmembers", x -> Exchange.data(members(x, null)));
        server.route("*", "/mtc/v1/raisehands", x -> {
            JSONObject filter = new JSONObject();
            filter.put("confid", x.filter().getString("confid") != null ? x.filter().getString("confid") : x.need("confid"));
            x.params.put("filter", filter);
            x.params.remove("memid");
            return Exchange.data(members(x, "israisehand"));
        });
        server.route("*", "/mtc/v1/confwaitroommembers", x -> Exchange.data(waiting(x)));
        server.route("*", "/mtc/v1/livemembers", x -> {
            x.params.put("memtype", "2");
            return Exchange.data(x.page(members(x, null)));
        });
        server.route("*", "/mtc/v1/confmasters", x -> role(x, "masterid", "masteruid", "1", "3316"));
        server.route("*", "/mtc/v1/confspeechs", x -> role(x, "speechid", "speechuid", "2", "3317"));
        server.route("*", "/mtc/v1/membernamemedifys", x -> {
            JSONObject member = member(x, hostedOrSelf(x));
            member.put("username", x.need("username"));
            tell(conference(x.str("confid")), "3351", member);
            return Exchange.ok();
        });
        server.route("*", "/mtc/v1/cancelmemberraisehands", x -> lowerHands(x, false));
        server.route("*", "/mtc/v1/cancelconfraisehands", x -> lowerHands(x, true));
        server.route("*", "/mtc/v1/confvlayoutmodifys", x -> {
            hosted(x).put("vlayout", x.need("vlayout"));
            return Exchange.ok();
        });
        server.route("*", "/mtc/v1/confwaitroomoperates", x -> {
            JSONObject conf = hosted(x);
            for (Object item : x.array("memlist")) {
                JSONObject member = store.need("confmembers", "memid", ((JSONObject) item).getString("memid"));
                member.put("state", "1");
                tell(conf, "3344", member);
            }
            return Exchange.ok();
        });
        server.route("*", "/mtc/v1/waitroommemberleaves", x -> leave(x, "3344"));
        server.route("*", "/mtc/v1/memberleaves", x -> leave(x, "3319"));
        server.route("*", "/mtc/v1/threecallmemberleaves", x -> leave(x, "3319"));
        server.route("*", "/mtc/v1/threecallmemdatadels", x -> {
            JSONObject member = member(x, hosted(x));
            store.table("confmembers").remove(member);
            return Exchange.ok();
        });
        server.route("*", "/mtc/v1/memberincomings", x -> {
            JSONObject member = member(x, hosted(x));
            member.put("state", "1");
            return Exchange.ok();
        });
        server.route("*", "/mtc/v1/confreleases", this::release);
        server.route("*", "/mtc/v1/threecallreleases", this::release);
        server.route("*", "/mtc/v1/conflogs", x -> Exchange.data(x.page(conferences(x, "ended"))));
        server.route("*", "/mtc/v1/confmemberlogs", x -> {
            x.user();
            return Exchange.data(x.page(store.select("confmembers", x.filter())));
        });
        server.route("*", "/mtc/v1/reservations", this::plan);
        server.route("*", "/mtc/v1/reservations/{id}", this::plan);
        server.route("*", "/mtc/v1/reservationmembers", x -> {
            x.user();
            return Exchange.data(store.select("planmembers", x.filter()));
        });
        server.route("*", "/mtc/v1/reservationlaunchs/{id}", this::launch);
    }

    /** The users of a conference who are in it (for its chat messages). */
    static List<Long> memberIds(Store store, String confid) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject member : store.table("confmembers")) {
            if (confid.equals(member.getString("confid")) && "1".equals(member.getString("state"))) {
                ids.add(member.getLongValue("userid"));
            }
        }
        return ids;
    }

    /** The latest conference of a number (a personal or planned number is used again), else 404. */
    static JSONObject latest(Store store, String confid) throws Exchange.Refusal {
        JSONObject latest = null;
        for (JSONObject conf : store.table("conferences")) {
            latest = conf.getString("confid").equals(confid) ? conf : latest;
        }
        if (latest == null) {
            throw new Exchange.Refusal(404, "conferences " + confid + " not found");
        }
        return latest;
    }

    private JSONObject conference(String confid) throws Exchange.Refusal {
        JSONObject conf = latest(store, confid);
        if (!"A".equals(conf.getString("status"))) {
            throw new Exchange.Refusal(404, "the meeting has ended");
        }
        return conf;
    }

    private JSONObject myMember(JSONObject conf, long userId) {
        for (JSONObject member : store.table("confmembers")) {
            if (conf.getString("confid").equals(member.getString("confid")) && member.getLongValue("userid") == userId
                    && !"0".equals(member.getString("state"))) {
                return member;
            }
        }
        return null;
    }

    /** The conference of "confid", which the user must host (identity 1) or speak in (2). */
    private JSONObject hosted(Exchange x) throws Exchange.Refusal {
        JSONObject conf = conference(x.need("confid"));
        JSONObject me = myMember(conf, x.userId());
        if (me == null || !("1".equals(me.getString("identity")) || "2".equals(me.getString("identity")))) {
            throw new Exchange.Refusal(403, "only the host may do this");
        }
        return conf;
    }

    /** Like hosted, but a member may also act on himself. */
    private JSONObject hostedOrSelf(Exchange x) throws Exchange.Refusal {
        JSONObject conf = conference(x.need("confid"));
        JSONObject me = myMember(conf, x.userId());
        if (me != null && me.getString("memid").equals(x.str("memid"))) {
            return conf;
        }
        return hosted(x);
    }

    private JSONObject member(Exchange x, JSONObject conf) throws Exchange.Refusal {
        JSONObject member = store.need("confmembers", "memid", x.need("memid"));
        if (!conf.getString("confid").equals(member.getString("confid"))) {
            throw new Exchange.Refusal(404, "not a member of this meeting");
        }
        return member;
    }

    /**
     * A conference under the number asked for (a plan's, the user's own), else a new one. The host
     * who starts his number again while it runs leaves that meeting, which ends for the others.
     */
    private JSONObject create(Exchange x, JSONObject me, String conftype) throws Exchange.Refusal {
        JSONObject conf = new JSONObject(true);
        String asked = x.str("confid");
        // a new meeting number has nine digits
        String confid = asked == null || asked.matches("0?") ? String.valueOf(100000000L + store.nextId()) : asked;
        JSONObject key = new JSONObject();
        key.put("confid", confid);
        key.put("status", "A");
        for (JSONObject running : store.select("conferences", key)) {
            if (!me.getString("id").equals(running.getString("createuid"))) {
                throw new Exchange.Refusal(409, "the meeting number is in use");
            }
            for (JSONObject mine : store.select("confmembers", member(running, me.getString("id")))) {
                mine.put("state", "0");
            }
            end(running, me.getLongValue("id"));
        }
        conf.put("confid", confid);
        conf.put("seqid", "s" + store.nextId());
        conf.put("theme", x.str("theme") != null ? x.str("theme") : me.getString("username"));
        conf.put("password", x.str("password"));
        conf.put("conftype", x.str("conftype") != null ? x.str("conftype") : conftype);
        conf.put("createuid", me.getString("id"));
        conf.put("createuname", me.getString("username"));
        conf.put("createuavatar", me.getString("avatar"));
        conf.put("userid", me.getString("id"));
        conf.put("username", me.getString("username"));
        conf.put("usertel", me.getString("utel"));
        conf.put("accid", x.str("accid"));
        conf.put("starttime", Store.now());
        for (String flag : new String[]{"isrecord", "islisten", "iswaitroom", "ispaint", "ischat", "islock", "isdocshare"}) {
            conf.put(flag, "1".equals(x.str(flag)) ? "1" : "0");
        }
        conf.put("issharelock", "1");
        Store.copy(x.params, conf, "islive", "vlayout", "isoffmasvideo", "isoffmemvideo", "isonlycallout", "accname");
        JSONObject folder = store.find("folders", "folderid", "m" + confid);
        if (folder == null) {
            folder = CloudArea.newFolder(store, me.getString("id"), "m" + confid, conf.getString("theme"), "root" + me.getString("id"));
            folder.put("confid", confid);
        }
        conf.put("folderid", folder.getString("folderid"));
        store.insert("conferences", conf);
        JSONObject host = new JSONObject();
        host.put("userid", me.getString("id"));
        JSONObject hostMember = addMember(conf, host, "1", "1");
        conf.put("masterid", hostMember.getString("memid"));
        conf.put("masteruid", me.getString("id"));
        JSONArray members = new JSONArray();
        members.add(hostMember);
        for (Object item : x.array("memlist")) {
            JSONObject wanted = (JSONObject) item;
            if (!me.getString("id").equals(wanted.getString("userid"))) {
                // an invited member is in once he joins (state 3 until then); a three-way call's
                // are called in at once
                members.add(addMember(conf, wanted, "3", "3".equals(conftype) ? "1" : "3"));
            }
        }
        JSONObject answer = Exchange.ok();
        answer.put("memlist", members);
        answer.put("result", "0");
        answer.put("confid", confid);
        answer.put("folderid", conf.getString("folderid"));
        return answer;
    }

    /**
     * A member row: identity 1 host, 2 speaker, 3 member; state 1 in, 2 waiting, 3 invited and not
     * in, 0 gone; memtype 1 member, 2 live audience.
     */
    private JSONObject addMember(JSONObject conf, JSONObject wanted, String identity, String state) {
        JSONObject user = wanted.get("userid") == null ? null : store.user(wanted.getLongValue("userid"));
        if (user == null && wanted.getString("usertel") != null) {
            user = store.userByTel(wanted.getString("usertel"));
        }
        JSONObject member = new JSONObject(true);
        member.put("memid", String.valueOf(store.nextId()));
        member.put("mid", wanted.getString("mid"));
        member.put("confid", conf.getString("confid"));
        member.put("confseqid", conf.getString("seqid"));
        member.put("userid", user != null ? user.getString("id") : wanted.getString("userid"));
        member.put("username", user != null ? user.getString("username") : wanted.getString("username"));
        member.put("usertel", user != null ? user.getString("utel") : wanted.getString("usertel"));
        member.put("useravatar", user != null ? user.getString("avatar") : wanted.getString("useravatar"));
        member.put("identity", identity);
        member.put("state", state);
        member.put("memtype", "2".equals(wanted.getString("memtype")) ? "2" : "1");
        member.put("starttime", Store.now());
        member.put("islisten", "1".equals(conf.getString("islisten")) && !"1".equals(identity) ? "1" : "0");
        member.put("ispaint", conf.getString("ispaint"));
        member.put("ischat", conf.getString("ischat"));
        member.put("israisehand", "0");
        member.put("isoffvideodevice", "0");
        member.put("display", "1");
        store.insert("confmembers", member);
        return member;
    }

    private List<JSONObject> conferences(Exchange x, String which) throws Exchange.Refusal {
        x.user();
        JSONObject filter = x.filter();
        String userid = filter.getString("userid");
        filter.remove("userid");
        filter.remove("btime");
        filter.remove("etime");
        filter.remove("dataset");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject conf : store.select("conferences", filter)) {
            boolean ended = "D".equals(conf.getString("status"));
            if (ended != which.equals("ended")) {
                continue;
            }
            JSONObject mine = member(conf, userid);
            mine.put("confseqid", conf.getString("seqid"));
            if (userid == null || store.select("confmembers", mine).size() > 0) {
                JSONObject row = conf.clone();
                row.put("curnum", String.valueOf(memberIds(store, conf.getString("confid")).size()));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject member(JSONObject conf, String userid) {
        JSONObject key = new JSONObject();
        key.put("confid", conf.getString("confid"));
        key.put("userid", userid);
        return key;
    }

    private List<JSONObject> members(Exchange x, String flag) throws Exchange.Refusal {
        x.user();
        JSONObject filter = x.filter();
        Store.copy(x.params, filter, "confid", "memid", "memtype");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : store.select("confmembers", filter)) {
            if (!"0".equals(member.getString("state")) && (flag == null || "1".equals(member.getString(flag)))) {
                rows.add(member);
            }
        }
        return rows;
    }

    private List<JSONObject> waiting(Exchange x) throws Exchange.Refusal {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : members(x, null)) {
            if ("2".equals(member.getString("state"))) {
                rows.add(member);
            }
        }
        return rows;
    }

    /** Joins a conference: refused when it is locked or the password is wrong; waits when it has a waiting room. */
    private Object join(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        JSONObject conf = conference(x.need("confid"));
        String password = conf.getString("password");
        if (password != null && !password.isEmpty() && !password.equals(x.str("password"))) {
            throw new Exchange.Refusal(403001, "wrong meeting password");
        }
        if ("1".equals(conf.getString("islock"))) {
            throw new Exchange.Refusal(403002, "the meeting is locked");
        }
        JSONObject member = myMember(conf, me.getLongValue("id"));
        boolean waits = "1".equals(conf.getString("iswaitroom"));
        if (member == null) {
            JSONObject wanted = new JSONObject();
            wanted.put("userid", me.getString("id"));
            member = addMember(conf, wanted, "3", waits ? "2" : "1");
        }
        if (waits && "2".equals(member.getString("state"))) {
            tell(conf, "3338", member);
        } else {
            member.put("state", "1");
            tell(conf, "3318", member);
        }
        JSONObject answer = Exchange.ok();
        answer.put("iswaitroom", waits ? "1" : "0");
        answer.put("memtype", member.getString("memtype"));
        answer.put("memlist", java.util.Collections.singletonList(member));
        return answer;
    }

    private Object flip(Exchange x, String[] s) throws Exchange.Refusal {
        boolean onMember = s[1].equals("member");
        // A whiteboard (type "white") is shared, paged and ended like a document, in its own
        // fields and with its own messages: 3340, 3341, 3342 for 3327, 3328, 3329.
        boolean white = s[2].equals("isdocshare") && "white".equals(x.str("type"));
        if (white) {
            s = new String[]{s[0], s[1], "iswhiteshare", s[3], String.valueOf(Integer.parseInt(s[4]) + 13)};
        }
        String page = white ? "whitepageid" : "docpageid";
        JSONObject conf = onMember && (s[0].equals("memberraisehands") || s[0].equals("membernamemedifys")) ? hostedOrSelf(x) : hosted(x);
        JSONObject target = onMember ? member(x, conf) : conf;
        target.put(s[2], s[3] != null ? s[3] : x.str(s[2]));
        if (s[0].equals("confshares") || s[0].equals("confshareskips")) {
            if (white && "1".equals(x.str("iscreate"))) {
                // A new whiteboard page: a white picture in the meeting's folder, which the board lists.
                JSONObject folder = store.need("folders", "folderid", conf.getString("folderid"));
                x.params.put("pageid", CloudArea.newFile(store, x.user(), folder, "white" + store.nextId() + ".png", whitePage()).getString("fileid"));
            }
            conf.put(page, x.str("pageid"));
            conf.put("shareuid", String.valueOf(x.userId()));
        }
        if (s[0].equals("confcancelshares")) {
            conf.remove(page);
            conf.remove("shareuid");
        }
        if (!onMember && (s[2].equals("islisten") || s[2].equals("ispaint") || s[2].equals("ischat"))) {
            for (JSONObject member : store.select("confmembers", member(conf, null))) {
                if (!"1".equals(member.getString("identity"))) {
                    member.put(s[2], s[3]);
                }
            }
        }
        if (s[4] != null) {
            JSONObject body = target;
            if (!onMember) {
                body = new JSONObject(true);
                body.put("confid", conf.getString("confid"));
                body.put("pageid", conf.getString(page));
                body.put("userid", String.valueOf(x.userId()));
            }
            // The member moved to the live room alone is told (3352): his app leaves the meeting for it.
            tell(s[0].equals("memberchangetolives") ? java.util.Collections.singletonList(target.getLongValue("userid"))
                    : memberIds(store, conf.getString("confid")), conf, s[4], body);
        }
        return Exchange.ok();
    }

    /** A plain white page, 720 by 1280, as a PNG: what a new whiteboard page shows. */
    private static byte[] whitePage() {
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(720, 1280, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Arrays.fill(((java.awt.image.DataBufferInt) page.getRaster().getDataBuffer()).getData(), 0xFFFFFF);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(page, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** Makes a member the host (or the speaker); the one before becomes a member again. */
    private Object role(Exchange x, String idField, String uidField, String identity, String mtp) throws Exchange.Refusal {
        JSONObject conf = hosted(x);
        JSONObject member = member(x, conf);
        JSONObject before = store.find("confmembers", "memid", conf.getString(idField));
        if (before != null && before != member) {
            before.put("identity", "3");
        }
        member.put("identity", identity);
        conf.put(idField, member.getString("memid"));
        conf.put(uidField, member.getString("userid"));
        tell(conf, mtp, member);
        return Exchange.ok();
    }

    private Object lowerHands(Exchange x, boolean all) throws Exchange.Refusal {
        JSONObject conf = all ? hosted(x) : hostedOrSelf(x);
        JSONArray lowered = new JSONArray();
        for (JSONObject member : store.select("confmembers", member(conf, null))) {
            if ((all || member.getString("memid").equals(x.str("memid"))) && "1".equals(member.getString("israisehand"))) {
                member.put("israisehand", "0");
                JSONObject entry = new JSONObject();
                entry.put("memid", member.getString("memid"));
                lowered.add(entry);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("confid", conf.getString("confid"));
        body.put("memid", x.str("memid"));
        body.put("memtype", x.str("memtype"));
        body.put("memlist", lowered);
        tell(conf, "3346", body);
        return Exchange.ok();
    }

    /** A member leaves (himself, or sent out by the host) and his bridge call ends. */
    private Object leave(Exchange x, String mtp) throws Exchange.Refusal {
        JSONObject conf = hostedOrSelf(x);
        JSONObject member = member(x, conf);
        member.put("state", "0");
        member.put("endtime", Store.now());
        tell(conf, mtp, member);
        return Exchange.ok();
    }

    private Object release(Exchange x) throws Exchange.Refusal {
        end(hosted(x), x.userId());
        return Exchange.ok();
    }

    /**
     * Ends a conference: its members get 3310 (but the one who ends it, whom his answer tells) and
     * their calls end; it moves to the history.
     */
    private void end(JSONObject conf, long by) {
        List<Long> told = memberIds(store, conf.getString("confid"));
        told.remove(Long.valueOf(by));
        tell(told, conf, "3310", conf);
        for (JSONObject member : store.select("confmembers", member(conf, null))) {
            if (!"0".equals(member.getString("state"))) {
                member.put("state", "0");
                member.put("endtime", Store.now());
            }
        }
        conf.put("status", "D");
        conf.put("endtime", Store.now());
    }

    private void tell(JSONObject conf, String mtp, JSONObject body) {
        tell(memberIds(store, conf.getString("confid")), conf, mtp, body);
    }

    private void tell(List<Long> userIds, JSONObject conf, String mtp, JSONObject body) {
        for (long userId : userIds) {
            JSONObject msg = new JSONObject(true);
            msg.put("sid", "mtc" + store.nextId());
            msg.put("fid", "mtc");
            msg.put("mtp", mtp);
            msg.put("ttype", "3");
            msg.put("toid", conf.getString("confid"));
            msg.put("minfo", body);
            msg.put("createtime", Store.now());
            store.deliver(userId, msg);
        }
    }

    /**
     * Plans: create (with memlist), change ({id}), cancel (DELETE) and list (GET, by userid,
     * confid or confseqid). A plan has the conference's fields and its invited members.
     */
    private Object plan(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        String id = x.var("id");
        if (x.method.equals("GET") && id == null) {
            JSONObject filter = x.filter();
            String userid = filter.getString("userid");
            filter.remove("userid");
            List<JSONObject> plans = new ArrayList<>();
            for (JSONObject plan : store.select("plans", filter)) {
                // A cancelled plan is no longer listed.
                if ("A".equals(plan.getString("status")) && (userid == null || userid.equals(plan.getString("userid"))
                        || store.select("planmembers", member(plan, userid)).size() > 0)) {
                    plans.add(plan);
                }
            }
            return Exchange.data(plans);
        }
        if (id == null && x.str("seqid") != null) {
            return joinPlan(x, store.need("plans", "seqid", x.str("seqid")));
        }
        JSONObject plan = id == null ? null : store.need("plans", "confid", id);
        if (plan != null && !me.getString("id").equals(plan.getString("userid"))) {
            throw new Exchange.Refusal(403, "not your plan");
        }
        if (x.method.equals("DELETE")) {
            plan.put("status", "D");
            return Exchange.ok();
        }
        if (plan == null) {
            plan = new JSONObject(true);
            String planId = String.valueOf(store.nextId());
            plan.put("confid", planId);
            plan.put("seqid", planId);
            plan.put("confseqid", planId);
            plan.put("userid", me.getString("id"));
            plan.put("username", me.getString("username"));
            store.insert("plans", plan);
        }
        Store.copy(x.params, plan, "theme", "agenda", "starttime", "duration", "islive", "password", "notifyduration",
                "notifyway", "folderid", "accid", "accname", "conftype", "isrecord", "islisten", "iswaitroom", "isoffmasvideo",
                "isoffmemvideo", "vlayout", "isonlycallout");
        if (x.params.get("memlist") != null) {
            store.table("planmembers").removeAll(store.select("planmembers", member(plan, null)));
            for (Object item : x.array("memlist")) {
                JSONObject invited = ((JSONObject) item).clone();
                invited.put("confid", plan.getString("confid"));
                invited.put("confseqid", plan.getString("confid"));
                invited.put("memid", String.valueOf(store.nextId()));
                store.insert("planmembers", invited);
            }
        }
        JSONObject answer = Exchange.ok();
        answer.put("result", "0");
        answer.put("confid", plan.getString("confid"));
        answer.put("folderid", plan.getString("folderid"));
        return answer;
    }

    /** A user who scanned a plan's code joins its invited members (once). */
    private Object joinPlan(Exchange x, JSONObject plan) throws Exchange.Refusal {
        if (!"A".equals(plan.getString("status"))) {
            throw new Exchange.Refusal(404, "the plan was cancelled");
        }
        for (Object item : x.array("memlist")) {
            JSONObject invited = ((JSONObject) item).clone();
            invited.put("confid", plan.getString("confid"));
            if (store.select("planmembers", member(plan, invited.getString("userid"))).isEmpty()) {
                invited.put("confseqid", plan.getString("confid"));
                invited.put("memid", String.valueOf(store.nextId()));
                store.insert("planmembers", invited);
            }
        }
        JSONObject answer = Exchange.ok();
        answer.put("result", "0");
        answer.put("confid", plan.getString("confid"));
        answer.put("folderid", plan.getString("folderid"));
        return answer;
    }

    /** Starts a planned meeting: a conference with the plan's theme, password, switches and invited members. */
    private Object launch(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        JSONObject plan = store.need("plans", "confid", x.var("id"));
        if (!"A".equals(plan.getString("status"))) {
            throw new Exchange.Refusal(404, "the plan was cancelled");
        }
        x.params.put("confid", plan.getString("confid"));
        x.params.put("theme", plan.getString("theme"));
        x.params.put("password", plan.getString("password"));
        x.params.put("memlist", new JSONArray(new ArrayList<Object>(store.select("planmembers", member(plan, null)))));
        for (String field : new String[]{"conftype", "isrecord", "islisten", "iswaitroom", "islive", "isoffmasvideo",
                "isoffmemvideo", "vlayout", "isonlycallout", "accid", "accname"}) {
            x.params.putIfAbsent(field, plan.getString(field));
        }
        JSONObject answer = create(x, me, "2");
        plan.put("linkid", answer.getString("confid"));
        return answer;
    }
}
