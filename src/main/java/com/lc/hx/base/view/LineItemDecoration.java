/*
 * The same divider lines as the base decoration, exposing only the constructor that takes start
 * and end insets in dp.
 */
package com.lc.hx.base.view;

import android.content.Context;

/**
 * 列表分割线（同 {@link DividerDecoration}）
 */
public class LineItemDecoration extends DividerDecoration {

    public LineItemDecoration(Context context, int orientation, int startInsetDp, int endInsetDp) {
        super(context, orientation, startInsetDp, endInsetDp);
    }
}
