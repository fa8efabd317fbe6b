/*
 * One multi-party call record: a local record id, the call id, the caller and group numbers, the
 * state, start and end times, how many records were merged into it and the list of HxMptyUser
 * participants. addMember() creates the member list lazily. hasConnected() and isConnecting() both
 * come down to the state field, so only state 1 counts as connected.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多方通话
 */
public class HxMpty implements IProguard, Serializable {

    private int id; // 本地通话记录ID
    private String confid; // 多方通话ID
    private String code; // 主叫号码
    private String pcode; // 分组号码
    private int state; // 1 已接通
    /**
     * Both times are plain longs with no unit fixed in this class, and no duration is computed
     * here.
     */
    private long starttime;
    private long endtime;
    /**
     * This class never changes the count itself, so whatever merges records has to set it.
     */
    private int sameCount; // 同组合并的记录数
    private List<HxMptyUser> memlist; // 成员

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getSameCount() {
        return sameCount;
    }

    public void setSameCount(int sameCount) {
        this.sameCount = sameCount;
    }

    public List<HxMptyUser> getMemlist() {
        return memlist;
    }

    public void setMemlist(List<HxMptyUser> memlist) {
        this.memlist = memlist;
    }

    public void addMember(HxMptyUser member) {
        // Creates the list on first use, so members can be added to a record whose list was never
        // set. A list passed to setMemlist is stored as given and appended to in place.
        if (memlist == null) {
            memlist = new ArrayList<>();
        }
        memlist.add(member);
    }

    /**
     * A member has answered (state 1), so the call went through.
     */
    public boolean hasConnected() {
        return state == 1;
    }

    /**
     * The call is live: same state as hasConnected.
     */
    public boolean isConnecting() {
        // Delegates instead of reading state directly, so any change to the test in hasConnected()
        // applies to both methods.
        return hasConnected();
    }
}
