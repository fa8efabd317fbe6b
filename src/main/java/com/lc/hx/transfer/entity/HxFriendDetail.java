/*
 * Holds a friend's contact details and the user's own notes on that friend: phone entries, links,
 * emails, addresses, a remark, labels and a star flag. Labels can be appended one at a time
 * without duplicates and joined into one semicolon-separated string. The star flag is stored as an
 * int but can also be set and read as a boolean.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友详情
 */
public class HxFriendDetail implements IProguard {


    private List<HxPhoneKind> tels;           //电话号码
    private List<String> urls;                //浏览器链接
    private List<String> emails;              //邮箱
    private List<String> addresses;           //物理地址
    private String remark;                    //备注信息
    private List<String> label;               //标签
    private int userstar;                     //用户星(0: 否; 1: 星标朋友)

    public List<HxPhoneKind> getTels() {
        return tels;
    }

    public void setTels(List<HxPhoneKind> tels) {
        this.tels = tels;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    /**
     * Creates the list on first use. Later adds skip a label already present by equals(), so
     * adding "work" twice leaves one entry.
     */
    public void addLabel(String l) {
        if (label == null) {
            label = new ArrayList<>();
            label.add(l);
        } else if (!label.contains(l)) {
            label.add(l);
        }
    }

    public int getUserstar() {
        return userstar;
    }

    public void setUserstar(int userstar) {
        this.userstar = userstar;
    }

    /**
     * True only for userstar 1; the boolean setter below writes 1 or 0.
     */
    public boolean star() {
        return 1 == userstar;
    }

    public void setUserstar(boolean star) {
        this.userstar = star ? 1 : 0;
    }

    /**
     * Joins labels with ';' and no trailing separator, so [a, b, c] gives "a;b;c" and [a] gives
     * "a". Returns null, not an empty string, when the list is null or empty.
     */
    public String generateLabel() {
        String generated = null;
        if (label != null && label.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < label.size(); i++) {
                String l = label.get(i);
                if (i == label.size() - 1) {
                    sb.append(l);
                } else {
                    sb.append(l).append(";");
                }
            }
            generated = sb.toString();
        }
        return generated;
    }
}
