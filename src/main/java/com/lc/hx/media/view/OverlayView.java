/*
 * Crop frame drawn over the image. setCropRect sets the frame and the bounds it may move within.
 * onDraw dims everything outside the frame with translucent black and strokes the frame in white.
 * With freestyle on, a touch near an edge grabs that edge and dragging moves it, kept within the
 * bounds and above a minimum frame size.
 */
package com.lc.hx.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框：框外变暗，白色边框；自由比例时可拖动四边调整
 */
public class OverlayView extends View {
    private final RectF cropRect = new RectF();
    /** 裁剪框可到达的范围（图片显示区域） */
    private final RectF bounds = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean freestyle;
    /**
     * Edge being dragged: 0 left, 1 top, 2 right, 3 bottom, -1 none.
     */
    private int dragEdge = -1;

    public OverlayView(Context context) {
        super(context);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** 自由比例：可拖动边框 */
    public void setFreestyleCropEnabled(boolean enabled) {
        freestyle = enabled;
    }

    void setCropRect(RectF rect, RectF limit) {
        cropRect.set(rect);
        bounds.set(limit);
        invalidate();
    }

    RectF getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRect.isEmpty()) return;
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The inner rectangle winds the opposite way, so under the default winding fill the frame
        // area is a hole and stays undimmed.
        path.addRect(cropRect, Path.Direction.CCW);
        canvas.drawPath(path, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyle || cropRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        // 48 dp in pixels, used both as the grab distance for an edge and as the smallest frame
        // width and height.
        float min = 48 * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] d = {Math.abs(x - cropRect.left), Math.abs(y - cropRect.top),
                        Math.abs(x - cropRect.right), Math.abs(y - cropRect.bottom)};
                dragEdge = 0;
                // Picks the edge nearest the touch, and ties keep the lower index. Distances are
                // to each edge's full line, so a touch far to the side at the top's y still
                // measures 0 from the top.
                for (int i = 1; i < 4; i++) if (d[i] < d[dragEdge]) dragEdge = i;
                // A touch more than 48 dp from every edge is not consumed.
                if (d[dragEdge] > min) dragEdge = -1;
                return dragEdge >= 0;
            case MotionEvent.ACTION_MOVE:
                // Each edge is clamped to the bounds and kept at least min away from the opposite
                // edge.
                if (dragEdge == 0) cropRect.left = Math.max(bounds.left, Math.min(x, cropRect.right - min));
                if (dragEdge == 1) cropRect.top = Math.max(bounds.top, Math.min(y, cropRect.bottom - min));
                if (dragEdge == 2) cropRect.right = Math.min(bounds.right, Math.max(x, cropRect.left + min));
                if (dragEdge == 3) cropRect.bottom = Math.min(bounds.bottom, Math.max(y, cropRect.top + min));
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragEdge = -1;
                return true;
        }
    }
}
