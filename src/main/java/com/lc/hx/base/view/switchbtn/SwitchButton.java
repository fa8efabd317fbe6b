/*
 * A SwitchCompat that keeps its own copy of the listener so a state can be set silently:
 * setCheckedImmediatelyNoEvent detaches the listener, sets and settles the state, then attaches
 * the same listener again.
 */
package com.lc.hx.base.view.switchbtn;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮；可不触发监听地设置状态
 */
public class SwitchButton extends SwitchCompat {
    /**
     * Kept here so the silent set can put it back after clearing it.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** 立即切换到该状态（无动画），不通知监听器 */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        // Ends the thumb's slide so the new state shows at once instead of animating.
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }
}
