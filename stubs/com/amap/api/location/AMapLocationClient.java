package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), a location device not rebuilt
 * here. It reports the location that its setting holds: the system property "amap.location",
 * "country,province,city", optionally followed by ",latitude,longitude" in degrees (else 0). Without
 * it the report is an error (code 12, no location). Reports come on the main thread, once after
 * startLocation, and every two seconds unless once-location is set.
 */
public class AMapLocationClient {

    /** The setting that holds this device's location. */
    public static final String LOCATION_PROPERTY = "amap.location";
    private static final long INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",", -1);
        if (parts.length != 3 && parts.length != 5) {
            return new AMapLocation(null, null, null, 0, 0, 12, "no location is set (" + LOCATION_PROPERTY + ")");
        }
        double latitude = parts.length == 5 ? Double.parseDouble(parts[3].trim()) : 0;
        double longitude = parts.length == 5 ? Double.parseDouble(parts[4].trim()) : 0;
        return new AMapLocation(parts[0].trim(), parts[1].trim(), parts[2].trim(), latitude, longitude, 0, "success");
    }
}
