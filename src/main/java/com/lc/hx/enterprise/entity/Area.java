package com.lc.hx.enterprise.entity;

import java.io.Serializable;

/**
 * 地区：/sso/v1/regions 的一行，parentid 为上一级地区的 id
 */
public class Area implements Serializable {

    private long id;
    private String name;
    private long parentid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }
}
