/*
 * Makes the video inside this container fill the screen by giving it negative padding, so its
 * children extend past the layout's edges. Each constructor applies a default 576x704 video size.
 * setVideoSize works out the scale at which the video covers the whole screen. Half of the
 * overflow on each axis, capped at a twelfth of the screen on that axis, becomes the negative
 * padding on both sides.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lc.common.util.DensityUtils;

/**
 * 适应视频通话界面使用的预览View
 */
public class VideoIncomingLayout extends RelativeLayout {
    private int videoWidth;
    private int videoHeight;

    public VideoIncomingLayout(Context context) {
        super(context);
        applyDefaultSize();
    }

    public VideoIncomingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultSize();
    }

    public VideoIncomingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultSize();
    }

    private void applyDefaultSize() {
        setVideoSize(576, 704);
    }

    public void setVideoSize(int width, int height) {
        // Nothing is recomputed when the size is unchanged. Since the fields start at 0, the
        // constructor's first call always goes through.
        if (this.videoWidth != width || this.videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            Rect rect = DensityUtils.getScreenRect(getContext());
            float screenWidth = rect.width();
            float screenHeight = rect.height();
            // Guards the divisions below against a zero screen size.
            if (screenWidth > 0 && screenHeight > 0) {
                // Taking the smaller ratio makes the scaled video at least as large as the screen
                // on both axes. For a 1080x1920 screen: 576/1080 = 0.533 and 704/1920 = 0.367, so
                // scale is 0.367 and the width grows to about 1570. That gives (1570-1080)/2 = 245
                // per side, capped at 1080/12 = 90, while the height overflow is about 0.
                float scale = Math.min(((float) videoWidth) / screenWidth, ((float) videoHeight) / screenHeight);
                float removeWidth = ((int) (videoWidth / scale) - screenWidth) / 2;
                removeWidth = Math.min((int) removeWidth, screenWidth / 12);
                float removeHeight = ((int) (videoHeight / scale) - screenHeight) / 2;
                removeHeight = Math.min((int) removeHeight, screenHeight / 12);
                setPadding(-(int) removeWidth, -(int) removeHeight, -(int) removeWidth, -(int) removeHeight);
            }
        }
    }
}
