package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), a location device not rebuilt
 * here: how the client locates. Mode, address, timeout and cache settings mean nothing to the
 * stand-in, which reports the location its setting holds; only once-location changes what it does.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** Once-location that waits for the latest fix; the stand-in has only one. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocation = onceLocation || latest;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
