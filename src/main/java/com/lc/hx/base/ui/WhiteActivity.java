/*
 * Base screen with a light look: after the common setup it colours the status bar white with dark
 * mode off and uses the white parent layout.
 */
package com.lc.hx.base.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;

public class WhiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, 0xffffffff, true);
        StatusBarUtil.setDarkMode(this, false);
    }

    @Override
    protected @LayoutRes int getLayoutResId() {

        return R.layout.cm_acti_parent_white;
    }
}
