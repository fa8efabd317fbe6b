/*
 * Callbacks from a preview page to its host: player back, and taps on the page.
 */
package com.lc.hx.preview.callback;

import android.view.View;

public interface PreviewHost {

    void onPlayerBack();

    void onFragmentClick(View view);
}
