/*
 * Long-running service that bound clients reach through an empty IHxCoreService stub;
 * onStartCommand returns START_STICKY, so Android recreates the service after killing it.
 */
package com.lc.hx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lc.hx.IHxCoreService;

/**
 * 核心服务：首页启动它，进程退到后台后仍保持运行，消息收发（TransferClient）不随界面结束
 */
public class HxCoreService extends Service {

    private final IHxCoreService.Stub binder = new IHxCoreService.Stub() {
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统回收后重新创建
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
