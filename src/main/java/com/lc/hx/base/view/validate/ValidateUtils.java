/*
 * Static helpers that validate several ValidateEditView fields in order, given directly or by id
 * in an activity or fragment, and match plain strings against the built-in rules without a view.
 */
package com.lc.hx.base.view.validate;

import android.app.Activity;
import android.support.v4.app.Fragment;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {

    /**
     * Stops at the first failing field, so only that one shows its hint and later fields are not
     * validated. A null or empty array gives true.
     */
    public static boolean validate(ValidateEditView... views) {
        boolean result = true;
        if (null != views) {
            for (int i = 0; i < views.length; i++) {
                ValidateEditView v = views[i];
                if (!v.validate()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean validate(Activity a, int... viewIds) {
        boolean result = true;
        if (null != viewIds) {
            for (int i = 0; i < viewIds.length; i++) {
                // Each id must name a ValidateEditView in the activity's content, or the cast or
                // the validate call throws.
                ValidateEditView v = (ValidateEditView) a.findViewById(viewIds[i]);
                if (!v.validate()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean validate(Fragment fragment, int... viewIds) {
        boolean result = true;
        if (null != viewIds) {
            for (int i = 0; i < viewIds.length; i++) {
                // getView() is null before the fragment's view is created, so this needs a created
                // view.
                ValidateEditView v = (ValidateEditView) fragment.getView().findViewById(viewIds[i]);
                if (!v.validate()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean validate(android.app.Fragment fragment, int... viewIds) {
        boolean result = true;
        if (null != viewIds) {
            for (int i = 0; i < viewIds.length; i++) {
                ValidateEditView v = (ValidateEditView) fragment.getView().findViewById(viewIds[i]);
                if (!v.validate()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 输入框内有非空白文字
     */
    public static boolean isValid(EditText editText) {
        // Whitespace only counts as empty: "  " gives false.
        return editText.getText() != null && editText.getText().toString().trim().length() > 0;
    }

    /**
     * 便捷的正则表达式，适用于不需要依赖View的match
     * @param str 输入的字符串
     * @param validType 验证类型
     * @return 是否符合某种规则
     */
    public static boolean matches(String str, ValidateType validType){
        // Only types with a built-in rule work; None, Length and Regex pass a null rule to
        // Pattern.compile, which throws. Phone accepts "12345678901": a 1 then ten digits.
        Pattern pattern = Pattern.compile(validType.getRule());
        Matcher mMatcher = pattern.matcher(str);
        return mMatcher.matches();
    }
}
