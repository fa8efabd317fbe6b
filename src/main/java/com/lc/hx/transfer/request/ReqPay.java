/*
 * Holds the fields of a new top-up order, sent under "/aaa/v1/payorders": the order type, the
 * payment channel and the product being bought.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

/**
 * 创建充值订单
 */
public class ReqPay extends ReqObject {

    private String type; // cz 充值
    private String channel_type; // 支付渠道
    private String mainid; // 充值产品ID

    /**
     * Every instance targets the same fixed path, and the three fields start null until set.
     */
    public ReqPay() {
        super("/aaa/v1/payorders");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }
}
