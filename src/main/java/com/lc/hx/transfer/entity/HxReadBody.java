/*
 * Adds one long umid to HxMessageBody, with empty describe text and a copy made through the
 * private constructor.
 */
package com.lc.hx.transfer.entity;

public class HxReadBody extends HxMessageBody {

    private long umid;

    public HxReadBody() {
        super();
    }

    /**
     * Copies only snapchatType, time and umid; other inherited state stays as super() leaves it.
     */
    private HxReadBody(HxReadBody body) {
        super();
        snapchatType = body.getSnapchatType();
        time = body.getTime();
        umid = body.getUmid();
    }

    public long getUmid() {
        return umid;
    }

    public void setUmid(long umid) {
        this.umid = umid;
    }

    @Override
    public String describe() {
        return "";
    }

    @Override
    public HxMessageBody copy() {
        return new HxReadBody(this);
    }

}
