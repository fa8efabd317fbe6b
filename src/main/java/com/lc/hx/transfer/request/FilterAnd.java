package com.lc.hx.transfer.request;

import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The "filter" of a list request: every condition in "and" must hold, e.g.
 * {"and":[{"gver":"+12"}]}.
 */
public class FilterAnd implements IProguard {

    private List<Object> and = new ArrayList<>();

    public List<Object> getAnd() {
        return and;
    }

    public void setAnd(List<Object> and) {
        this.and = and;
    }

    public void addList(Object condition) {
        and.add(condition);
    }
}
