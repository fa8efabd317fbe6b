/*
 * Shows an image through a matrix that the user can zoom. baseMatrix fits the drawable centered in
 * the view (scale 1), suppMatrix holds the user's zoom and pan, and drawMatrix is base followed by
 * supp. Pinch, double tap and drag change suppMatrix and then call applyMatrix. applyMatrix
 * centers the image or clamps it to the view edges, sets the image matrix and notifies the
 * listener. A new drawable or a frame change rebuilds the base and discards the user's zoom.
 */
package com.lc.hx.media.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、拖动平移；图片居中完整显示为 1 倍
 */
public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 4f;

    /** 居中完整显示的矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户缩放平移 */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private boolean zoomable = true;
    private OnMatrixChangedListener matrixChangeListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // super is called directly because the MATRIX scale type is needed for setImageMatrix to
        // take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // At or above MAX_SCALE only shrinking gets through, and at or below MIN_SCALE
                // only growing does.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // The factor is clamped so the result stays in 1 to 4. At scale 3.5 with
                    // factor 1.5: min(4/3.5≈1.143, 1.5) is 1.143, so the new scale is 4.
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                // Returning true even when nothing was applied makes the next factor relative to
                // this event.
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the tap zooms to 2x at the tap point, and from 2x or more it returns to
                // 1x.
                setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap is confirmed only once no second tap follows, so a double tap does not
                // also trigger a click listener.
                return performClick();
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only while zoomed. onScroll reports the old position minus the new
                // one, hence the negation.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off resets the view to the 1x fit.
        if (!zoomable) setScale(MIN_SCALE, false);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    /** 当前缩放倍数（相对完整显示） */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The value comes from suppMatrix alone, so it is relative to the base fit. It relies on
        // every change being a uniform scale or a translation.
        return values[Matrix.MSCALE_X];
    }

    /** 以视图中心缩放到 scale 倍 */
    public void setScale(float scale, boolean animate) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // This replaces suppMatrix entirely, dropping any pan, and applyMatrix then re-centers or
        // clamps the result.
        suppMatrix.setScale(scale, scale, focusX, focusY);
        applyMatrix();
    }

    /** 图片当前显示区域；无图片时为 null */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        // The same RectF is returned on every call, so a caller that keeps it should copy it.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the matrices exist.
        if (baseMatrix != null) resetBase();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // On a size change the base is refitted to the new frame and the user's zoom is reset.
        if (changed) resetBase();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable, or with zoom off, touches get the default ImageView handling.
        if (!zoomable || getDrawable() == null) return super.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so drags reach onScroll instead of
        // the container.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void resetBase() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout, or for a drawable with no intrinsic width, baseMatrix stays identity.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER scales uniformly to fit and then centers. A 1000x500 image in a 500x500 view
            // gets scale 0.5 and is shown as 500x250 starting at y 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** 平移限制在图片边界内后应用 */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            // If the image is narrower than the view it is centered. Otherwise any gap at an edge
            // is closed. In a view 500 wide, a rect from 50 to 1050 gets dx of -50, which aligns
            // its left edge.
            if (rect.width() <= getWidth()) dx = (getWidth() - rect.width()) / 2f - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < getWidth()) dx = getWidth() - rect.right;
            if (rect.height() <= getHeight()) dy = (getHeight() - rect.height()) / 2f - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < getHeight()) dy = getHeight() - rect.bottom;
            // The correction goes into suppMatrix so later gestures start from the clamped
            // position, and drawMatrix is then rebuilt.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
        // The listener receives the shared displayRect object.
        RectF shown = getDisplayRect();
        if (matrixChangeListener != null && shown != null) matrixChangeListener.onMatrixChanged(shown);
    }
}
