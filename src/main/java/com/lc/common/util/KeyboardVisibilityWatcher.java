/*
 * Detects the soft keyboard appearing and disappearing by comparing the window's visible frame
 * height across global layout passes. A drop of more than 200 pixels is reported as shown and a
 * rise of more than 200 pixels as hidden, each with the size of the change. The static watch
 * methods build a watcher, attach it to the view tree, and set the listener.
 */
package com.lc.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityWatcher {
    private View rootView;
    /**
     * Zero means no baseline has been taken yet. It only moves after a reported change, so small
     * shifts are always measured against the last reported height.
     */
    int lastHeight;
    private KeyboardListener listener;

    private KeyboardVisibilityWatcher(final Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    private KeyboardVisibilityWatcher(final View view) {
        rootView = view;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // r will be populated with the coordinates of the
                        // area of the window that is still visible.
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        // The first layout pass only records the baseline and never calls the
                        // listener.
                        if (lastHeight == 0) {
                            lastHeight = height;
                        } else {
                            if (lastHeight != height) {
                                int diff = lastHeight - height;
                                // For example, a height change from 1800 to 1000 gives a diff of
                                // 800, which calls onKeyboardShown(800). A change of 150 reports
                                // nothing and leaves the baseline as it is.
                                if (diff > 200) {
                                    // Keyboard Shown
                                    if (listener != null) {
                                        listener.onKeyboardShown(diff);
                                    }
                                    lastHeight = height;
                                } else if ((height - lastHeight) > 200) {
                                    int diffHeight = height - lastHeight;
                                    // Keyboard Hidden
                                    if (listener != null) {
                                        listener.onKeyboardHidden(diffHeight);
                                    }
                                    lastHeight = height;
                                }
                            }
                        }
                    }
                });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The watcher is not returned or stored. It stays reachable only through the view tree
     * observer's listener, and nothing here removes that listener.
     */
    public static void watch(Activity activity, KeyboardListener listener) {
        KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(
                activity);
        watcher.setListener(listener);
    }

    public static void watch(View rootView, KeyboardListener listener) {
        // getRootView makes any view in the window observe the same top-level tree.
        KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(
                rootView.getRootView());
        watcher.setListener(listener);
    }

    public static void register(Activity activity, KeyboardListener listener) {
        watch(activity, listener);
    }

    public static void observe(Activity activity, KeyboardListener listener) {
        watch(activity, listener);
    }

    public static void register(View view, KeyboardListener listener) {
        watch(view, listener);
    }

    public static interface KeyboardListener {
        public void onKeyboardShown(int keyboardHeight);

        public void onKeyboardHidden(int keyboardHeight);
    }

}
