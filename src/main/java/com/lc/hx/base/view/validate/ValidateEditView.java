/*
 * An EditText that checks its whole text against a regular expression and reports the result to
 * listeners. Rule and hint come from XML attributes through initAttributes, or from applyRule and
 * the setters. For any type other than None, initAttributes also creates a Toast feedback listener
 * unless feedback is None. It installs an internal focus listener that passes focus changes on
 * and, with auto validation on, validates when focus leaves. validate notifies the hint view first
 * and the validate listener second.
 */
package com.lc.hx.base.view.validate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lc.hx.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateEditView extends EditText {

    /**
     * 是否自动验证：开启后失去焦点时自动验证
     */
    private boolean autoValidate;
    /**
     * 验证规则
     */
    private String rule;
    /**
     * 验证失败提示文字
     */
    private String ruleHint;
    /**
     * 提示文字控件
     */
    private ValidateListener hintView;
    /**
     * 验证监听器
     */
    private ValidateListener validateListener;
    /**
     * 焦点监听器
     */
    private OnFocusChangeListener focusListener;
    /**
     * 提示框文字大小
     */
    private float hintSize;

    /**
     * Non-null only after initAttributes read a type other than None; setOnFocusChangeListener
     * checks it to decide whether a caller's listener is wrapped or set directly.
     */
    private OnFocusChangeListener internalFocusListener;

    /**
     * Reads no attributes, so rule stays null and validate returns true until a rule is set in
     * code or through setAttributeSet.
     */
    public ValidateEditView(Context context) {
        super(context);
    }

    public ValidateEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ValidateEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ValidateEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ValidateEditView);
        if (null != ta) {
            // A missing validateType gives None's value -1, so fields without validation only
            // record hintSize, which falls back to the text size, and leave at the early return.
            int typeValue = ta.getInt(R.styleable.ValidateEditView_validateType, ValidateType.None.getValue());
            hintSize = ta.getDimension(R.styleable.ValidateEditView_validateHintSize, getTextSize());
            ValidateType type = ValidateType.fromValue(typeValue);
            if (type == ValidateType.None) {// 不需要验证
                ta.recycle();
                return;
            }
            String rule = ta.getString(R.styleable.ValidateEditView_validateRule);
            String ruleHint = ta.getString(R.styleable.ValidateEditView_validateRuleHint);
            boolean hintEnabled = ta.getBoolean(R.styleable.ValidateEditView_validateHintEnabled, true);
            int feedbackValue = ta.getInt(R.styleable.ValidateEditView_validateFeedback, ValidateFeedback.Toast.getValue());
            ValidateFeedback feedback = ValidateFeedback.fromValue(feedbackValue);
            autoValidate = ta.getBoolean(R.styleable.ValidateEditView_validateAuto, false);
            ta.recycle();

            if (type == ValidateType.Length) {
                if (TextUtils.isEmpty(rule)) {
                    throw new IllegalArgumentException("ValidateEditView 初始化缺少rule属性");
                }
                // Length rule text is "min-max" or a single count: "6-20" becomes ^.{6,20}$ and
                // "4" becomes ^.{4}$. Any split other than two parts uses only the first number,
                // and a non-numeric part throws NumberFormatException.
                String[] ranges = rule.split("-");
                if (null != ranges) {
                    if (ranges.length == 2) {
                        this.rule = "^.{" + Integer.parseInt(ranges[0].trim()) + "," + Integer.parseInt(ranges[1].trim()) + "}$";
                    } else {
                        this.rule = "^.{" + Integer.parseInt(ranges[0].trim()) + "}$";
                    }
                }
                if (hintEnabled) {// 创建默认的提示
                    // {range} gets the raw rule text, e.g. "6-20". Length has no default name, so
                    // with hints enabled validateRuleHint must be set or buildRuleHintWithRange
                    // throws.
                    this.ruleHint = buildRuleHintWithRange(type, ruleHint, rule);
                } else {
                    // With hints disabled the attribute is the whole message and may be null, in
                    // which case ToastValidateListener shows nothing.
                    this.ruleHint = ruleHint;
                }
            } else {
                // 非 Length 验证规则为空时使用 ValidateType 对应的内置规则
                this.rule = TextUtils.isEmpty(rule) ? type.getRule() : rule;
                if (hintEnabled) {// 创建默认的提示
                    this.ruleHint = buildRuleHint(type, ruleHint);
                } else {
                    this.ruleHint = ruleHint;
                }
                // Regex has no built-in rule, so a Regex field without validateRule fails here.
                if (TextUtils.isEmpty(this.rule)) {
                    throw new IllegalArgumentException("ValidateEditView 初始化缺少rule属性");
                }
            }
            this.hintView = createListener(feedback);
            // The caller's listener runs first, then the hint view and validate listener;
            // validation on focus loss runs last.
            this.internalFocusListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (null != focusListener) {
                        focusListener.onFocusChange(v, hasFocus);
                    }
                    if (null != hintView) {
                        hintView.onFocusChange(v, hasFocus);
                    }
                    if (null != validateListener) {
                        validateListener.onFocusChange(v, hasFocus);
                    }
                    if (!hasFocus && autoValidate) {
                        validate();
                    }
                }
            };
            // Calls the superclass method because the override below would store this listener as
            // focusListener instead of installing it.
            super.setOnFocusChangeListener(internalFocusListener);
        }
    }

    /**
     * With hints enabled, validateRuleHint is only the field's name: it, or the type's default
     * name when empty, replaces {name} in the type's message template. Throws when both are empty.
     */
    private String buildRuleHint(ValidateType type, String ruleHint) {
        String name = ruleHint;
        if (TextUtils.isEmpty(name)) {// name为空，使用type的默认值
            name = type.getName();
        }
        if (TextUtils.isEmpty(name)) {// name 与 type.getName() 均为空
            throw new IllegalArgumentException("ValidateEditView 初始化缺少ruleHint属性");
        }
        String text = type.getMessage();
        return text.replace("{name}", name);
    }

    private String buildRuleHintWithRange(ValidateType type, String ruleHint, String range) {
        String name = ruleHint;
        if (TextUtils.isEmpty(name)) {// name为空，使用type的默认值
            name = type.getName();
        }
        if (TextUtils.isEmpty(name)) {// name 与 type.getName() 均为空
            throw new IllegalArgumentException("ValidateEditView 初始化缺少ruleHint属性");
        }
        String text = type.getMessage();
        return text.replace("{name}", name).replace("{range}", range);
    }

    private ValidateListener createListener(ValidateFeedback feedback) {
        // 创建默认的监听器
        if (ValidateFeedback.None != feedback) {
            return new ToastValidateListener();
        } else {
            return null;
        }
    }

    /**
     * Returns true without notifying anyone when no rule is set. Otherwise the pattern is compiled
     * on each call and must match the entire text, so with ^.{6,20}$ a 5-character input fails and
     * onInvalid is called.
     */
    public boolean validate() {
        boolean result = true;
        if (!TextUtils.isEmpty(rule)) {
            String input = this.getText().toString();
            Pattern pattern = Pattern.compile(rule);
            Matcher mMatcher = pattern.matcher(input);
            result = mMatcher.matches();
            if (result) {
                if (null != hintView) {// 通知提示控件验证通过
                    hintView.onValid(this);
                }
                if (null != validateListener) {// 通知验证监听器验证通过
                    validateListener.onValid(this);
                }
            } else {
                if (null != hintView) {// 通知提示控件验证失败
                    hintView.onInvalid(this);
                }
                if (null != validateListener) {// 通知验证监听器验证失败
                    validateListener.onInvalid(this);
                }
            }
        }
        return result;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (null != internalFocusListener) {
            this.focusListener = l;
        } else {
            super.setOnFocusChangeListener(l);
        }
    }

    public boolean isAutoValidate() {
        return autoValidate;
    }

    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
    }

    public String getRule() {
        return rule;
    }

    /**
     * Replaces only the regex; the hint is unchanged, and null or empty turns validation off.
     */
    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRuleHint() {
        return ruleHint;
    }

    public void setRuleHint(String ruleHint) {
        this.ruleHint = ruleHint;
    }

    public void setHintView(ValidateListener listener) {
        this.hintView = listener;
    }

    public void setOnValidateListener(ValidateListener listener) {
        this.validateListener = listener;
    }

    public float getHintSize() {
        return hintSize;
    }

    public void setHintSize(float hintSize) {
        this.hintSize = hintSize;
    }

    /**
     * 通过内置的验证类型初始化验证规则
     *
     * @param type 验证类型
     */
    public void setValidateType(ValidateType type) {
        applyRule(type, null);
    }

    /**
     * None, Length and Regex need rule text this method does not take, so they clear rule and
     * hint, turning validation off. Other types use their built-in rule and use ruleHint as the
     * name. Focus listener and autoValidate are not changed.
     */
    public void applyRule(ValidateType type, String ruleHint) {
        if (type == ValidateType.None || type == ValidateType.Length || type == ValidateType.Regex) {// 自定义的正则以及无验证默认无需任何处理
            this.rule = null;
            this.ruleHint = null;
        } else {// 内置的
            this.rule = type.getRule();
            this.ruleHint = buildRuleHint(type, ruleHint);
        }
    }

    /**
     * Re-reads attributes; for a type other than None this installs a new internal focus listener
     * and replaces any hint view set through setHintView.
     */
    public void setAttributeSet(AttributeSet attrs) {
        initAttributes(attrs);
    }
}
