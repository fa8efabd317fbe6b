/*
 * An image view that clips its image to a shape supplied by a subclass. onDraw renders the image
 * into an offscreen layer, then draws the mask over it with DST_IN, so only pixels where the mask
 * is opaque survive and partial mask alpha gives soft edges. The mask bitmap is created lazily and
 * reused until the view's size changes.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按子类给出的蒙版（不透明处可见）裁出图片的形状
 */
public abstract class MaskImageView extends AppCompatImageView {
    /** 默认头像的底色，按用户名挑一种 */
    protected static final int[] avatarColors = {0xFF5C9DF2, 0xFF4CC08C, 0xFFF5A623, 0xFFE9686B, 0xFF9B7FE8, 0xFF3FC1C9};

    /**
     * Anti-aliasing and bitmap filtering smooth the mask edges.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DST_IN keeps the already drawn image pixels, scaled by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** 与视图同大小的蒙版 */
    public abstract Bitmap createMaskBitmap(int width, int height);

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A view of zero size draws nothing, so createMaskBitmap is never asked for an empty
        // bitmap.
        if (w == 0 || h == 0) return;
        if (mask == null || mask.getWidth() != w || mask.getHeight() != h) mask = createMaskBitmap(w, h);
        // The separate layer limits DST_IN to the image. Without it, the mask would also cut away
        // whatever was already drawn beneath the view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
