/*
 * Shows a field's rule hint as a short Toast when validation fails. A null or empty hint shows
 * nothing, and success and focus changes do nothing.
 */
package com.lc.hx.base.view.validate;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastValidateListener implements ValidateListener {

    @Override
    public void onInvalid(ValidateEditView v) {
        String hint = v.getRuleHint();
        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(v.getContext(), hint, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValid(ValidateEditView v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

}
