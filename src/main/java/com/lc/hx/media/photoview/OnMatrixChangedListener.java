package com.lc.hx.media.photoview;

import android.graphics.RectF;

/**
 * 图片显示矩阵变化（缩放、平移）的回调
 */
public interface OnMatrixChangedListener {
    /** @param rect 图片当前在视图中的显示区域 */
    void onMatrixChanged(RectF rect);
}
