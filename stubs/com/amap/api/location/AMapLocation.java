package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), a location device not rebuilt
 * here: one reported location, or an error (a non-zero code) when none could be had.
 */
public class AMapLocation {

    private final String country;
    private final String province;
    private final String city;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(String country, String province, String city, int errorCode, String errorInfo) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
