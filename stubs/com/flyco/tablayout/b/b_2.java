package com.flyco.tablayout.b;

import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

/**
 * Stand-in for FlycoTabLayout's (com.flyco.tablayout) unread-badge helper, a library no registry
 * serves, under its obfuscated names: a(view, num) shows a count, a(view, width, height) sizes
 * the badge.
 */
public class b_2 {

    /** Shows num on the badge; more than 99 shows as "99+". */
    public static void a(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    public static void a(MsgView msgView, int width, int height) {
        if (msgView == null) {
            return;
        }
        ViewGroup.LayoutParams params = msgView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            msgView.setLayoutParams(params);
        }
    }
}
