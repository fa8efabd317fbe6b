/*
 * Thin wrappers over the android.hardware.Camera API for counting, inspecting and opening cameras,
 * plus two pure calculations for preview setup: the display rotation for a camera's mounting
 * angle, and the choice of a supported size close to a target. Only the log tag is shared, and it
 * is used when opening fails.
 */
package com.lc.hx.base.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.lc.common.util.PreferenceUtils;

import java.util.List;

/**
 * 相机工具类
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean hasDualCamera() {
        // True only when the Gingerbread check passes and there are exactly two cameras; one or
        // three cameras give false.
        return PreferenceUtils.hasGingerbread() && 2 == Camera.getNumberOfCameras();
    }

    public static boolean isBackCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static Camera openCamera(int cameraId) {
        Camera camera = null;
        try {
            // Returns null instead of throwing when Camera.open fails, so callers must null-check;
            // the cause is only logged.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            Log.e(TAG, "open camera failed: " + e.getMessage());
        }
        return camera;
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA refers to a rear-facing camera, so a device with only a front camera
        // reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static int calcDisplayRotation(int cameraId, int cameraOrientation, int screenRotation) {
        // The front branch runs the compensation the other way: front, orientation 270 and screen
        // 0 give (360 - 270) % 360 = 90, while back, orientation 90 and screen 90 give 0.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (screenRotation + cameraOrientation) % 360) % 360
                : (cameraOrientation - screenRotation + 360) % 360;
    }

    public static Camera.Size chooseSizeByHeight(List<Camera.Size> sizeList, int width, int height) {
        // A size replaces the fallback only if its height is strictly closer than every earlier
        // size. It also becomes the match if its width/height ratio is within 0.1 of the target
        // ratio. For 1280x720 and the list 1920x1080 then 640x480, 1920x1080 stays the match even
        // though 640x480 is closer. An empty list gives null.
        double aspectTolerance = 0.1;
        double ratio = (double) width / height;
        Camera.Size bestSize = null;
        Camera.Size fallback = null;
        double minHeightDiff = Double.MAX_VALUE;

        for (Camera.Size s : sizeList) {
            int diff = Math.abs(s.height - height);
            if (diff < minHeightDiff) {
                fallback = s;
                minHeightDiff = diff;
                double aspect = (double) s.width / s.height;
                if (Math.abs(aspect - ratio) <= aspectTolerance) {
                    bestSize = s;
                }
            }
        }
        return bestSize != null ? bestSize : fallback;
    }

    public static Camera.Size chooseSizeByWidth(List<Camera.Size> sizeList, int height, int width) {
        // The parameters come as height then width; widths are compared instead of heights.
        double aspectTolerance = 0.1;
        double ratio = (double) width / height;
        Camera.Size bestSize = null;
        Camera.Size fallback = null;
        double minWidthDiff = Double.MAX_VALUE;

        for (Camera.Size s : sizeList) {
            int diff = Math.abs(s.width - width);
            if (diff < minWidthDiff) {
                fallback = s;
                minWidthDiff = diff;
                double aspect = (double) s.width / s.height;
                if (Math.abs(aspect - ratio) <= aspectTolerance) {
                    bestSize = s;
                }
            }
        }
        return bestSize != null ? bestSize : fallback;
    }
}
