/*
 * Feedback choices for a validation failure, keyed by the integer of the validateFeedback
 * attribute; fromValue maps an unknown integer to None, so no Toast listener is created.
 */
package com.lc.hx.base.view.validate;

/**
 * 输入框验证的反馈类型
 */
public enum ValidateFeedback {
    None(0), Toast(1);

    private int value;

    ValidateFeedback(int value) {
        this.value = value;
    }

    public static ValidateFeedback fromValue(int v) {
        ValidateFeedback feedback = None;
        ValidateFeedback[] feedbacks = ValidateFeedback.values();
        for (ValidateFeedback f : feedbacks) {
            if (f.value == v) {
                feedback = f;
                break;
            }
        }
        return feedback;
    }

    public int getValue() {
        return value;
    }
}
