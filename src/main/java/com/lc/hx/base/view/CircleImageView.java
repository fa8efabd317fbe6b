/*
 * Turns CornerImageView into a circle by making the corner radius half the shorter side;
 * showFallback forwards to setTextWithResource.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像；无头像时显示名称或默认图片
 */
public class CircleImageView extends CornerImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 头像回退：有名称时显示名称，否则显示默认图片
     */
    public void showFallback(String text, int placeholderRes) {
        setTextWithResource(text, placeholderRes);
    }

    @Override
    protected float getCornerRadius(float width, float height) {
        // Half of the shorter inner side: an 80 by 60 area gets radius 30, which is a true circle
        // only when the area is square.
        return Math.min(width, height) / 2f;
    }
}
