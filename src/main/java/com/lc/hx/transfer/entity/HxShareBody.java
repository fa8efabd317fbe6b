/*
 * Message body for sharing a contact card: the name, phone numbers, organization, department, job
 * title, emails, urls and addresses. As an HxMessageBody it offers describe() for a preview line
 * and copy() for a duplicate built by the private constructor. Unlike the text and sticker bodies,
 * describe() ignores snapchatType and always shows the contact label.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;
import java.util.List;

/**
 * 分享的联系人 (通讯录) 消息
 */
public class HxShareBody extends HxMessageBody {

    private String name;
    private List<String> phones;
    private String organizationName;
    private String departmentName;
    private String jobTitle;
    private List<String> emails;
    private List<String> urls;
    private List<String> addresses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public HxShareBody() {
    }

    /**
     * Copies the inherited snapchatType and time, then every field. The four lists are copied by
     * reference, so the copy and the original share the same list objects, and a change to one
     * list shows in both.
     */
    private HxShareBody(HxShareBody body) {
        this.snapchatType = body.getSnapchatType();
        this.time = body.getTime();
        this.name = body.name;
        this.phones = body.phones;
        this.organizationName = body.organizationName;
        this.departmentName = body.departmentName;
        this.jobTitle = body.jobTitle;
        this.emails = body.emails;
        this.urls = body.urls;
        this.addresses = body.addresses;
    }

    @Override
    public String describe() {
        // For example, name "Tom" gives "[联系人]Tom", and a null or empty name gives "[联系人]" alone
        // rather than "[联系人]null".
        return String.format("[联系人]%s", TextUtils.isEmpty(name) ? "" : name);
    }

    @Override
    public HxMessageBody copy() {
        return new HxShareBody(this);
    }
}
