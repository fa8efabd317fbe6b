package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), a location device not rebuilt
 * here: one reported location, its place and coordinates in degrees, or an error (a non-zero code)
 * when none could be had.
 */
public class AMapLocation {

    private final String country;
    private final String province;
    private final String city;
    private final double latitude;
    private final double longitude;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(String country, String province, String city, double latitude, double longitude, int errorCode, String errorInfo) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
