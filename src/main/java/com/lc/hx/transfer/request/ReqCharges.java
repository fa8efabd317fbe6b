/*
 * Request for the country and region charge list, sent to the path "/aaa/v1/charges" given to
 * ReqObject. An optional FilterAnd narrows the list, for instance to charges newer than a known
 * version.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

/**
 * 国家/地区资费列表, 可按版本增量拉取.
 */
public class ReqCharges extends ReqObject {

    /**
     * Stays null until a condition set is assigned.
     */
    private FilterAnd filter;

    public ReqCharges() {
        super("/aaa/v1/charges");
    }

    public FilterAnd getFilter() {
        return filter;
    }

    public void setFilter(FilterAnd filter) {
        this.filter = filter;
    }

    /**
     * 资费的版本条件
     */
    public static class VerChargeRegex {
        private String version; // "+版本号": 大于该版本

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
