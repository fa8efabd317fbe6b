/*
 * A message body for a contact card. describe builds its preview text, and copy makes a
 * field-by-field duplicate through the private constructor, including the fields inherited from
 * HxMessageBody.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

/**
 * 名片消息
 */
public class HxCardBody extends HxMessageBody {

    private String id; // 名片用户ID
    private String name;
    private String tel;
    private String imgSrc; // 头像
    private String attribution; // 号码归属地

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public HxCardBody() {
    }

    /**
     * Copies the inherited snapchatType and time as well as every card field; the Strings are
     * shared, which is fine because they are immutable.
     */
    private HxCardBody(HxCardBody body) {
        this.snapchatType = body.getSnapchatType();
        this.time = body.getTime();
        this.id = body.id;
        this.name = body.name;
        this.tel = body.tel;
        this.imgSrc = body.imgSrc;
        this.attribution = body.attribution;
    }

    @Override
    public String describe() {
        // A null or empty name leaves just the bracketed prefix.
        return String.format("[名片]%s", TextUtils.isEmpty(name) ? "" : name);
    }

    @Override
    public HxMessageBody copy() {
        // A new object is returned, so setting fields on the copy does not change this body.
        return new HxCardBody(this);
    }
}
