package com.cjt2325.cameralibrary.c;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for cameralibrary's (com.cjt2325.cameralibrary) camera parameter helper, a library no
 * registry serves, under the obfuscated names its callers use: a() is the instance;
 * a(sizes, minWidth, ratio) picks a preview size, a(modes, mode) tells whether a focus mode is
 * supported, a(context, cameraId) gives the display rotation for a camera.
 */
public class c_2 {

    private static c_2 instance;

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /**
     * The smallest size at least minWidth wide whose long-to-short side ratio is within 0.2 of
     * ratio; else the size whose ratio is closest.
     */
    public Camera.Size a(List<Camera.Size> sizes, int minWidth, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                return Integer.compare(s1.width, s2.width);
            }
        });
        Camera.Size closest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth && Math.abs(ratioOf(size) - ratio) <= 0.2f) {
                return size;
            }
            if (Math.abs(ratioOf(size) - ratio) < Math.abs(ratioOf(closest) - ratio)) {
                closest = size;
            }
        }
        return closest;
    }

    private static float ratioOf(Camera.Size size) {
        return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    public boolean a(List<String> focusModes, String focusMode) {
        return focusModes != null && focusModes.contains(focusMode);
    }

    public int a(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = context instanceof Activity
                ? ((Activity) context).getWindowManager().getDefaultDisplay().getRotation()
                : ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's image is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
