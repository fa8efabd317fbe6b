/*
 * Joins a meeting through "/mtc/v1/memberjoins": uid names the joining user, confid the meeting
 * and password its entry code. The memlist field carries MemList entries, each with a member's ID,
 * name, phone number and avatar.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 加入会议
 */
public class ReqJoinMeeting extends ReqObject {

    /**
     * The joining user's ID, kept separate from the members listed in memlist.
     */
    private String uid;
    private String confid;
    private String password;
    /**
     * Each MemList carries display data along with the ID, so name, phone and avatar travel in the
     * same request.
     */
    private List<MemList> memlist;

    public ReqJoinMeeting() {
        super("/mtc/v1/memberjoins");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<MemList> getMemlist() {
        return memlist;
    }

    public void setMemlist(List<MemList> memlist) {
        this.memlist = memlist;
    }

    /**
     * 加入的成员
     */
    public static class MemList {
        /**
         * IDs here are strings, unlike the numeric userid of GroupCreate.
         */
        private String userid;
        private String username;
        private String usertel;
        private String useravatar;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsertel() {
            return usertel;
        }

        public void setUsertel(String usertel) {
            this.usertel = usertel;
        }

        public String getUseravatar() {
            return useravatar;
        }

        public void setUseravatar(String useravatar) {
            this.useravatar = useravatar;
        }
    }
}
