/*
 * Receives validation results from ValidateEditView and, as a focus listener, the field's focus
 * changes.
 */
package com.lc.hx.base.view.validate;

import android.view.View;

/**
 * 输入框验证监听接口
 * <p/>
 * 当验证结果时确定的时候通知此接口，用于验证后通知视图做出相关调整
 */
public interface ValidateListener extends View.OnFocusChangeListener {

    void onInvalid(ValidateEditView v);

    void onValid(ValidateEditView v);

}
