/*
 * Holds one group member row as a mutable bean. MemberDao.save matches existing rows on groupid
 * and userid together.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_GROUPUSER: a member of a group.
 */
public class DgroupUser implements IProguard {
    private int id;
    private String groupid;
    private String userid;
    /**
     * sid is a separate text id, and MemberDao does not use it as a key.
     */
    private String sid;
    private String musername;
    private String mkeyword;
    private String mspellword;
    /**
     * isdel is boxed. MemberDao.countMembers skips rows where it is 1. In SQL a row whose isdel
     * column is NULL also fails isdel != 1, so such a row is not counted either.
     */
    private Integer isdel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMusername() {
        return musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
    }

    public void setMkeyword(String mkeyword) {
        this.mkeyword = mkeyword;
    }

    public void setMspellword(String mspellword) {
        this.mspellword = mspellword;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }
}
