/*
 * Updates organization members through "/grp/v1/orgmembers". The jobs field carries a position,
 * and data lists OrgMember entries that either move a member to a new department through orgid or
 * remove it with status "D".
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 修改组织成员: 职位, 或批量移动/删除成员
 */
public class ReqOrgMemberUpdate extends ReqObject {

    private String jobs;
    private List<OrgMember> data;

    public ReqOrgMemberUpdate() {
        super("/grp/v1/orgmembers");
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public List<OrgMember> getData() {
        return data;
    }

    public void setData(List<OrgMember> data) {
        this.data = data;
    }

    /**
     * 一个成员: 新部门, 或状态 D
     */
    public static class OrgMember {
        /**
         * This is a primitive long, so it is 0 when not set.
         */
        private long id;
        /**
         * This is a boxed Long, so it can stay null when the entry only changes status.
         */
        private Long orgid;
        private String status;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Long getOrgid() {
            return orgid;
        }

        public void setOrgid(Long orgid) {
            this.orgid = orgid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
