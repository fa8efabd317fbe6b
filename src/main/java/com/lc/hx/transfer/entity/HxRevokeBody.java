/*
 * Adds one long umid to HxMessageBody; describe returns a fixed text and copy duplicates the body
 * through the private constructor.
 */
package com.lc.hx.transfer.entity;

public class HxRevokeBody extends HxMessageBody {

    private long umid;

    public HxRevokeBody() {
    }

    /**
     * Copies only snapchatType, time and umid, as HxReadBody does; other inherited state stays as
     * super() leaves it.
     */
    private HxRevokeBody(HxRevokeBody hxRevokeBody) {
        super();
        snapchatType = hxRevokeBody.getSnapchatType();
        time = hxRevokeBody.getTime();
        umid = hxRevokeBody.getUmid();
    }

    public long getUmid() {
        return umid;
    }

    public void setUmid(long umid) {
        this.umid = umid;
    }

    @Override
    public String describe() {
        return "撤回了一条消息";
    }

    @Override
    public HxMessageBody copy() {
        return new HxRevokeBody(this);
    }

}
