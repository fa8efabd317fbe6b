package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.util.List;

/**
 * The list answer of the REST services: {"data": [...]}.
 */
public class PageResult<T> implements IProguard {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
