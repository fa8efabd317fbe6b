/*
 * Creates a group through "/grp/v1/groups" with a name, an avatar and the starting members. Each
 * member is wrapped in a GroupCreate that holds only a user ID.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 创建群
 */
public class ReqGroupCreate extends ReqObject {

    private String gname;
    private String gavatar;
    /**
     * Holds one GroupCreate per initial member, and stays null until set.
     */
    private List<GroupCreate> members;

    public ReqGroupCreate() {
        super("/grp/v1/groups");
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGavatar() {
        return gavatar;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public List<GroupCreate> getMembers() {
        return members;
    }

    public void setMembers(List<GroupCreate> members) {
        this.members = members;
    }

    /**
     * 一个初始成员
     */
    public static class GroupCreate {
        /**
         * This is a primitive long, so an unset member has user ID 0.
         */
        private long userid;

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }
    }
}
