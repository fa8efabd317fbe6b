/*
 * Serializable record of one stored file's metadata, filled through setters and read through
 * getters. Integer fields from the server act as flags, and the has* predicates turn them into
 * booleans by exact value tests, so a flag holding an unexpected value such as 2 reads as false
 * from every predicate. The two list fields may be null, and hasShare and hasAccessInfos treat
 * null and empty alike.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 文件详情
 */
public class HxFileInfo implements IProguard, Serializable {

    private String owner; // 所有者ID
    private String filetype; // 文件类型
    private long createtime; // 文件创建时间,毫秒数
    private List<HxAccessInfo> access; // 个人权限
    private long modifytime; // 文件最后修改时间
    private int usershare; // 共享权限(-1: 个人拥有; 0：只读，1: 修改)
    private long filesize; // 文件大小
    private int canflag; // 绘制SVG状态(0: 否; 1: 是)
    private int offline; // 离线状态(0: 否; 1: 是)
    private String parentfolderid; // 父文件夹ID
    private String parentfoldername; // 父文件夹名字
    private String filename; // 文件名字
    private int pages; // 文档页数
    private String creater; // 创建者
    private int recycle;// 是否在回收站（0:不是，1:是）
    private int mark;// 书签类型
    private String fileid; // 文件ID
    private String description; // 备注
    private String shareIDname; // 共享文件夹名字
    private String shareIDfrom; // 共享文件夹ID

    private List<HxShareInfo> share; // 共享信息

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<HxAccessInfo> getAccess() {
        return access;
    }

    /**
     * Keeps the caller's list reference as is; null is accepted.
     */
    public void setAccess(List<HxAccessInfo> access) {
        this.access = access;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public int getUsershare() {
        return usershare;
    }

    public void setUsershare(int usershare) {
        this.usershare = usershare;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getCanflag() {
        return canflag;
    }

    public void setCanflag(int canflag) {
        this.canflag = canflag;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public int getRecycle() {
        return recycle;
    }

    public void setRecycle(int recycle) {
        this.recycle = recycle;
    }

    public List<HxShareInfo> getShare() {
        return share;
    }

    public void setShare(List<HxShareInfo> share) {
        this.share = share;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    /**
     * True only when mark is exactly 1; other bookmark types, including 0, give false.
     */
    public boolean hasMark() {
        return mark == 1;
    }

    public boolean hasDrawSVG() {
        return canflag == 1;
    }

    /**
     * Only offline == 1 counts as available offline.
     */
    public boolean hasOffline() {
        return offline == 1;
    }

    /**
     * hasOwnFile, hasReadOnly and hasModifity each test one usershare value. At most one of them
     * is true at a time, and a value outside -1..1 makes all three false.
     */
    public boolean hasOwnFile() {
        return usershare == -1;
    }

    public boolean hasReadOnly() {
        return usershare == 0;
    }

    public boolean hasModifity() {
        return usershare == 1;
    }

    /**
     * True only for recycle == 1, so a file counts as in the recycle bin only when exactly that
     * value is stored.
     */
    public boolean hasRecycle() {
        return recycle == 1;
    }

    public String getShareIDname() {
        return shareIDname;
    }

    public void setShareIDname(String shareIDname) {
        this.shareIDname = shareIDname;
    }

    public String getShareIDfrom() {
        return shareIDfrom;
    }

    public void setShareIDfrom(String shareIDfrom) {
        this.shareIDfrom = shareIDfrom;
    }

    /**
     * A missing share list and an empty one both give false, so this check needs no null test
     * first, though getShare() itself may still return null.
     */
    public boolean hasShare() {
        return share != null && share.size() > 0;
    }

    /**
     * Same null-and-empty rule as hasShare, applied to the access list.
     */
    public boolean hasAccessInfos() {
        return access != null && access.size() > 0;
    }

    public String getParentfolderid() {
        return parentfolderid;
    }

    public void setParentfolderid(String parentfolderid) {
        this.parentfolderid = parentfolderid;
    }

    public String getParentfoldername() {
        return parentfoldername;
    }

    public void setParentfoldername(String parentfoldername) {
        this.parentfoldername = parentfoldername;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Builds a debug string labelled HxFiles. List fields are rendered through their own
        // toString, and null fields print as null.
        return "HxFiles{" +
                "owner='" + owner + '\'' +
                ", filetype='" + filetype + '\'' +
                ", createtime=" + createtime +
                ", access=" + access +
                ", modifytime=" + modifytime +
                ", usershare=" + usershare +
                ", filesize=" + filesize +
                ", canflag=" + canflag +
                ", offline=" + offline +
                ", parentfolderid='" + parentfolderid + '\'' +
                ", parentfoldername='" + parentfoldername + '\'' +
                ", filename='" + filename + '\'' +
                ", pages=" + pages +
                ", creater='" + creater + '\'' +
                ", recycle=" + recycle +
                ", share=" + share +
                ", mark=" + mark +
                ", fileid='" + fileid + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
