/*
 * Holds the details of one stored file: name, type, owner, parent folder, size, creation and
 * modification times, and several integer counters or flags. It also keeps access and share lists.
 * Each field has a plain getter and setter with no checks or conversion.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.model.IProguard;
import com.lc.hx.transfer.entity.HxAccessInfo;
import com.lc.hx.transfer.entity.HxShareInfo;

import java.util.List;

public class RspFile implements IProguard {

    private String filetype;
    /**
     * offline, pages, comment, mark, svg and result start at 0, so their getters return 0 rather
     * than null unless a setter passes null.
     */
    private Integer offline = 0;
    private String owner;
    /**
     * The long fields modifytime, createtime and filesize are primitives, so they read as 0 when
     * never set.
     */
    private long modifytime;

    private String parentfolderid;
    private String parentfoldername;
    private String filename;
    private long createtime;
    private Integer pages = 0;
    private long filesize;
    private Integer comment = 0;
    private Integer mark = 0;
    private Integer svg = 0;
    private Integer result = 0;
    /**
     * Unlike the other Integer counters, parise has no default and stays null until set.
     */
    private Integer parise;
    /**
     * Both lists stay null until set; the setters keep the caller's list object rather than
     * copying it.
     */
    private List<HxAccessInfo> accessInfos;
    private List<HxShareInfo> share;

    public Integer getParise() {
        return parise;
    }

    public void setParise(Integer parise) {
        this.parise = parise;
    }

    public String getParentfoldername() {
        return parentfoldername;
    }

    public void setParentfoldername(String parentfoldername) {
        this.parentfoldername = parentfoldername;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public Integer getOffline() {
        return offline;
    }

    public void setOffline(Integer offline) {
        this.offline = offline;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }

    public List<HxAccessInfo> getAccessInfos() {
        return accessInfos;
    }

    public void setAccessInfos(List<HxAccessInfo> accessInfos) {
        this.accessInfos = accessInfos;
    }

    public Integer getSvg() {
        return svg;
    }

    public void setSvg(Integer svg) {
        this.svg = svg;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getParentfolderid() {
        return parentfolderid;
    }

    public void setParentfolderid(String parentfolderid) {
        this.parentfolderid = parentfolderid;
    }

    public List<HxShareInfo> getShare() {
        return share;
    }

    public void setShare(List<HxShareInfo> share) {
        this.share = share;
    }
}
