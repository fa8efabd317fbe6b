/*
 * Converts between pixel positions inside a page Rect and normalized 0..1 positions, and adds
 * small helpers for colors, distances, angles and touch proximity. The shape classes use these
 * helpers for drawing and hit testing. Normalizing and then denormalizing against the same Rect
 * returns the original value.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Rect;

public class GeometryUtil {
    /**
     * Edges count as inside, so a point lying exactly on rect.right or rect.bottom returns true.
     */
    public static boolean inRect(float x, float y, Rect rect) {
        return !(x < rect.left || x > rect.right || y < rect.top || y > rect.bottom);
    }

    public static float normalizeX(float x, Rect rect) {
        // Example: with left 100 and width 200, x 150 gives 0.25. A zero-width rect gives infinity
        // or NaN from the float division.
        return (x - rect.left) / (float) rect.width();
    }

    public static float normalizeY(float x, Rect rect) {
        return (x - rect.top) / (float) rect.height();
    }

    public static float denormalizeX(float x, Rect rect) {
        return (float) rect.left + x * (float) rect.width();
    }

    public static float denormalizeY(float y, Rect rect) {
        return (float) rect.top + y * (float) rect.height();
    }

    /**
     * Maps each edge of a normalized box into the pixels of rect and returns a new box, leaving
     * the input box unchanged.
     */
    public static BoundingBox toRectBounds(BoundingBox bounds, Rect rect) {
        BoundingBox newBounds = new BoundingBox();
        newBounds.left = (float) rect.left + bounds.left * (float) rect.width();
        newBounds.top = (float) rect.top + bounds.top * (float) rect.height();
        newBounds.right = (float) rect.left + bounds.right * (float) rect.width();
        newBounds.bottom = (float) rect.top + bounds.bottom * (float) rect.height();
        return newBounds;
    }

    /**
     * 颜色转十六进制字符串
     */
    public static String toHexColor(int color) {
        // The alpha bits are dropped and each channel is padded to two lowercase hex digits, so
        // 0xFF0065DC becomes "#0065dc".
        String R = Integer.toHexString((color & 0xFF0000) >> 16);

        String G = Integer.toHexString((color & 0x00FF00) >> 8);

        String B = Integer.toHexString((color & 0x0000FF));

        R = R.length() == 1 ? ("0" + R) : R;

        G = G.length() == 1 ? ("0" + G) : G;

        B = B.length() == 1 ? ("0" + B) : B;

        return "#" + R + G + B;
    }

    /**
     * 两点距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((double) (dx * dx + dy * dy));
    }

    /**
     * 两点之间的角度
     */
    public static float angleDegrees(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // Takes the atan2 of the vector from point 2 to point 1, so the result lies between -180
        // and 180 degrees.
        return (float) Math.toDegrees(Math.atan2((double) dy, (double) dx));
    }

    public static boolean isNear(float x1, float y1, float x2, float y2) {
        // The test is a square, not a circle: each axis must be within 2 * hitRadius. With
        // hitRadius 8, a point 16 px right and 16 px down still counts as near.
        double dx = Math.abs((double) (x1 - x2));
        double dy = Math.abs((double) (y1 - y2));
        return dx <= (double) (ShapeConfig.hitRadius * 2) && dy <= (double) (ShapeConfig.hitRadius * 2);
    }
}
