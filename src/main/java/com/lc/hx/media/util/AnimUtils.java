/*
 * Loads an animation resource by passing the context and id to AnimationUtils.loadAnimation.
 */
package com.lc.hx.media.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 动画
 */
public class AnimUtils {

    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
