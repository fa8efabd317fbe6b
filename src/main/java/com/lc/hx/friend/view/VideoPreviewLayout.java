/*
 * Sizes the local video preview to a fixed 150dp height, with a width that keeps the screen's
 * aspect ratio. initSize computes both sizes once, from the constructor. onMeasure ignores the
 * parent's constraints and measures the layout and its children at exactly that size.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.common.util.DensityUtils;

/**
 * 根据屏幕大小调整的自己视频预览界面
 */
public class VideoPreviewLayout extends RelativeLayout {
    /**
     * These starting values are replaced in every constructor by initSize.
     */
    private int previewWidth = 576;
    private int previewHeight = 704;

    public VideoPreviewLayout(Context context) {
        super(context);
        initSize();
    }

    public VideoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public VideoPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }

    private void initSize() {
        previewHeight = DensityUtils.dp2px(getContext(), 150);
        Rect rect = DensityUtils.getScreenRect(getContext());
        float screenWidth = rect.width();
        float screenHeight = rect.height();
        // Example at density 3 on a 1080x1920 screen: the height is 450px and the width is
        // 1080*450/1920, about 253px.
        previewWidth = (int) (screenWidth * previewHeight / screenHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY specs make RelativeLayout take this size whatever the parent or the layout
        // params ask for.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(previewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(previewHeight, View.MeasureSpec.EXACTLY));
    }
}
