/*
 * Owns one static Chronometer window drawn over other apps by a host service: attach builds it and
 * adds it hidden, show starts the timer for a new call and makes the window visible, hide only
 * hides it, and remove takes it off the window manager. All state is static and shared, so attach
 * must come first, and after remove show does nothing until attach runs again. Dragging moves the
 * window; a tap opens the app's launch screen with the current call and hides the window.
 */
package com.lc.hx.base.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.lc.hx.transfer.entity.HxCallInfo;

/**
 * 通话悬浮窗视图：显示通话计时，可拖动，点击回到应用（带 "key_call_info"）
 */
public class FloatWindowController {
    private static Service service;
    private static WindowManager windowManager;
    private static Chronometer view;
    private static WindowManager.LayoutParams params;
    private static HxCallInfo current;

    /** 在服务中创建悬浮窗（先隐藏） */
    public static void attach(Service host) {
        service = host;
        windowManager = (WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
        view = new Chronometer(host);
        view.setBackgroundColor(0xE02D8CF0);
        view.setTextColor(0xFFFFFFFF);
        int padding = (int) (12 * host.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(View.GONE);
        // Uses the overlay window type from Android 8 (O) on and the older phone type before it;
        // the window is not focusable, so key input stays with the app beneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchored top-right, so params.x counts leftward from the right edge.
        params.gravity = Gravity.TOP | Gravity.END;
        view.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;

            @Override public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = params.x;
                        startY = params.y;
                        // Taking the down event is what lets the move and up events reach this
                        // listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // x is subtracted because with END gravity a larger x moves the window
                        // left: a finger moving 30 px right gives x = startX - 30.
                        params.x = startX - (int) (e.getRawX() - downX);
                        params.y = startY + (int) (e.getRawY() - downY);
                        windowManager.updateViewLayout(view, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Less than 10 px of total travel counts as a tap, e.g. 4 px across plus 3
                        // px down is 7, which opens the app; more travel is a drag.
                        if (Math.abs(e.getRawX() - downX) + Math.abs(e.getRawY() - downY) < 10) openApp();
                        return true;
                    default:
                        return false;
                }
            }
        });
        windowManager.addView(view, params);
    }

    private static void openApp() {
        Intent intent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        // With no launch intent for the package, nothing opens and the window stays shown.
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_call_info", current);
        service.startActivity(intent);
        // Hidden rather than removed: the timer keeps running and show(null) can bring the window
        // back.
        hide();
    }

    /** 显示通话；callInfo 为 null 时显示上次的通话 */
    public static void show(HxCallInfo callInfo) {
        if (view == null) return;
        if (callInfo != null) {
            current = callInfo;
            // The timer restarts from zero for each new call.
            view.setBase(SystemClock.elapsedRealtime());
            view.start();
        }
        // With null and no earlier call kept, the window stays hidden.
        if (current != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide() {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void remove() {
        if (view != null) {
            view.stop();
            windowManager.removeView(view);
            view = null;
        }
        // Cleared so that show(null) keeps the window hidden until a new call is shown.
        current = null;
    }

    public static void detach() {
        remove();
        service = null;
        windowManager = null;
    }
}
