/*
 * An ImageSpan whose drawable is drawn at a chosen pixel size: each constructor fixes widthPx and
 * heightPx, and getDrawable applies them as bounds.
 */
package com.lc.hx.base.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.lc.common.util.DensityUtils;

/**
 * 带自定义大小的 ImageSpan
 */
public class SizedImageSpan extends ImageSpan {
    private int widthPx;
    private int heightPx;

    public SizedImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        Drawable drawable = super.getDrawable();
        if (drawable != null) {
            widthPx = drawable.getIntrinsicWidth();
            heightPx = drawable.getIntrinsicHeight();
        }
    }

    public SizedImageSpan(Context context, int resourceId, float widthDp, float heightDp) {
        super(context, resourceId);
        // Four dp is added to each side before conversion, so a 16 by 16 dp request is sized as 20
        // by 20 dp.
        widthPx = DensityUtils.dp2px(context, widthDp + 4.0f);
        heightPx = DensityUtils.dp2px(context, heightDp + 4.0f);
    }

    /**
     * A drawable of its own, drawn at widthPx x heightPx.
     */
    public SizedImageSpan(Drawable drawable, int widthPx, int heightPx) {
        super(drawable);
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        if (drawable != null) {
            // Bounds are set on every call because ImageSpan measures and draws from the
            // drawable's bounds.
            drawable.setBounds(0, 0, widthPx, heightPx);
        }
        return drawable;
    }
}
