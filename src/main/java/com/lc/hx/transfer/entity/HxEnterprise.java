/*
 * Serializable data holder for an organization's verification record. Its fields form three
 * parallel groups by prefix, id, bl and ca, each holding an image, an isauth flag, an iscommit
 * flag, a commit date, an auth date, an error description and a user id, beside the organization's
 * own id, orgid, owner, region and class. The class only stores and returns values; every status
 * flag and date is a string, so any reading of them happens in the caller.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class shape; adding, removing or retyping a field changes it and copies serialized earlier no
 * longer load.
 */
public class HxEnterprise implements IProguard, Serializable {
    /**
     * Kept apart from the id-prefixed group below, though its accessor pair sits among that
     * group's.
     */
    private String identity;

    private String idimage;

    private String idisauth;

    private String iduserid;

    private String idname;

    /**
     * bliscommit, bluserid and blid open the bl group; the rest of that group is declared near the
     * end.
     */
    private String bliscommit;

    private String bluserid;

    private String blid;

    private String idauthdate;

    /**
     * Start of the ca group, whose image and errordesc are declared further down beside the id
     * group's last fields.
     */
    private String caiscommit;
    private String causerid;

    private String caisauth;

    private String cacommitedate;

    private String caauthdate;

    private String idcommitedate;

    private String idiscommit;

    private String iderrordesc;

    private String caimage;

    private String caerrordesc;

    /**
     * id and orgid are boxed Longs, so they can be null; unboxing a null one into a long throws a
     * NullPointerException.
     */
    private Long id;

    private Long orgid;

    private String owner;
    /**
     * regionid and classid are boxed Integers with the same null rule; regionname and classname
     * are separate strings that nothing here keeps in step with these ids.
     */
    private Integer regionid;

    private Integer classid;

    private String regionname;
    private String classname;

    /**
     * The remaining bl fields: image, isauth, commit and auth dates, and errordesc, mirroring the
     * id and ca groups.
     */
    private String blimage;

    private String blisauth;

    private String blcommitedate;

    private String blauthdate;

    private String blerrordesc;

    public String getCauserid() {
        return causerid;
    }

    public void setCauserid(String causerid) {
        this.causerid = causerid;
    }

    /**
     * Returns the boxed value as stored, null included.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrgid() {
        return orgid;
    }

    public void setOrgid(Long orgid) {
        this.orgid = orgid;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getRegionname() {
        return regionname;
    }

    public String getClassname() {
        return classname;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Integer getRegionid() {
        return regionid;
    }

    public void setRegionid(Integer regionid) {
        this.regionid = regionid;
    }

    public Integer getClassid() {
        return classid;
    }

    public void setClassid(Integer classid) {
        this.classid = classid;
    }

    public String getIdimage() {
        return idimage;
    }

    public void setIdimage(String idimage) {
        this.idimage = idimage;
    }

    /**
     * From here the accessor pairs run through the id group, then bl, then ca; each returns its
     * field as set, or null if never set.
     */
    public String getIdisauth() {
        return idisauth;
    }

    public void setIdisauth(String idisauth) {
        this.idisauth = idisauth;
    }

    public String getIdiscommit() {
        return idiscommit;
    }

    public void setIdiscommit(String idiscommit) {
        this.idiscommit = idiscommit;
    }

    public String getIdcommitedate() {
        return idcommitedate;
    }

    public void setIdcommitedate(String idcommitedate) {
        this.idcommitedate = idcommitedate;
    }

    public String getIdauthdate() {
        return idauthdate;
    }

    public void setIdauthdate(String idauthdate) {
        this.idauthdate = idauthdate;
    }

    public String getIderrordesc() {
        return iderrordesc;
    }

    public void setIderrordesc(String iderrordesc) {
        this.iderrordesc = iderrordesc;
    }

    public String getIduserid() {
        return iduserid;
    }

    public void setIduserid(String iduserid) {
        this.iduserid = iduserid;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public String getBlimage() {
        return blimage;
    }

    public void setBlimage(String blimage) {
        this.blimage = blimage;
    }

    public String getBlisauth() {
        return blisauth;
    }

    public void setBlisauth(String blisauth) {
        this.blisauth = blisauth;
    }

    public String getBliscommit() {
        return bliscommit;
    }

    public void setBliscommit(String bliscommit) {
        this.bliscommit = bliscommit;
    }

    public String getBlcommitedate() {
        return blcommitedate;
    }

    public void setBlcommitedate(String blcommitedate) {
        this.blcommitedate = blcommitedate;
    }

    public String getBlauthdate() {
        return blauthdate;
    }

    public void setBlauthdate(String blauthdate) {
        this.blauthdate = blauthdate;
    }

    public String getBlerrordesc() {
        return blerrordesc;
    }

    public void setBlerrordesc(String blerrordesc) {
        this.blerrordesc = blerrordesc;
    }

    public String getBluserid() {
        return bluserid;
    }

    public void setBluserid(String bluserid) {
        this.bluserid = bluserid;
    }

    public String getBlid() {
        return blid;
    }

    public void setBlid(String blid) {
        this.blid = blid;
    }

    public String getCaimage() {
        return caimage;
    }

    public void setCaimage(String caimage) {
        this.caimage = caimage;
    }

    public String getCaisauth() {
        return caisauth;
    }

    public void setCaisauth(String caisauth) {
        this.caisauth = caisauth;
    }

    public String getCaiscommit() {
        return caiscommit;
    }

    public void setCaiscommit(String caiscommit) {
        this.caiscommit = caiscommit;
    }

    public String getCacommitedate() {
        return cacommitedate;
    }

    public void setCacommitedate(String cacommitedate) {
        this.cacommitedate = cacommitedate;
    }

    public String getCaauthdate() {
        return caauthdate;
    }

    public void setCaauthdate(String caauthdate) {
        this.caauthdate = caauthdate;
    }

    public String getCaerrordesc() {
        return caerrordesc;
    }

    public void setCaerrordesc(String caerrordesc) {
        this.caerrordesc = caerrordesc;
    }


}
