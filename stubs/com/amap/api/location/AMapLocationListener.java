package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), a location device not rebuilt
 * here: told each location the client reports.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
