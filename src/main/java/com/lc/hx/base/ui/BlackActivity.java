/*
 * Base screen with a dark look: after the common setup it colours the status bar 0xff1b1b1b with
 * dark mode on and uses the black parent layout.
 */
package com.lc.hx.base.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;

public class BlackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, 0xff1b1b1b, true);
        StatusBarUtil.setDarkMode(this, true);
    }

    @Override
    protected @LayoutRes int getLayoutResId() {

        return R.layout.cm_acti_parent_black;
    }
}
