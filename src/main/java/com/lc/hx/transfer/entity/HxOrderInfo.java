/*
 * Payment parameters for a top-up order, covering two payment channels. orderinfo carries a
 * ready-made order string for one channel, while appid, mchid, prepay_id, nonce_str, created and
 * sign together form the request for the other. The class only stores strings and does no signing
 * or validation.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 充值订单, 支付宝或微信的支付参数
 */
public class HxOrderInfo implements IProguard {

    private String orderinfo; // 支付宝订单串
    private String appid;
    private String mchid;
    private String prepay_id;
    private String nonce_str;
    private String created;
    /**
     * Stored as received; this class neither computes nor checks it.
     */
    private String sign;

    public String getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(String orderinfo) {
        this.orderinfo = orderinfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
