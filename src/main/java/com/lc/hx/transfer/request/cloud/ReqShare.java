/*
 * Share request for /stg/v1/shares/ plus an id. sharelist holds one string map per user, built by
 * the addShare overloads or replaced wholesale by setSharelist.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqShare extends ReqObject {

    private String sharetype;
    /**
     * Null until the first addShare or setSharelist call. The addShare overloads add to whatever
     * list is stored here, including one handed to setSharelist.
     */
    private List<Map<String, String>> sharelist;

    public ReqShare(String id) {
        super("/stg/v1/shares/" + id);
    }

    public String getSharetype() {
        return sharetype;
    }

    public void setSharetype(String sharetype) {
        this.sharetype = sharetype;
    }

    public List<Map<String, String>> getSharelist() {
        return sharelist;
    }

    public void setSharelist(List<Map<String, String>> sharelist) {
        this.sharelist = sharelist;
    }

    /**
     * 添加共享
     */
    public void addShare(String userid, boolean right) {
        // Lazily creates the list, then adds a map with "userid" and "right", where true becomes
        // "1" and false becomes "0". Adding the same user twice gives two entries.
        if (sharelist == null) {
            sharelist = new ArrayList<>();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        map.put("right", right ? "1" : "0");
        sharelist.add(map);
    }

    /**
     * Same as the two-argument form, but the map has no "right" key at all.
     */
    public void addShare(String userid) {
        if (sharelist == null) {
            sharelist = new ArrayList<>();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        sharelist.add(map);
    }
}
