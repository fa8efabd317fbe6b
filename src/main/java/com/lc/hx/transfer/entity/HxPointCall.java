/*
 * Carries four string values with plain accessors and no logic. Unlike HxOrg and HxPhoneKind it
 * does not implement Serializable, so Java serialization of an object graph holding it fails with
 * NotSerializableException.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxPointCall implements IProguard {
    private String callindex;
    private String level;
    private String rtp;
    private String fileid;

    public String getCallindex() {
        return callindex;
    }

    public void setCallindex(String callindex) {
        this.callindex = callindex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRtp() {
        return rtp;
    }

    public void setRtp(String rtp) {
        this.rtp = rtp;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }
}
