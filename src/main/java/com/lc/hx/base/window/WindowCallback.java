/*
 * The calls through which FloatWindowManager drives the floating window in its host service.
 */
package com.lc.hx.base.window;

import com.lc.hx.transfer.entity.HxCallInfo;

/**
 * 悬浮窗的宿主（FloatMonkService）实现，FloatWindowManager 经它显示、隐藏、移除悬浮窗
 */
public interface WindowCallback {
    void hideFloatWindow();

    void showCallInfo(HxCallInfo callInfo);

    void removeFloatWindow();
}
