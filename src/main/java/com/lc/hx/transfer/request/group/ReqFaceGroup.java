/*
 * Sends the device's position and a four-digit code to "/grp/v1/ffmains" to reach the face-to-face
 * group of nearby users who entered the same code.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;

/**
 * 面对面建群: 附近使用同一口令的群
 */
public class ReqFaceGroup extends ReqObject {

    /**
     * Latitude and longitude are stored as strings, not numbers.
     */
    private String lat;
    private String lon;
    private String pass; // 四位数字口令

    public ReqFaceGroup() {
        super("/grp/v1/ffmains");
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
