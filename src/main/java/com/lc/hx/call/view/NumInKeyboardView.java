package com.lc.hx.call.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 通话中的数字键盘：键与拨号键盘相同，通话界面直接监听它的 GridView
 */
public class NumInKeyboardView extends NumKeyboardView {

    public NumInKeyboardView(Context context) {
        super(context);
    }

    public NumInKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
