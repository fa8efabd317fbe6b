package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_VERSION: the last synced version of one kind of data, keyed by bkey.
 */
public class Dversion implements IProguard {
    private int id;
    private String bkey;
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
