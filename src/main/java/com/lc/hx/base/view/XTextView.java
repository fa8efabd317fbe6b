/*
 * A single-line text view that shortens overlong text with an ellipsis in the middle, so the start
 * and end stay visible.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 单行文字，过长时中间省略（号码等两端都要看到的内容）
 */
public class XTextView extends AppCompatTextView {

    public XTextView(Context context) {
        this(context, null);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the two-argument constructor, which the one-argument constructor delegates to, so
        // every instance gets this behaviour.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
