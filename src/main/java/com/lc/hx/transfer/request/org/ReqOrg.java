/*
 * Describes an organization for the group service: names, avatar, enterprise details, a member
 * list, parent and admin ids, a status and four ma values. The no-argument constructor targets the
 * collection path, while the long constructor targets one organization's path. Nothing ties the
 * fields to each other; each setter only stores its value.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.List;

public class ReqOrg extends ReqObject {

    private String code;
    private HxEnterprise orgenterprise;
    private String orgshortname;
    private String orgname;
    private String orgavatar;
    /**
     * The setter stores the caller's list reference, so later changes to that list show up in this
     * object.
     */
    private List<HxOrgMember> members;
    /**
     * Parent and admin ids are boxed Longs, so they can be left null, unlike the primitive orgid
     * in ReqOrgMember.OrgMemberAdd.
     */
    private Long orgparent;
    private Long orgadmin;
    private String status;
    /**
     * The four ma values are boxed Longs with plain accessors and start null.
     */
    private Long ma1;
    private Long ma2;
    private Long ma3;
    private Long ma4;

    public ReqOrg() {
        super("/grp/v1/orgs");
    }

    /**
     * Builds the single-organization path from a primitive long, so an id is always present as
     * decimal digits; for example 42 gives /grp/v1/orgs/42.
     */
    public ReqOrg(long id) {
        super("/grp/v1/orgs/" + id);
    }

    public HxEnterprise getOrgenterprise() {
        return orgenterprise;
    }

    public void setOrgenterprise(HxEnterprise orgenterprise) {
        this.orgenterprise = orgenterprise;
    }

    public String getOrgshortname() {
        return orgshortname;
    }

    public void setOrgshortname(String orgshortname) {
        this.orgshortname = orgshortname;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public List<HxOrgMember> getMembers() {
        return members;
    }

    public void setMembers(List<HxOrgMember> members) {
        this.members = members;
    }

    public Long getOrgparent() {
        return orgparent;
    }

    public void setOrgparent(Long orgparent) {
        this.orgparent = orgparent;
    }

    public Long getOrgadmin() {
        return orgadmin;
    }

    public void setOrgadmin(Long orgadmin) {
        this.orgadmin = orgadmin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgavatar() {
        return orgavatar;
    }

    public void setOrgavatar(String orgavatar) {
        this.orgavatar = orgavatar;
    }

    public Long getMa1() {
        return ma1;
    }

    public void setMa1(Long ma1) {
        this.ma1 = ma1;
    }

    public Long getMa2() {
        return ma2;
    }

    public void setMa2(Long ma2) {
        this.ma2 = ma2;
    }

    public Long getMa3() {
        return ma3;
    }

    public void setMa3(Long ma3) {
        this.ma3 = ma3;
    }

    public Long getMa4() {
        return ma4;
    }

    public void setMa4(Long ma4) {
        this.ma4 = ma4;
    }

}
