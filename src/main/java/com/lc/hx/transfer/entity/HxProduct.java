/*
 * Holds one product record as a flat bean of strings, ints and one untyped remark, with accessors
 * that store and return values unchanged and no derived logic.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 产品
 */
public class HxProduct implements IProguard {
    private String pid;
    private String pname;
    /**
     * state and the other int fields start at 0 on a new object, so an unset field cannot be told
     * apart from an explicit 0.
     */
    private int state;
    /**
     * pt1, pt2 and pt3 are independent strings with no ordering or fallback between them.
     */
    private String pt1;
    private String pt2;
    private String pt3;
    private int porder;
    private int ctype;
    /**
     * cfee and cfeeapple are separate ints with no link between them; setting one leaves the other
     * untouched.
     */
    private int cfee;
    private int cfeeapple;
    /**
     * isdefault, issys, multiple, assign and multiassign are plain ints with no boolean helper
     * here, so callers compare the numbers themselves.
     */
    private int isdefault;
    private int issys;
    private int multiple;
    private int assign;
    private int multiassign;
    /**
     * effdate and expdate are kept as raw strings; nothing here parses or compares them, so any
     * date check must parse them first.
     */
    private String effdate;
    private String expdate;
    private String pdesc;
    /**
     * remark is typed Object, so it holds whatever value was assigned and getRemark gives no type
     * guarantee; callers need an instanceof check before casting.
     */
    private Object remark;
    private int rn;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPt1() {
        return pt1;
    }

    public void setPt1(String pt1) {
        this.pt1 = pt1;
    }

    public String getPt2() {
        return pt2;
    }

    public void setPt2(String pt2) {
        this.pt2 = pt2;
    }

    public String getPt3() {
        return pt3;
    }

    public void setPt3(String pt3) {
        this.pt3 = pt3;
    }

    public int getPorder() {
        return porder;
    }

    public void setPorder(int porder) {
        this.porder = porder;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getCfee() {
        return cfee;
    }

    public void setCfee(int cfee) {
        this.cfee = cfee;
    }

    public int getCfeeapple() {
        return cfeeapple;
    }

    public void setCfeeapple(int cfeeapple) {
        this.cfeeapple = cfeeapple;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getIssys() {
        return issys;
    }

    public void setIssys(int issys) {
        this.issys = issys;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getAssign() {
        return assign;
    }

    public void setAssign(int assign) {
        this.assign = assign;
    }

    public int getMultiassign() {
        return multiassign;
    }

    public void setMultiassign(int multiassign) {
        this.multiassign = multiassign;
    }

    public String getEffdate() {
        return effdate;
    }

    public void setEffdate(String effdate) {
        this.effdate = effdate;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getPdesc() {
        return pdesc;
    }

    public void setPdesc(String pdesc) {
        this.pdesc = pdesc;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }
}
