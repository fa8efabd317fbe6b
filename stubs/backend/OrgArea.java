/*
 * Serves the enterprise routes over the shared Store: each read answers only rows whose orgtopid
 * is an enterprise where the caller has an active ("A") member row (tops), and each change first
 * passes administered, which accepts the admin of that organization or of its enterprise. A change
 * stamps a new version from store.nextVersion on the rows it touches, then changed re-versions
 * every organization of the enterprise and sends 8051 once to each active member. A member who is
 * not an admin adding users sends 8052 requests to the enterprise's admin instead. acceptInvite
 * builds an OrgArea on the bare store through the private constructor, which registers no routes
 * and adds no industries, so that addMember can run outside a request.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Enterprises of the backend replacement (/grp/v1/orgs, orgmembers, orgmemberinfos,
 * orgenterprises, orgmemberexternals, orgclasses, the certification uploads and the external
 * contacts' avatars). An enterprise is a top organization with departments below it; its members
 * see its departments, members and external contacts. Only the enterprise's admin changes it (a
 * member's adding users invites them: a request to the admin, 8052). Each
 * change gets a new version ("orgver", "orgmver", "orgmexver") that the client syncs by, and the
 * members are told (8051) to sync.
 */
final class OrgArea {
    private static final java.util.Map<String, String> CERT_TYPES = new java.util.HashMap<>();
    static {
        CERT_TYPES.put("1", "id");
        CERT_TYPES.put("2", "bl");
        CERT_TYPES.put("3", "ca");
    }
    private final Store store;

    /** The industries (orgclasses) an enterprise is created in. */
    private static final String[] INDUSTRIES = {"互联网/IT", "金融", "教育", "医疗", "制造业", "政府/事业单位"};

    OrgArea(BackendServer server) {
        store = server.store;
        for (String name : INDUSTRIES) {
            store.insert("orgclasses", key("name", name));
        }
        server.route("GET", "/grp/v1/orgs", x -> Exchange.data(visible(x, "orgs", "orgtopid")));
        server.route("GET", "/grp/v1/orgs/{id}", x -> Exchange.one(org(x, x.var("id"))));
        server.route("POST", "/grp/v1/orgs", this::createOrg);
        server.route("*", "/grp/v1/orgs/creategroup/{id}", this::createGroup);
        server.route("*", "/grp/v1/orgs/{id}", this::updateOrg);
        server.route("GET", "/grp/v1/orgmembers", x -> Exchange.data(visible(x, "orgmembers", "orgtopid")));
        server.route("*", "/grp/v1/orgmembers", this::members);
        server.route("*", "/grp/v1/orgmembers/{id}", this::members);
        server.route("GET", "/grp/v1/orgmemberinfos", x -> Exchange.data(visible(x, "orgmemberinfos", "orgtopid")));
        server.route("GET", "/grp/v1/orgmemberinfos/{id}", x -> Exchange.one(info(x, x.var("id"))));
        server.route("*", "/grp/v1/orgmemberinfos", this::memberInfos);
        server.route("*", "/grp/v1/orgmemberinfos/{id}", this::memberInfos);
        server.route("GET", "/grp/v1/orgenterprises/{orgid}", x -> Exchange.one(enterprise(x, x.var("orgid"), false)));
        server.route("*", "/grp/v1/orgenterprises/{orgid}", this::updateEnterprise);
        server.route("*", "/grp/v1/orgenterprises", this::updateEnterprise);
        server.route("GET", "/grp/v1/orgmemberexternals", x -> Exchange.data(visible(x, "externals", "orgtopid")));
        server.route("GET", "/grp/v1/orgmemberexternals/{id}", x -> Exchange.one(external(x, x.var("id"))));
        server.route("*", "/grp/v1/orgmemberexternals", this::externals);
        server.route("*", "/grp/v1/orgmemberexternals/{id}", this::externals);
        server.route("*", "/grp/v1/orgclasses", x -> Exchange.data(store.select("orgclasses", x.filter())));
        server.route("POST", "/stg/v1/externalavatars/{id}", x -> {
            external(x, x.var("id"));
            store.blobs.put("external/" + x.var("id"), x.uploads.get(0).bytes);
            return Exchange.ok();
        });
        server.route("GET", "/stg/v1/externalavatars/{id}", x -> UserArea.blob(store, "external/" + x.var("id")));
        server.route("*", "/zuul/stg/v1/enterpriseconfirm/{orgid}", this::certificate);
    }

    /** The ids of the enterprises (top organizations) the user belongs to. */
    private List<Long> tops(long userId) {
        List<Long> tops = new ArrayList<>();
        for (JSONObject member : store.table("orgmembers")) {
            if (member.getLongValue("userid") == userId && "A".equals(member.getString("status"))
                    && !tops.contains(member.getLongValue("orgtopid"))) {
                tops.add(member.getLongValue("orgtopid"));
            }
        }
        return tops;
    }

    private List<JSONObject> visible(Exchange x, String table, String topField) throws Exchange.Refusal {
        List<Long> tops = tops(x.userId());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.select(table, x.filter())) {
            if (tops.contains(row.getLongValue(topField))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject org(Exchange x, String id) throws Exchange.Refusal {
        JSONObject org = store.need("orgs", "id", id);
        if (!tops(x.userId()).contains(org.getLongValue("orgtopid"))) {
            throw new Exchange.Refusal(403, "not your enterprise");
        }
        return org;
    }

    /** The organization, which the user must be the admin of (the enterprise's admin may change all of it). */
    private JSONObject administered(Exchange x, String id) throws Exchange.Refusal {
        JSONObject org = org(x, id);
        JSONObject top = store.find("orgs", "id", org.getLongValue("orgtopid"));
        if (top.getLongValue("orgadmin") != x.userId() && org.getLongValue("orgadmin") != x.userId()) {
            throw new Exchange.Refusal(403, "only the admin may do this");
        }
        return org;
    }

    private Object createOrg(Exchange x) throws Exchange.Refusal {
        JSONObject me = x.user();
        JSONObject org = new JSONObject(true);
        Store.copy(x.params, org, "orgname", "orgshortname", "orgavatar", "code", "orgtype");
        x.need("orgname");
        long parent = x.params.getLongValue("orgparent");
        if (parent > 0) {
            JSONObject above = administered(x, String.valueOf(parent));
            org.put("orgparent", parent);
            org.put("orgtopid", above.getLongValue("orgtopid"));
            org.put("orgadmin", x.params.get("orgadmin") != null ? x.params.getLongValue("orgadmin") : me.getLongValue("id"));
            // the ids above it, from the enterprise down: the client counts them as its level (the enterprise is 0)
            String levels = above.getString("orglevels");
            org.put("orglevels", (levels == null || levels.isEmpty() ? "" : levels + ",") + above.getLongValue("id"));
            if (org.getString("orgtype") == null) {
                org.put("orgtype", "D");
            }
            org.put("orgeid", above.getLongValue("orgeid"));
        } else {
            org.put("orgparent", 0);
            org.put("orgadmin", me.getLongValue("id"));
            org.put("isauth", "0");
            org.put("orglevels", "");
        }
        org.put("orgver", store.nextVersion());
        store.insert("orgs", org);
        if (parent <= 0) {
            org.put("orgtopid", org.getLongValue("id"));
            org.put("orgeid", org.getLongValue("id"));
            JSONObject enterprise = x.params.getJSONObject("orgenterprise") == null ? new JSONObject(true)
                    : x.params.getJSONObject("orgenterprise").clone();
            enterprise.remove("id");
            enterprise.put("orgid", org.getLongValue("id"));
            enterprise.put("owner", me.getString("id"));
            store.insert("orgenterprises", enterprise);
            addMember(org, me.getLongValue("id"), null);
        }
        for (Object item : x.array("members")) {
            addMember(org, ((JSONObject) item).getLongValue("userid"), ((JSONObject) item).getString("jobs"));
        }
        changed(org.getLongValue("orgtopid"));
        return Exchange.one(org);
    }

    private Object updateOrg(Exchange x) throws Exchange.Refusal {
        JSONObject org = administered(x, x.var("id"));
        Store.copy(x.params, org, "orgname", "orgshortname", "orgavatar", "orgadmin", "status", "code");
        if (x.method.equals("DELETE")) {
            org.put("status", "D");
        }
        org.put("orgver", store.nextVersion());
        changed(org.getLongValue("orgtopid"));
        return Exchange.one(org);
    }

    /** A chat group of the organization's members, made once. */
    private Object createGroup(Exchange x) throws Exchange.Refusal {
        JSONObject org = administered(x, x.var("id").isEmpty() ? x.need("orgid") : x.var("id"));
        if (org.getLongValue("groupid") == 0) {
            JSONObject group = GroupArea.newGroup(store, org.getString("orgname"), x.userId());
            org.put("groupid", group.getLongValue("id"));
            for (JSONObject member : store.select("orgmembers", key("orgid", org.getLongValue("id")))) {
                if ("A".equals(member.getString("status"))) {
                    GroupArea.addMember(store, group.getLongValue("id"), member.getLongValue("userid"), x.userId());
                }
            }
            org.put("orgver", store.nextVersion());
        }
        JSONObject answer = Exchange.ok();
        answer.put("groupid", org.getLongValue("groupid"));
        return answer;
    }

    /**
     * Tells the enterprise's members (8051 with its orgtopid) that it changed, so that they fetch it
     * again: the client drops its copy of the enterprise's organizations and fetches those newer
     * than its version, so each of them gets a new one.
     */
    private void changed(long top) {
        for (JSONObject org : store.select("orgs", key("orgtopid", top))) {
            org.put("orgver", store.nextVersion());
        }
        JSONObject notice = new JSONObject(true);
        notice.put("orgtopid", String.valueOf(top));
        List<Long> told = new ArrayList<>();
        for (JSONObject member : store.select("orgmembers", key("orgtopid", top))) {
            if ("A".equals(member.getString("status")) && !told.contains(member.getLongValue("userid"))) {
                told.add(member.getLongValue("userid"));
                store.notify(member.getLongValue("userid"), "8051", notice);
            }
        }
    }

    private static JSONObject key(String field, Object value) {
        JSONObject key = new JSONObject();
        key.put(field, value);
        return key;
    }

    /** Adds a user to an organization: a member row, and the contact card he has in its enterprise. */
    private JSONObject addMember(JSONObject org, long userId, String jobs) throws Exchange.Refusal {
        JSONObject user = store.user(userId);
        if (user == null) {
            throw new Exchange.Refusal(404, "no such user");
        }
        long top = org.getLongValue("orgtopid");
        JSONObject info = null;
        for (JSONObject row : store.select("orgmemberinfos", key("orgtopid", String.valueOf(top)))) {
            if (String.valueOf(userId).equals(row.getString("userid"))) {
                info = row;
            }
        }
        if (info == null) {
            info = new JSONObject(true);
            info.put("userid", String.valueOf(userId));
            info.put("orgtopid", String.valueOf(top));
            info.put("utel", user.getString("utel"));
            info.put("musername", user.getString("username"));
            info.put("avatar", user.getString("avatar"));
            store.insert("orgmemberinfos", info);
        }
        JSONObject member = new JSONObject(true);
        member.put("orgid", org.getLongValue("id"));
        member.put("orgtopid", top);
        member.put("orgname", org.getString("orgname"));
        member.put("orgminfoid", info.getLongValue("id"));
        member.put("userid", userId);
        member.put("jobs", jobs);
        member.put("username", user.getString("username"));
        member.put("musername", info.getString("musername"));
        member.put("utel", user.getString("utel"));
        member.put("avatar", user.getString("avatar"));
        member.put("orgmver", store.nextVersion());
        store.insert("orgmembers", member);
        org.put("memberCount", store.select("orgmembers", key("orgid", org.getLongValue("id"))).size());
        return member;
    }

    /** The user an added member names: by id, or by the contact card's id or phone. */
    private long userOf(JSONObject item) throws Exchange.Refusal {
        JSONObject card = item.getJSONObject("orgmemberinfo") == null ? new JSONObject() : item.getJSONObject("orgmemberinfo");
        long userId = item.getLongValue("userid") > 0 ? item.getLongValue("userid") : card.getLongValue("userid");
        if (userId <= 0 && card.getString("utel") != null) {
            JSONObject user = store.userByTel(card.getString("utel"));
            userId = user == null ? 0 : user.getLongValue("id");
        }
        return userId;
    }

    /**
     * A member who is not the admin invites users: each becomes a request to the enterprise's admin
     * (8052, "organization invitation") that names the invited user and, in its text, the inviting
     * member's card; the admin's accepting adds the user.
     */
    private Object invite(Exchange x, JSONObject org, JSONObject top, JSONArray added) throws Exchange.Refusal {
        JSONObject inviter = null;
        for (JSONObject card : store.select("orgmemberinfos", key("orgtopid", top.getLongValue("id")))) {
            if (String.valueOf(x.userId()).equals(card.getString("userid"))) {
                inviter = card;
            }
        }
        JSONObject from = new JSONObject(true);
        from.put("orgmemberinfo", inviter);
        String text = Exchange.one(from).toJSONString();
        for (Object item : added) {
            JSONObject user = store.user(userOf((JSONObject) item));
            if (user == null) {
                throw new Exchange.Refusal(404, "no such user");
            }
            JSONObject request = new JSONObject(true);
            request.put("actiontype", "addorg");
            request.put("userid", user.getLongValue("id"));
            request.put("touserid", top.getLongValue("orgadmin"));
            request.put("orgid", org.getLongValue("id"));
            request.put("reqtext", text);
            store.insert("actionrequests", request);
            JSONObject notice = FriendArea.notice(request, user);
            notice.put("orgid", org.getLongValue("id"));
            notice.put("orgtopid", String.valueOf(top.getLongValue("id")));
            store.notify(top.getLongValue("orgadmin"), "8052", notice);
        }
        return Exchange.ok();
    }

    /** An accepted request to join an organization (or an invitation to it) adds the user it names. */
    static void acceptInvite(Store store, JSONObject request, long accepter) throws Exchange.Refusal {
        JSONObject org = store.need("orgs", "id", request.get("orgid"));
        new OrgArea(store).addMember(org, request.getLongValue("userid"), null);
    }

    private OrgArea(Store store) {
        this.store = store;
    }

    /** Adds users (POST with orgid and data), or changes member rows: jobs, department (orgid) or status. */
    private Object members(Exchange x) throws Exchange.Refusal {
        List<JSONObject> changed = new ArrayList<>();
        if (x.method.equals("POST") && x.var("id") == null) {
            // the client's form: each added member names its organization, jobs and contact card
            JSONArray added = x.array("data");
            String orgId = x.str("orgid") == null && !added.isEmpty() ? added.getJSONObject(0).getString("orgid") : x.need("orgid");
            JSONObject org = org(x, orgId);
            JSONObject top = store.find("orgs", "id", org.getLongValue("orgtopid"));
            if (top.getLongValue("orgadmin") != x.userId() && org.getLongValue("orgadmin") != x.userId()) {
                return invite(x, org, top, added);
            }
            for (Object item : added) {
                String jobs = ((JSONObject) item).getString("jobs");
                changed.add(addMember(org, userOf((JSONObject) item), jobs != null ? jobs : x.str("jobs")));
            }
            changed(org.getLongValue("orgtopid"));
            return Exchange.data(changed);
        }
        List<Object> items = new ArrayList<>(x.array("data"));
        if (items.isEmpty()) {
            JSONObject one = x.params.clone();
            one.put("id", x.var("id") != null ? x.var("id") : x.str("id"));
            items.add(one);
        }
        for (Object item : items) {
            JSONObject body = (JSONObject) item;
            JSONObject member = store.need("orgmembers", "id", body.get("id"));
            administered(x, member.getString("orgid"));
            if (body.get("orgid") != null || x.params.get("orgid") != null) {
                JSONObject to = administered(x, body.get("orgid") != null ? body.getString("orgid") : x.str("orgid"));
                member.put("orgid", to.getLongValue("id"));
                member.put("orgname", to.getString("orgname"));
            }
            Store.copy(x.params, member, "jobs", "status");
            Store.copy(body, member, "jobs", "status");
            if (x.method.equals("DELETE")) {
                member.put("status", "D");
            }
            member.put("orgmver", store.nextVersion());
            changed.add(member);
            changed(member.getLongValue("orgtopid"));
        }
        return Exchange.data(changed);
    }

    private JSONObject info(Exchange x, String id) throws Exchange.Refusal {
        JSONObject info = store.need("orgmemberinfos", "id", id);
        if (!tops(x.userId()).contains(info.getLongValue("orgtopid"))) {
            throw new Exchange.Refusal(403, "not your enterprise");
        }
        return info;
    }

    /** Changes a contact card (its owner or the admin), or (DELETE) takes its user out of the enterprise. */
    private Object memberInfos(Exchange x) throws Exchange.Refusal {
        if (x.method.equals("DELETE")) {
            List<Object> ids = new ArrayList<>();
            for (Object item : x.array("data")) {
                ids.add(((JSONObject) item).getString("id"));
            }
            if (ids.isEmpty()) {
                ids.add(x.var("id") != null ? x.var("id") : x.need("id"));
            }
            for (Object id : ids) {
                JSONObject info = info(x, id.toString());
                administered(x, info.getString("orgtopid"));
                for (JSONObject member : store.select("orgmembers", key("orgminfoid", info.getLongValue("id")))) {
                    member.put("status", "D");
                    member.put("orgmver", store.nextVersion());
                }
                changed(info.getLongValue("orgtopid"));
            }
            return Exchange.ok();
        }
        JSONObject info = info(x, x.var("id") != null ? x.var("id") : x.need("id"));
        if (!String.valueOf(x.userId()).equals(info.getString("userid"))) {
            administered(x, info.getString("orgtopid"));
        }
        Store.copy(x.params, info, "utel", "musername", "mcadd", "madd", "memail", "mtellist", "mqq", "mweix", "mrem");
        for (JSONObject member : store.select("orgmembers", key("orgminfoid", info.getLongValue("id")))) {
            member.put("musername", info.getString("musername"));
            member.put("orgmver", store.nextVersion());
        }
        changed(info.getLongValue("orgtopid"));
        return Exchange.one(info);
    }

    private JSONObject enterprise(Exchange x, String orgId, boolean admin) throws Exchange.Refusal {
        JSONObject org = admin ? administered(x, orgId) : org(x, orgId);
        return store.need("orgenterprises", "orgid", org.getLongValue("orgtopid"));
    }

    private Object updateEnterprise(Exchange x) throws Exchange.Refusal {
        String orgId = x.var("orgid") == null || x.var("orgid").isEmpty() ? x.need("orgid") : x.var("orgid");
        JSONObject enterprise = enterprise(x, orgId, true);
        x.params.remove("id");
        x.params.remove("orgid");
        enterprise.putAll(x.params);
        return Exchange.one(enterprise);
    }

    private JSONObject external(Exchange x, String id) throws Exchange.Refusal {
        JSONObject external = store.need("externals", "id", id);
        if (!tops(x.userId()).contains(external.getLongValue("orgtopid"))) {
            throw new Exchange.Refusal(403, "not your enterprise");
        }
        return external;
    }

    /** External contacts of an enterprise: POST adds the listed ones, otherwise the given ones change. */
    private Object externals(Exchange x) throws Exchange.Refusal {
        List<Object> items = new ArrayList<>(x.array("data"));
        if (items.isEmpty()) {
            JSONObject one = x.params.clone();
            if (x.var("id") != null) {
                one.put("id", x.var("id"));
            }
            items.add(one);
        }
        List<JSONObject> changed = new ArrayList<>();
        for (Object item : items) {
            JSONObject body = (JSONObject) item;
            JSONObject row;
            if (body.get("id") == null || body.getString("id").isEmpty()) {
                long top = body.getLongValue("orgtopid");
                if (!tops(x.userId()).contains(top)) {
                    throw new Exchange.Refusal(403, "not your enterprise");
                }
                row = new JSONObject(true);
                row.put("orgtopid", top);
                row.put("userid", String.valueOf(x.userId()));
                row.put("ctime", Store.now());
                store.insert("externals", row);
            } else {
                row = external(x, body.getString("id"));
            }
            for (String field : body.keySet()) {
                if (!field.equals("id") && !field.equals("orgtopid") && !field.equals("data")) {
                    row.put(field, body.get(field));
                }
            }
            row.put("utime", Store.now());
            row.put("orgmexver", String.valueOf(store.nextVersion()));
            changed.add(row);
            changed(row.getLongValue("orgtopid"));
        }
        return Exchange.data(changed);
    }

    /**
     * A certificate's image (type 1 the real name "id", 2 the licence "bl", 3 the role "ca"): kept,
     * and marked as handed in; a GET of the same path with its type answers the image.
     */
    private Object certificate(Exchange x) throws Exchange.Refusal {
        String orgId = x.var("orgid").isEmpty() ? x.need("orgid") : x.var("orgid");
        String type = x.str("type") == null ? "bl" : CERT_TYPES.getOrDefault(x.str("type"), x.str("type"));
        if (x.method.equals("GET")) {
            JSONObject org = store.need("orgs", "id", orgId);
            return UserArea.blob(store, "avatar/" + store.need("orgenterprises", "orgid", org.getLongValue("orgtopid")).getString(type + "imagekey"));
        }
        JSONObject enterprise = enterprise(x, orgId, true);
        if (x.uploads.isEmpty()) {
            throw new Exchange.Refusal(400, "no file");
        }
        String key = "cert" + store.nextId();
        store.blobs.put("avatar/" + key, x.uploads.get(0).bytes);
        enterprise.put(type + "imagekey", key);
        enterprise.put(type + "iscommit", "1");
        enterprise.put(type + "commitedate", Store.now());
        enterprise.put(type + "userid", String.valueOf(x.userId()));
        JSONObject answer = Exchange.ok();
        answer.put("image", key);
        return answer;
    }
}
