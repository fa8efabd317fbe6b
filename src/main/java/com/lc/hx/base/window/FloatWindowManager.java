/*
 * A singleton that starts and stops FloatMonkService for the call window. The service registers a
 * WindowCallback, and dismiss uses it to remove the window before it stops the service.
 */
package com.lc.hx.base.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lc.hx.base.window.service.FloatMonkService;

/**
 * 通话悬浮窗：showFloatWindow 启动 FloatMonkService 显示通话（bundle 中 "key_call_info"），
 * dismiss 移除并停止服务
 */
public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();

    private WindowCallback callback;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /** 由 FloatMonkService 在创建时注册 */
    public void registerCallback(WindowCallback callback) {
        this.callback = callback;
    }

    public void showFloatWindow(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FloatMonkService.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public void dismiss(Context context) {
        if (callback != null) {
            callback.removeFloatWindow();
            // Cleared so a second dismiss does not reach the stopping service; the service
            // registers again when it is next created.
            callback = null;
        }
        context.stopService(new Intent(context, FloatMonkService.class));
    }
}
