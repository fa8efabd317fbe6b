package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud disk of the backend replacement (/stg/v1 and /zuul/stg/v1): folders and files with
 * their bytes, upload (whole, or in ranges that resume from what the server holds), download
 * (with Range), rename, move, recycle bins, stars, shares, offline marks, recent files, comments and
 * replies, search, chat files and whiteboard strokes. Each user has a root folder, with the folders
 * of what is shared with him, of his meetings and of his enterprises; a user sees his own items,
 * those shared with him and those of his meetings and enterprises. The verbs follow HttpManager's shortcuts: what the client's
 * "add" calls send (GET or PUT) adds, what its "remove" calls send (POST or DELETE) removes; see
 * recycles() for the bin.
 */
final class CloudArea {
    private final Store store;
    /** Ranges received so far of files being uploaded in parts, by user and MD5. */
    private final java.util.Map<String, ByteArrayOutputStream> partial = new java.util.HashMap<>();

    CloudArea(BackendServer server) {
        store = server.store;
        server.route("*", "/stg/v1/folders/{id}", this::folder);
        server.route("*", "/zuul/stg/v1/folders/{id}", x -> move(x, folder(x, x.var("id")), x.need("newparentid")));
        server.route("*", "/zuul/stg/v1/files/{id}", x -> move(x, file(x, x.var("id")), x.need("dstfolderid")));
        server.route("*", "/zuul/stg/v1/filesname/{id}", x -> {
            JSONObject file = file(x, x.var("id"));
            file.put("filename", x.need("newname"));
            file.put("modifytime", Store.seconds());
            return Exchange.ok();
        });
        server.route("*", "/stg/v1/files/{id}", x -> "list".equals(x.str("field")) ? open(x, file(x, x.var("id"))) : info(x, file(x, x.var("id"))));
        server.route("*", "/stg/v1/imfiles/{id}", x -> {
            if (!x.uploads.isEmpty()) {
                return Exchange.data(chatUploads(x));
            }
            JSONObject file = store.need("files", "fileid", x.var("id"));
            return "list".equals(x.str("field")) ? open(x, file) : info(x, file);
        });
        server.route("*", "/stg/v1/imfile/{id}", x -> {
            JSONObject answer = chatUploads(x).get(0);
            answer.put("result", 0);
            return answer;
        });
        server.route("*", "/stg/v1/recycles", this::recycles);
        server.route("*", "/stg/v1/departmentrecycle/{id}", this::recycles);
        server.route("*", "/zuul/stg/v1/favourites/{id}", this::favourite);
        server.route("*", "/stg/v1/batchmark", x -> {
            for (Object item : x.array("marklist")) {
                JSONObject target = item(x, ((JSONObject) item).getString("targetId"));
                target.put("mark", adds(x) ? 1 : 0);
            }
            return Exchange.ok();
        });
        server.route("*", "/stg/v1/shares/{id}", this::share);
        server.route("*", "/stg/v1/batchshare", x -> {
            for (Object item : x.array("sharelist")) {
                item(x, ((JSONObject) item).getString("targetId")).put("share", new JSONArray());
            }
            return Exchange.ok();
        });
        server.route("*", "/stg/v1/share4me", x -> {
            String me = String.valueOf(x.userId());
            return listing(x, null, x.page(rows(x, "folders", r -> sharedWith(r, me))), x.page(rows(x, "files", r -> sharedWith(r, me))));
        });
        server.route("*", "/stg/v1/offlinefiles/{id}", x -> flag(x, "offline"));
        server.route("*", "/stg/v1/batchoffline", x -> {
            for (Object id : x.array("filelist")) {
                file(x, id.toString()).put("offline", 0);
            }
            return Exchange.ok();
        });
        server.route("*", "/stg/v1/recentfile/{id}", x -> flag(x, "recent"));
        server.route("*", "/stg/v1/comments/{id}", x -> talk(x, "comments", "commentlist"));
        server.route("*", "/stg/v1/replys/{id}", x -> talk(x, "replys", "replylist"));
        server.route("*", "/stg/v1/find/{type}", this::find);
        server.route("*", "/stg/v1/userspaces/{id}", x -> {
            long used = 0;
            String me = String.valueOf(x.userId());
            for (JSONObject file : rows(x, "files", r -> r.getString("owner").equals(me))) {
                used += file.getLongValue("filesize");
            }
            JSONObject answer = Exchange.ok();
            answer.put("usedspace", used);
            answer.put("totalspace", 10L << 30);
            return answer;
        });
        server.route("*", "/stg/v1/fileupload/{id}", x -> {
            if (x.uploads.isEmpty()) {
                throw new Exchange.Refusal(400, "no file");
            }
            JSONObject file = addFile(x, x.str("folderid"), x.uploads.get(0).filename, x.uploads.get(0).bytes);
            Store.copy(x.params, file, "description");
            return info(x, file);
        });
        server.route("GET", "/zuul/stg/v1/bigfileupload/{md5}", x -> {
            ByteArrayOutputStream held = partial.get(x.userId() + "/" + x.var("md5"));
            JSONObject answer = Exchange.ok();
            answer.put("size", held == null ? 0 : held.size());
            return answer;
        });
        server.route("POST", "/zuul/stg/v1/bigfileupload/{id}", this::uploadRange);
        server.route("GET", "/stg/v1/filedownload/{id}", this::download);
        server.route("*", "/stg/v1/filesave", x -> {
            for (Object id : x.array("fileids")) {
                JSONObject source = store.need("files", "fileid", id);
                addFile(x, x.str("folderid"), source.getString("filename"), store.blobs.get("file/" + id));
            }
            return Exchange.ok();
        });
        server.route("*", "/stg/v1/filesaveas", x -> {
            JSONObject source = store.need("files", "fileid", x.need("fileid"));
            String name = x.str("filename") != null ? x.str("filename") : source.getString("filename");
            return info(x, addFile(x, x.str("folderid"), name, store.blobs.get("file/" + source.getString("fileid"))));
        });
        server.route("*", "/stg/v1/imfiletransfers", x -> {
            List<JSONObject> sent = new ArrayList<>();
            for (Object id : x.array("fileids")) {
                JSONObject source = file(x, id.toString());
                JSONObject copy = chatFile(x, x.str("group"), source.getString("filename"), store.blobs.get("file/" + id));
                copy.put("result", 0);
                copy.put("srcfileid", id.toString());
                sent.add(copy);
            }
            return Exchange.data(sent);
        });
        server.route("*", "/stg/v1/svgs", this::strokes);
        server.route("*", "/stg/v1/conffolders", x -> {
            // type 0: the meetings' folders the user hosted, 1: those of the meetings he joined
            String me = String.valueOf(x.userId());
            String type = x.str("type");
            return listing(x, null, rows(x, "folders", r -> meetingFolder(r)
                    && (type == null || "0".equals(type) == me.equals(r.getString("owner")))), new ArrayList<>());
        });
        server.route("*", "/stg/v1/conffiletransfers", x -> {
            for (Object id : x.array("fileids")) {
                JSONObject source = file(x, id.toString());
                addFile(x, x.need("folderId"), source.getString("filename"), store.blobs.get("file/" + id));
            }
            return Exchange.ok();
        });
        server.route("*", "/stg/v1/departmentfolderfind/{id}", this::department);
        server.route("*", "/stg/v1/serverwhiteboards/{id}", this::boards);
    }

    interface Test {
        boolean test(JSONObject row);
    }

    private static boolean sharedWith(JSONObject row, String userId) {
        JSONArray share = row.getJSONArray("share");
        if (share != null) {
            for (Object entry : share) {
                if (userId.equals(((JSONObject) entry).getString("userid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rows of table the user may see (his own, or shared with him) that pass the test. */
    private List<JSONObject> rows(Exchange x, String table, Test test) throws Exchange.Refusal {
        String me = String.valueOf(x.userId());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table(table)) {
            if (canSee(row, me) && test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private boolean adds(Exchange x) {
        return x.method.equals("GET") || x.method.equals("PUT");
    }

    /** The user's root folder (made on first use); "" names it. */
    private JSONObject root(Exchange x) throws Exchange.Refusal {
        String me = String.valueOf(x.userId());
        JSONObject root = store.find("folders", "folderid", "root" + me);
        if (root == null) {
            root = newFolder(store, me, "root" + me, "", "");
            root.put("system", 1);
            // The disk's home opens these by their system: what others share with him (3), his
            // meetings' folders (4) and his enterprises' folders (5).
            newFolder(store, me, "share" + me, "共享文件夹", root.getString("folderid")).put("system", 3);
            newFolder(store, me, "meet" + me, "会议文件", root.getString("folderid")).put("system", 4);
            newFolder(store, me, "org" + me, "企业文件夹", root.getString("folderid")).put("system", 5);
        }
        return root;
    }

    /** Whether the folder is a meeting's own (listed in the meetings' folder, not in its host's). */
    private boolean meetingFolder(JSONObject folder) {
        return store.find("conferences", "folderid", folder.getString("folderid")) != null;
    }

    /**
     * The folder of an enterprise (system 7) or of one of its departments (6, in the enterprise's
     * folder), with its recycle bin (8), made on first use; the enterprise's members see it and
     * what it holds.
     */
    private JSONObject orgFolder(JSONObject org) {
        String top = org.getString("orgtopid");
        boolean enterprise = top.equals(org.getString("id"));
        String id = (enterprise ? "ent" : "dep") + org.getString("id");
        JSONObject folder = store.find("folders", "folderid", id);
        if (folder == null) {
            folder = newFolder(store, org.getString("orgadmin"), id, org.getString("orgname"), enterprise ? "" : "ent" + top);
            folder.put("enterpriseid", top);
            folder.put("system", enterprise ? 7 : 6);
            newFolder(store, org.getString("orgadmin"), "bin" + id, "部门回收站", id).put("system", 8);
        }
        return folder;
    }

    /**
     * The recycled rows of a bin: a department's or enterprise's (8, in that folder: what was
     * deleted in it and not in a department under it), or with null the user's own bin (the rest).
     */
    private Test inBin(String orgFolderId) {
        return row -> {
            String org = null;
            for (JSONObject at : upward(store.find("folders", "folderid", row.getString("parentfolderid")))) {
                if (at.getIntValue("system") == 6 || at.getIntValue("system") == 7) {
                    org = at.getString("folderid");
                    break;
                }
            }
            return row.getIntValue("recycle") == 1 && java.util.Objects.equals(org, orgFolderId);
        };
    }

    /** The row and the folders it is in, from it up to the root (none for a null row). */
    private List<JSONObject> upward(JSONObject row) {
        List<JSONObject> chain = new ArrayList<>();
        for (JSONObject at = row; at != null; at = store.find("folders", "folderid", at.getString("parentfolderid"))) {
            chain.add(at);
        }
        return chain;
    }

    static JSONObject newFolder(Store store, String owner, String id, String name, String parentId) {
        JSONObject folder = new JSONObject(true);
        folder.put("id", id);
        folder.put("folderid", id);
        folder.put("foldername", name);
        folder.put("parentfolderid", parentId);
        folder.put("owner", owner);
        folder.put("creater", owner);
        folder.put("createtime", Store.seconds());
        folder.put("modifytime", Store.seconds());
        folder.put("recycle", 0);
        folder.put("mark", 0);
        folder.put("share", new JSONArray());
        return store.insert("folders", folder);
    }

    /**
     * Whether a user sees a folder or file: his own, shared with him, or in a folder that is his
     * or shared with him, a meeting's folder (and what it holds) when he is in that meeting, a
     * department's folder when he is in that enterprise.
     */
    private boolean canSee(JSONObject row, String userId) {
        for (JSONObject at : upward(row)) {
            if (userId.equals(at.getString("owner")) || sharedWith(at, userId)) {
                return true;
            }
            JSONObject key = new JSONObject();
            key.put("userid", userId);
            if (at.getString("confid") != null) {
                key.put("confid", at.getString("confid"));
                return !store.select("confmembers", key).isEmpty();
            }
            if (at.getString("enterpriseid") != null) {
                key.put("orgtopid", at.getString("enterpriseid"));
                key.put("status", "A");
                return !store.select("orgmembers", key).isEmpty();
            }
        }
        return false;
    }

    private JSONObject folder(Exchange x, String id) throws Exchange.Refusal {
        if (id == null || id.isEmpty()) {
            return root(x);
        }
        JSONObject folder = store.need("folders", "folderid", id);
        if (!canSee(folder, String.valueOf(x.userId()))) {
            throw new Exchange.Refusal(403, "not your folder");
        }
        return folder;
    }

    private JSONObject file(Exchange x, String id) throws Exchange.Refusal {
        JSONObject file = store.need("files", "fileid", id);
        if (!canSee(file, String.valueOf(x.userId()))) {
            throw new Exchange.Refusal(403, "not your file");
        }
        return file;
    }

    private JSONObject item(Exchange x, String id) throws Exchange.Refusal {
        return store.find("files", "fileid", id) != null ? file(x, id) : folder(x, id);
    }

    private JSONObject addFile(Exchange x, String folderId, String name, byte[] bytes) throws Exchange.Refusal {
        return newFile(store, x.user(), folder(x, folderId), name, bytes);
    }

    /** A file of the user in the folder, with its bytes. */
    static JSONObject newFile(Store store, JSONObject user, JSONObject parent, String name, byte[] bytes) {
        JSONObject file = new JSONObject(true);
        String id = "f" + store.nextId();
        file.put("id", id);
        file.put("fileid", id);
        file.put("filename", name);
        file.put("filetype", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "");
        file.put("filesize", bytes.length);
        file.put("parentfolderid", parent.getString("folderid"));
        file.put("parentfoldername", parent.getString("foldername"));
        file.put("owner", user.getString("id"));
        file.put("creater", user.getString("username"));
        file.put("createtime", Store.seconds());
        file.put("modifytime", Store.seconds());
        file.put("pages", 1);
        file.put("recycle", 0);
        file.put("mark", 0);
        file.put("offline", 0);
        file.put("share", new JSONArray());
        store.blobs.put("file/" + id, bytes);
        return store.insert("files", file);
    }

    /** A file sent in a chat: kept in the sender's hidden chat folder, readable by id. */
    private JSONObject chatFile(Exchange x, String chatId, String name, byte[] bytes) throws Exchange.Refusal {
        String folderId = "chat" + x.userId();
        if (store.find("folders", "folderid", folderId) == null) {
            newFolder(store, String.valueOf(x.userId()), folderId, "chat", root(x).getString("folderid")).put("system", 1);
        }
        JSONObject file = addFile(x, folderId, name, bytes);
        file.put("chatid", chatId);
        JSONObject result = new JSONObject(true);
        result.put("fileid", file.getString("fileid"));
        result.put("filename", name);
        result.put("filesize", bytes.length);
        result.put("md5", Store.md5(bytes));
        return result;
    }

    private List<JSONObject> chatUploads(Exchange x) throws Exchange.Refusal {
        List<JSONObject> results = new ArrayList<>();
        for (Exchange.Upload upload : x.uploads) {
            results.add(chatFile(x, x.str("groupid"), upload.filename, upload.bytes));
        }
        if (results.isEmpty()) {
            throw new Exchange.Refusal(400, "no file");
        }
        return results;
    }

    private JSONObject info(Exchange x, JSONObject file) throws Exchange.Refusal {
        JSONObject answer = seen(file, String.valueOf(x.userId()));
        answer.put("result", 0);
        return answer;
    }

    /**
     * A folder or file as the user sees it: usershare -1 when he owns it, else his right in its
     * share or in that of a folder it is in (1 to change it, 0 to read it, which is also what a
     * meeting's or enterprise's members get); what is shared with him names its sharer (shareIDfrom,
     * shareIDname). Its rights (access) are its owner's (priority 3) and those of its share.
     */
    private JSONObject seen(JSONObject row, String userId) {
        JSONObject answer = row.clone();
        JSONObject owner = store.user(row.getLongValue("owner")), access = new JSONObject(true);
        JSONArray rights = new JSONArray();
        if (owner != null) {
            access.put("userid", owner.getString("id"));
            access.put("username", owner.getString("username"));
            access.put("avatar", owner.getString("avatar"));
            access.put("priority", "3");
            rights.add(access);
        }
        rights.addAll(row.getJSONArray("share") == null ? new JSONArray() : row.getJSONArray("share"));
        answer.put("access", rights);
        answer.put("usershare", userId.equals(row.getString("owner")) ? -1 : 0);
        for (JSONObject at : userId.equals(row.getString("owner")) ? new ArrayList<JSONObject>() : upward(row)) {
            for (Object entry : at.getJSONArray("share") == null ? new JSONArray() : at.getJSONArray("share")) {
                if (userId.equals(((JSONObject) entry).getString("userid"))) {
                    answer.put("usershare", "2".equals(((JSONObject) entry).getString("priority")) ? 1 : 0);
                    answer.put("shareIDfrom", at.getString("owner"));
                    answer.put("shareIDname", store.user(at.getLongValue("owner")).getString("username"));
                    return answer;
                }
            }
        }
        return answer;
    }

    /**
     * What a file opens as: its pages (one here, there is no renderer), each named by the ids
     * that /stg/v1/filedownload serves ("fileid-page-size"), with the page's strokes.
     */
    private JSONObject open(Exchange x, JSONObject file) {
        String id = file.getString("fileid");
        JSONArray pages = new JSONArray();
        for (int page = 1; page <= file.getIntValue("pages"); page++) {
            JSONObject entry = new JSONObject(true);
            entry.put("page", page);
            entry.put("srcurl", id);
            entry.put("middleurl", id + "-" + page + "-m");
            entry.put("smallurl", id + "-" + page + "-s");
            JSONObject key = new JSONObject();
            key.put("fileid", id);
            key.put("page", String.valueOf(page));
            entry.put("svgs", store.select("svgs", key));
            entry.put("comments", store.select("comments", new JSONObject(java.util.Collections.singletonMap("fileid", (Object) id))));
            pages.add(entry);
        }
        JSONObject answer = Exchange.ok();
        answer.put("result", "0");
        answer.put("page", file.getIntValue("pages"));
        answer.put("srcurl", id);
        answer.put("middleurl", id + "-1-m");
        answer.put("smallurl", id + "-1-s");
        answer.put("pagelist", pages);
        return answer;
    }

    /**
     * Rows in the order "sort" asks ("-name", "-size", "-modifytime"): by name, the largest first,
     * otherwise the latest changed first.
     */
    private static List<JSONObject> sorted(Exchange x, List<JSONObject> rows) {
        String sort = x.str("sort") == null ? "modifytime" : x.str("sort").replaceFirst("^-", "");
        java.util.Comparator<JSONObject> order;
        if (sort.equals("name")) {
            order = java.util.Comparator.comparing(r -> r.containsKey("fileid") ? r.getString("filename") : r.getString("foldername"));
        } else if (sort.equals("size")) {
            order = java.util.Comparator.comparingLong((JSONObject r) -> r.getLongValue("filesize")).reversed();
        } else {
            order = java.util.Comparator.comparingLong((JSONObject r) -> r.getLongValue("modifytime")).reversed();
        }
        rows.sort(order);
        return rows;
    }

    /** The RspFolder answer: a folder (or none) with its subfolders and files. */
    private JSONObject listing(Exchange x, JSONObject folder, List<JSONObject> folders, List<JSONObject> files) throws Exchange.Refusal {
        String me = String.valueOf(x.userId());
        folders.replaceAll(r -> seen(r, me));
        files.replaceAll(r -> seen(r, me));
        JSONObject answer = Exchange.ok();
        if (folder != null) {
            Store.copy(folder, answer, "folderid", "foldername", "owner", "share");
            answer.put("parentname", folder.getString("parentfolderid"));
        }
        answer.put("folders", folders);
        answer.put("files", files);
        return answer;
    }

    private Object folder(Exchange x) throws Exchange.Refusal {
        String id = x.var("id");
        if (x.str("foldername") != null) {
            JSONObject parent = folder(x, x.str("folderid") != null ? x.str("folderid") : id);
            for (JSONObject sibling : store.table("folders")) {
                if (parent.getString("folderid").equals(sibling.getString("parentfolderid"))
                        && x.str("foldername").equals(sibling.getString("foldername")) && sibling.getIntValue("recycle") == 0) {
                    throw new Exchange.Refusal(409, "a folder of that name exists");
                }
            }
            JSONObject folder = newFolder(store, String.valueOf(x.userId()), "d" + store.nextId(), x.str("foldername"), parent.getString("folderid"));
            Store.copy(parent, folder, "enterpriseid", "confid");
            JSONObject answer = Exchange.ok();
            answer.put("folderid", folder.getString("folderid"));
            return answer;
        }
        JSONObject folder = folder(x, id);
        if (x.str("name") != null) {
            folder.put("foldername", x.str("name"));
            folder.put("modifytime", Store.seconds());
            return Exchange.ok();
        }
        if (!x.method.equals("GET")) {
            setRecycled(folder, 1);
            return Exchange.ok();
        }
        String parentId = folder.getString("folderid");
        int system = folder.getIntValue("system");
        JSONObject mine = new JSONObject();
        mine.put("userid", x.userId());
        mine.put("status", "A");
        for (JSONObject member : system == 5 || system == 7 ? store.select("orgmembers", mine) : new ArrayList<JSONObject>()) {
            JSONObject top = store.need("orgs", "id", member.getString("orgtopid"));
            if (system == 5 || folder.getString("enterpriseid").equals(top.getString("id"))) {
                orgFolder(top);
                for (JSONObject org : system == 7 ? store.select("orgs", new JSONObject(java.util.Collections.singletonMap("orgtopid", (Object) top.getString("id")))) : new ArrayList<JSONObject>()) {
                    orgFolder(org);
                }
            }
        }
        Test bin = inBin(folder.getString("parentfolderid"));
        List<JSONObject> folders = rows(x, "folders", system == 8 ? bin : r -> r.getIntValue("recycle") == 0 && (system == 4 ? meetingFolder(r)
                : system == 5 ? r.getIntValue("system") == 7 : parentId.equals(r.getString("parentfolderid")) && !meetingFolder(r)));
        List<JSONObject> files = rows(x, "files", system == 8 ? bin : r -> parentId.equals(r.getString("parentfolderid")) && r.getIntValue("recycle") == 0);
        folder.put("subfilenum", folders.size() + files.size());
        return listing(x, folder, x.page(sorted(x, folders)), x.page(sorted(x, files)));
    }

    private Object move(Exchange x, JSONObject item, String parentId) throws Exchange.Refusal {
        JSONObject parent = folder(x, parentId);
        for (String at = parent.getString("folderid"); at != null && !at.isEmpty(); ) {
            if (at.equals(item.getString("folderid"))) {
                throw new Exchange.Refusal(409, "a folder can't move into itself");
            }
            JSONObject up = store.find("folders", "folderid", at);
            at = up == null ? null : up.getString("parentfolderid");
        }
        item.put("parentfolderid", parent.getString("folderid"));
        item.put("parentfoldername", parent.getString("foldername"));
        item.put("modifytime", Store.seconds());
        return Exchange.ok();
    }

    private void setRecycled(JSONObject item, int recycled) {
        item.put("recycle", recycled);
        item.put("modifytime", Store.seconds());
    }

    /**
     * GET with a recycle list moves the items to the bin, POST or PUT restores them, DELETE
     * removes them for good, as does POST or DELETE with an empty list for all of the user's own
     * bin. GET alone lists that bin; what is deleted in a department is in the department's.
     */
    private Object recycles(Exchange x) throws Exchange.Refusal {
        JSONArray list = x.array("recyclelist");
        if (x.method.equals("GET") && list.isEmpty()) {
            return listing(x, null, rows(x, "folders", inBin(null)), rows(x, "files", inBin(null)));
        }
        List<JSONObject> items = new ArrayList<>();
        for (Object entry : list) {
            items.add(item(x, ((JSONObject) entry).getString("recycleid")));
        }
        if (list.isEmpty()) {
            items.addAll(rows(x, "folders", inBin(null)));
            items.addAll(rows(x, "files", inBin(null)));
        }
        for (JSONObject item : items) {
            if (x.method.equals("GET")) {
                setRecycled(item, 1);
            } else if (list.isEmpty() || x.method.equals("DELETE")) {
                purge(item);
            } else {
                setRecycled(item, 0);
            }
        }
        return Exchange.ok();
    }

    private void purge(JSONObject item) {
        if (item.containsKey("fileid")) {
            store.table("files").remove(item);
            store.blobs.remove("file/" + item.getString("fileid"));
            return;
        }
        store.table("folders").remove(item);
        for (String table : new String[]{"folders", "files"}) {
            for (JSONObject child : new ArrayList<>(store.table(table))) {
                if (item.getString("folderid").equals(child.getString("parentfolderid"))) {
                    purge(child);
                }
            }
        }
    }

    private Object favourite(Exchange x) throws Exchange.Refusal {
        String id = x.var("id");
        if (id.isEmpty()) {
            return listing(x, null, x.page(rows(x, "folders", r -> r.getIntValue("mark") == 1 && r.getIntValue("recycle") == 0)),
                    x.page(rows(x, "files", r -> r.getIntValue("mark") == 1 && r.getIntValue("recycle") == 0)));
        }
        item(x, id).put("mark", adds(x) ? 1 : 0);
        return Exchange.ok();
    }

    /**
     * Shares an item with the listed users (only those; "right" 1 lets one change it, priority
     * "2", else he reads it, priority "1"), or stops sharing it with an empty list. A member who
     * sends an empty list leaves the share alone.
     */
    private Object share(Exchange x) throws Exchange.Refusal {
        JSONObject item = item(x, x.var("id"));
        String me = String.valueOf(x.userId());
        if (!me.equals(item.getString("owner"))) {
            if (!x.array("sharelist").isEmpty() || !sharedWith(item, me)) {
                throw new Exchange.Refusal(403, "only the owner shares");
            }
            item.getJSONArray("share").removeIf(entry -> me.equals(((JSONObject) entry).getString("userid")));
            return Exchange.ok();
        }
        JSONArray share = new JSONArray();
        for (Object entry : x.array("sharelist")) {
            JSONObject with = (JSONObject) entry;
            JSONObject user = store.user(with.getLongValue("userid"));
            if (user == null) {
                throw new Exchange.Refusal(404, "no such user");
            }
            JSONObject info = new JSONObject(true);
            info.put("userid", with.getString("userid"));
            info.put("username", user.getString("username"));
            info.put("avatar", user.getString("avatar"));
            info.put("priority", "1".equals(with.getString("right")) ? "2" : "1");
            share.add(info);
        }
        item.put("share", share);
        return Exchange.ok();
    }

    /** Lists the files with the flag (no id), sets it (add) or clears it (remove) on one file. */
    private Object flag(Exchange x, String flag) throws Exchange.Refusal {
        String id = x.var("id");
        if (id.isEmpty()) {
            return listing(x, null, new ArrayList<>(), x.page(rows(x, "files", r -> r.getIntValue(flag) == 1)));
        }
        file(x, id).put(flag, adds(x) ? 1 : 0);
        return Exchange.ok();
    }

    /**
     * Comments (or replies) of a file: listed (a comment with its count of replies), added with
     * content under its author's name and avatar, removed by id.
     */
    private Object talk(Exchange x, String table, String listName) throws Exchange.Refusal {
        String id = x.var("id");
        if (x.str("content") != null) {
            JSONObject me = x.user();
            file(x, x.need("fileid"));
            JSONObject row = new JSONObject(true);
            Store.copy(x.params, row, "fileid", "commentid", "replytoid", "content");
            row.put("userid", me.getString("id"));
            row.put("creatername", me.getString("username"));
            row.put("createravatar", me.getString("avatar"));
            row.put("createtime", Store.seconds());
            store.insert(table, row);
            JSONObject answer = Exchange.ok();
            answer.put("id", row.getString("id"));
            return answer;
        }
        if (!id.isEmpty() && !x.method.equals("GET")) {
            JSONObject row = store.need(table, "id", id);
            if (!String.valueOf(x.userId()).equals(row.getString("userid"))) {
                throw new Exchange.Refusal(403, "not yours");
            }
            store.table(table).remove(row);
            return Exchange.ok();
        }
        file(x, x.need("fileid"));
        JSONObject filter = new JSONObject();
        filter.put("fileid", x.str("fileid"));
        filter.put("commentid", x.str("commentid"));
        List<JSONObject> rows = store.select(table, filter);
        for (JSONObject row : table.equals("comments") ? rows : new ArrayList<JSONObject>()) {
            row.put("replynum", store.select("replys", new JSONObject(java.util.Collections.singletonMap("commentid", (Object) row.getString("id")))).size());
        }
        JSONObject answer = Exchange.ok();
        answer.put(listName, rows);
        return answer;
    }

    private Object find(Exchange x) throws Exchange.Refusal {
        String name = x.str("findname") == null ? "" : x.str("findname").toLowerCase();
        String type = x.var("type");
        // lasttime: only what changed in the last that many days.
        long since = x.str("lasttime") == null ? 0 : Store.seconds() - Long.parseLong(x.str("lasttime")) * 86400L;
        return listing(x, null, rows(x, "folders", r -> type.isEmpty()
                        && r.getString("foldername").toLowerCase().contains(name) && r.getIntValue("recycle") == 0
                        && r.getLongValue("modifytime") >= since),
                rows(x, "files", r -> r.getString("filename").toLowerCase().contains(name) && r.getIntValue("recycle") == 0
                        && (type.isEmpty() || kindOf(r.getString("filetype")).equals(type)) && r.getLongValue("modifytime") >= since));
    }

    private static String kindOf(String extension) {
        switch (extension) {
            case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "pdf": case "txt":
                return "doc";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp":
                return "image";
            case "mp4": case "avi": case "3gp": case "mov":
                return "video";
            case "mp3": case "amr": case "wav": case "aac":
                return "audio";
            default:
                return "other";
        }
    }

    /** A range of a file: it must start where the held bytes end; the last one makes the file. */
    private Object uploadRange(Exchange x) throws Exchange.Refusal {
        String range = x.headers.get("content-range");
        if (range == null || x.uploads.isEmpty()) {
            throw new Exchange.Refusal(400, "a range and a file are required");
        }
        String[] parts = range.replace("bytes ", "").split("[-/]");
        long start = Long.parseLong(parts[0]);
        long total = Long.parseLong(parts[2]);
        String key = x.userId() + "/" + x.need("md5");
        ByteArrayOutputStream held = partial.computeIfAbsent(key, k -> new ByteArrayOutputStream());
        if (start != held.size()) {
            throw new Exchange.Refusal(416, "expected the range from " + held.size());
        }
        byte[] chunk = x.uploads.get(0).bytes;
        held.write(chunk, 0, chunk.length);
        JSONObject answer = Exchange.ok();
        if (held.size() >= total) {
            partial.remove(key);
            JSONObject file = addFile(x, x.str("folderid"), x.need("name"), held.toByteArray());
            Store.copy(x.params, file, "description");
            answer.put("fileid", file.getString("fileid"));
        }
        answer.put("size", held.size());
        return answer;
    }

    /**
     * The file's bytes, or the part a "Range: bytes=a-b" header asks for (206). A page's preview
     * ("id-page-size", e.g. "-1-s") is the file itself: there is no renderer here.
     */
    private Object download(Exchange x) {
        byte[] bytes = store.blobs.get("file/" + x.var("id").replaceFirst("-\\d+-[a-z]+$", ""));
        if (bytes == null) {
            return new Exchange.Raw(404, "text/plain", new byte[0]);
        }
        String range = x.headers.get("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Exchange.Raw(200, "application/octet-stream", bytes);
        }
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(bounds[1]));
        if (from > to) {
            Exchange.Raw none = new Exchange.Raw(416, "text/plain", new byte[0]);
            none.headers.put("Content-Range", "bytes */" + bytes.length);
            return none;
        }
        Exchange.Raw raw = new Exchange.Raw(206, "application/octet-stream", java.util.Arrays.copyOfRange(bytes, from, to + 1));
        raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        return raw;
    }

    /** A department's folder (made on first use), which the enterprise's members see. */
    private Object department(Exchange x) throws Exchange.Refusal {
        JSONObject org = store.need("orgs", "id", x.need("departmentid"));
        if (!org.getString("orgtopid").equals(x.need("enterpriseid"))) {
            throw new Exchange.Refusal(404, "no such department in this enterprise");
        }
        x.vars.put("id", folder(x, orgFolder(org).getString("folderid")).getString("folderid"));
        x.params.remove("foldername");
        return folder(x);
    }

    /**
     * The whiteboards of a folder (its files with their strokes); with a meeting and a file, that
     * file becomes the meeting's shared whiteboard.
     */
    private Object boards(Exchange x) throws Exchange.Refusal {
        if (x.str("meetingid") != null && x.str("fileid") != null) {
            JSONObject file = file(x, x.str("fileid"));
            JSONObject conf = MeetingArea.latest(store, x.str("meetingid"));
            conf.put("whitepageid", file.getString("fileid"));
            conf.put("iswhiteshare", "1");
            return Exchange.ok();
        }
        String folderId = folder(x, x.str("folderid")).getString("folderid");
        List<JSONObject> boards = new ArrayList<>();
        for (JSONObject file : rows(x, "files", r -> folderId.equals(r.getString("parentfolderid")) && r.getIntValue("recycle") == 0)) {
            JSONObject board = new JSONObject(true);
            board.put("fileid", file.getString("fileid"));
            board.put("svg", store.select("svgs", new JSONObject(java.util.Collections.singletonMap("fileid", (Object) file.getString("fileid")))));
            boards.add(board);
        }
        return Exchange.data(boards);
    }

    /**
     * Whiteboard strokes of a file's page: opr 0 adds (the stroke gets its svgid), 1 changes, 2
     * removes; without data, the page's strokes. The opr is the stroke's, else that of its content
     * (the FileSVG JSON), else a DELETE removes. A meeting's members get the change as 5110.
     */
    private Object strokes(Exchange x) throws Exchange.Refusal {
        x.user();
        JSONObject page = new JSONObject();
        page.put("fileid", x.str("fileid"));
        page.put("page", x.str("page"));
        page.put("meetingid", x.str("meetingid"));
        if (x.params.get("data") == null) {
            return Exchange.data(store.select("svgs", page));
        }
        List<JSONObject> changed = new ArrayList<>();
        for (Object item : x.array("data")) {
            JSONObject stroke = (JSONObject) item;
            String opr = stroke.getString("opr");
            if (opr == null && stroke.getString("content") != null && stroke.getString("content").startsWith("{")) {
                opr = com.alibaba.fastjson.JSON.parseObject(stroke.getString("content")).getString("opr");
            }
            opr = opr != null ? opr : x.method.equals("DELETE") ? "2" : "0";
            JSONObject row = stroke.clone();
            row.putAll(page);
            if (stroke.getString("svgid") == null || stroke.getString("svgid").isEmpty()) {
                row.put("svgid", String.valueOf(store.nextId()));
            } else {
                JSONObject key = page.clone();
                key.put("svgid", stroke.getString("svgid"));
                store.table("svgs").removeAll(store.select("svgs", key));
            }
            if (!"2".equals(opr)) {
                store.insert("svgs", row);
            }
            changed.add(row);
        }
        if (x.str("meetingid") != null) {
            JSONObject minfo = page.clone();
            minfo.put("data", changed);
            for (long userId : MeetingArea.memberIds(store, x.str("meetingid"))) {
                JSONObject msg = new JSONObject(true);
                msg.put("sid", "svg" + store.nextId());
                msg.put("fid", String.valueOf(x.userId()));
                msg.put("mtp", "5110");
                msg.put("ttype", "3");
                msg.put("toid", x.str("meetingid"));
                msg.put("minfo", minfo);
                msg.put("createtime", Store.now());
                store.deliver(userId, msg);
            }
        }
        return Exchange.data(changed);
    }
}
