/*
 * Carries an organization's enterprise certification record, built either against the collection
 * path or, through the id constructor, against one record's path. The fields form a shared header
 * of id, org, owner, region and class, followed by three parallel groups prefixed id, bl and ca,
 * each holding an image, auth and commit flags, commit and auth dates, an error description and a
 * user id. Every value is a string that starts null; the getters and setters only store and return
 * it, and toString renders most fields as one line.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqCertification extends ReqObject {
    /**
     * Record id; the id constructor does not fill it, so it has to be set separately if the
     * request should carry it as data.
     */
    private String id;
    /**
     * Owning organization id, kept as a string here although ReqOrg builds its paths from a long.
     */
    private String orgid;
    private String owner;
    /**
     * Region id and region name are stored side by side, and nothing keeps them consistent with
     * each other.
     */
    private String regionid;
    private String regionname;
    private String classid;
    /**
     * Start of the id-prefixed group: image, auth and commit flags, commit and auth dates, error
     * text and user id, in that order; the bl and ca groups repeat this layout.
     */
    private String idimage;
    private String idisauth;
    private String idiscommit;
    private String idcommitedate;
    private String idauthdate;
    private String iderrordesc;
    private String iduserid;
    /**
     * identity and idname belong only to the id-prefixed group; the other groups have no matching
     * pair.
     */
    private String identity;
    private String idname;
    private String blimage;
    private String blisauth;
    private String bliscommit;
    private String blcommitedate;
    private String blauthdate;
    private String blerrordesc;
    private String bluserid;
    /**
     * blid is the one extra field of the bl group; the ca group has no counterpart.
     */
    private String blid;
    /**
     * The ca group repeats the shared layout with no extra fields.
     */
    private String caimage;
    private String caisauth;
    private String caiscommit;
    private String cacommitedate;
    private String caauthdate;
    private String caerrordesc;
    private String causerid;

    /**
     * Targets the collection path; the id field is not placed in the path by this constructor.
     */
    public ReqCertification() {
        super("/grp/v1/orgenterprises");
    }

    /**
     * Appends id to the path verbatim, so a null id puts the text "null" in the path; this
     * argument is independent of the id field, which stays null until setId is called.
     */
    public ReqCertification(String id) {
        super("/grp/v1/orgenterprises/" + id);
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getIdimage() {
        return idimage;
    }

    public void setIdimage(String idimage) {
        this.idimage = idimage;
    }

    public String getIdisauth() {
        return idisauth;
    }

    /**
     * Flags and dates are plain strings: no format or allowed values are checked, so whatever the
     * caller sets is kept as is.
     */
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

    public String getCauserid() {
        return causerid;
    }

    public void setCauserid(String causerid) {
        this.causerid = causerid;
    }

    /**
     * Builds name='value' pairs in field order; a null field prints as null inside the quotes, and
     * regionname is not included.
     */
    @Override
    public String toString() {
        return "ReqCertification{" +
                "id='" + id + '\'' +
                ", orgid='" + orgid + '\'' +
                ", owner='" + owner + '\'' +
                ", regionid='" + regionid + '\'' +
                ", classid='" + classid + '\'' +
                ", idimage='" + idimage + '\'' +
                ", idisauth='" + idisauth + '\'' +
                ", idiscommit='" + idiscommit + '\'' +
                ", idcommitedate='" + idcommitedate + '\'' +
                ", idauthdate='" + idauthdate + '\'' +
                ", iderrordesc='" + iderrordesc + '\'' +
                ", iduserid='" + iduserid + '\'' +
                ", identity='" + identity + '\'' +
                ", idname='" + idname + '\'' +
                ", blimage='" + blimage + '\'' +
                ", blisauth='" + blisauth + '\'' +
                ", bliscommit='" + bliscommit + '\'' +
                ", blcommitedate='" + blcommitedate + '\'' +
                ", blauthdate='" + blauthdate + '\'' +
                ", blerrordesc='" + blerrordesc + '\'' +
                ", bluserid='" + bluserid + '\'' +
                ", blid='" + blid + '\'' +
                ", caimage='" + caimage + '\'' +
                ", caisauth='" + caisauth + '\'' +
                ", caiscommit='" + caiscommit + '\'' +
                ", cacommitedate='" + cacommitedate + '\'' +
                ", caauthdate='" + caauthdate + '\'' +
                ", caerrordesc='" + caerrordesc + '\'' +
                ", causerid='" + causerid + '\'' +
                '}';
    }
}
