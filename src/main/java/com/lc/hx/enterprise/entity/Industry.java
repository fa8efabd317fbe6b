package com.lc.hx.enterprise.entity;

import java.io.Serializable;

/**
 * 行业：/grp/v1/orgclasses 的一行
 */
public class Industry implements Serializable {

    private long id;
    private String name;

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
}
