/*
 * Serializable record of one folder's metadata, filled by setters, whose system field classifies
 * the folder with the TYPE_* constants. The predicates read that type, the usershare permission
 * and the recycle and mark flags by exact value. hasShare reads the share list instead, so a
 * folder can be a share-type folder by system value without any share entries, or the reverse.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹详情
 */
public class HxFolderInfo implements IProguard, Serializable {

    /**
     * Folder type codes stored in system. Codes 5 through 8 form a contiguous enterprise block
     * that hasEnterprise tests as a range, so adding a code inside or next to that block changes
     * its result.
     */
    public static final int TYPE_NORMAL = 0;           // 正常
    public static final int TYPE_ROOT = 1;             // 根目录
    public static final int TYPE_MEETING = 2;          // 记标文件夹
    public static final int TYPE_SHARE = 3;            // 共享文件夹
    public static final int TYPE_MEETING_ROOT = 4;     // 记标历史
    public static final int TYPE_ENTERPRISE_ROOT = 5;  // 企业文件夹
    public static final int TYPE_DEPARTMENT = 6;       // 部门文件夹
    public static final int TYPE_ENTERPRISE = 7;       // 机构文件夹
    public static final int TYPE_DEPARTMENT_RECYCLE = 8;  // 部门回收站

    private String foldername; // 文件夹名字
    private String folderid; // 文件夹Id
    private String icontype; // 图标类型
    private String parentfolderid; // 父文件夹id
    private long createtime; // 文件夹创建时间,毫秒数
    private String parentname; // 父级文件夹名字
    private long modifytime; // 文件夹最后修改时间,毫秒数
    private int usershare; // 共享权限(-1: 个人拥有; 0: 读取; 1: 修改)
    private String owner; // 所有者ID
    private int recycle;// 是否在回收站（0:不是，1:是）
    private String creater; // 创建者
    private List<HxShareInfo> share; // 共享信息
    private int system; // 文件夹类型, 见 TYPE_* 常量
    private int mark;// 书签类型

    private String shareIDname; // 共享文件夹名字
    private String shareIDfrom; // 共享文件夹ID

    private List<HxAccessInfo> access; // 个人权限
    private int subfilenum; // 当前文件夹下子文件的数目

    public int getRecycle() {
        return recycle;
    }

    public void setRecycle(int recycle) {
        this.recycle = recycle;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIcontype() {
        return icontype;
    }

    public void setIcontype(String icontype) {
        this.icontype = icontype;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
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

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getParentfolderid() {
        return parentfolderid;
    }

    public void setParentfolderid(String parentfolderid) {
        this.parentfolderid = parentfolderid;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public List<HxShareInfo> getShare() {
        return share;
    }

    public void setShare(List<HxShareInfo> share) {
        this.share = share;
    }

    public int getSubfilenum() {
        return subfilenum;
    }

    public void setSubfilenum(int subfilenum) {
        this.subfilenum = subfilenum;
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
     * Returns the stored list reference, not a copy.
     */
    public List<HxAccessInfo> getAccess() {
        return access;
    }

    public void setAccess(List<HxAccessInfo> access) {
        this.access = access;
    }

    /**
     * Only mark == 1 counts as bookmarked.
     */
    public boolean hasMark() {
        return mark == 1;
    }

    /**
     * The three usershare predicates cannot be true together, and any value other than -1, 0 or 1
     * makes all three false.
     */
    public boolean hasOwnFolder() {
        return usershare == -1;
    }

    public boolean hasReadOnly() {
        return usershare == 0;
    }

    public boolean hasModifity() {
        return usershare == 1;
    }

    /**
     * Tests the folder type, not the share list; hasShare tells whether share entries exist.
     */
    public boolean hasShareFolder() {
        return system == TYPE_SHARE;
    }

    /**
     * True for every non-zero type, including codes not declared above; for example, system 9
     * gives true.
     */
    public boolean hasSystem() {
        return system != TYPE_NORMAL;
    }

    /**
     * Range test on 5..8: system 6 (department) gives true, system 4 gives false.
     */
    public boolean hasEnterprise() {
        return system >= TYPE_ENTERPRISE_ROOT && system <= TYPE_DEPARTMENT_RECYCLE;
    }

    /**
     * Compares against TYPE_MEETING_ROOT (4) only, so a folder whose type is TYPE_MEETING (2)
     * gives false.
     */
    public boolean hasMeeting() {
        return system == TYPE_MEETING_ROOT;
    }

    /**
     * Only recycle == 1 means the folder is in the recycle bin.
     */
    public boolean hasRecycle() {
        return recycle == 1;
    }

    /**
     * Null and empty share lists both give false.
     */
    public boolean hasShare() {
        return share != null && share.size() > 0;
    }
}
