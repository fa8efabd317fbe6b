/*
 * Composite input that acts either as a password field or as a verification-code field, chosen by
 * whether the tv_pw label reads exactly 密码. switchInputMode reconfigures the input for the current
 * label, so a caller sets the label text first and then calls it. afterTextChanged uses the same
 * label test to pick which icons to show. The code button forwards its clicks to an
 * OnTextViewClickListener supplied by the caller, and resetCodeButton restores that button's
 * enabled starting look. Focus only recolors the underline, and the eye icon's selected flag
 * records whether the password is shown as plain text.
 */
package com.lc.hx.setting.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class ValidateView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Characters allowed in password mode, read from a string resource and passed to
     * DigitsKeyListener.
     */
    private String digits;
    /**
     *图片删除
     */
    private ImageView imgDelete;

    /**
     *密码或输入验证码
     */
    private TextView tvPw;

    /**
     * 密码或验证码内容输入框
     */
    private EditText edtPw;

    /**
     * 是否可见
     */
    private ImageView imgSee;

    private View underline;

    private TextView tvCode;


    public ValidateView(Context context) {
        this(context,null);
    }

    public ValidateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ValidateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.set_validate_view,this);
        digits = context.getString(R.string.cm_filter_vcode);

        edtPw = findViewById(R.id.edt_pw);
        imgDelete = findViewById(R.id.img_delete);
        tvPw = findViewById(R.id.tv_pw);
        imgSee = findViewById(R.id.img_see);
        underline = findViewById(R.id.view);
        tvCode = findViewById(R.id.tv_code);

        tvCode.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgSee.setOnClickListener(this);
        edtPw.addTextChangedListener(this);
        edtPw.setOnFocusChangeListener(this);
    }


    /**
     * 获取文本内容
     * @return
     */
    public String getContent(){
        return edtPw.getText().toString();
    }

    /**
     * 获取密码或验证码
     * @return
     */
    public String getTextName(){
        return tvPw.getText().toString();
    }
    public EditText getEdtPw() {
        return edtPw;
    }
    public TextView getTvPw() {
        return tvPw;
    }

    public TextView getTvCode() {
        return tvCode;
    }

    /**
     * 切换输入模式，是密码框还是验证码框
     */
    public void switchInputMode(){
        // Clearing first triggers afterTextChanged, which hides the icons for the empty text, so
        // no old value is carried into the new mode or its length limit.
        edtPw.setText("");
        if(tvPw.getText().toString().equals("密码")){
            tvCode.setVisibility(GONE);
            edtPw.setHint("填写登录密码");
            // Only the characters in digits can be typed in password mode.
            edtPw.setKeyListener(DigitsKeyListener.getInstance(digits));
            // setFilters replaces the whole filter array, so the password length resource becomes
            // the only length limit.
            edtPw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.passsword))});
            // Resets the eye state so every switch into password mode starts masked and matches
            // the selected flag.
            imgSee.setSelected(false);
            imgSee.setImageDrawable(getResources().getDrawable(R.drawable.log_sel_nosee));
            edtPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            tvCode.setVisibility(VISIBLE);
            edtPw.setHint("填写验证码");
            edtPw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.validateCode))});
            // Code mode makes the input numeric and unmasked; the eye icon stays unused because
            // afterTextChanged keeps it hidden in this mode.
            edtPw.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * 重置状态
     */
    public void resetCodeButton(){
        // Nothing in this class disables or restyles tv_code, so the caller that does so calls
        // this to restore text, background, color and clickability.
        tvCode.setEnabled(true);
        tvCode.setText("获取验证码");
        tvCode.setBackground(getResources().getDrawable(R.drawable.log_vercode_bg));
        tvCode.setTextColor(getResources().getColor(R.color.norm_twenty_three));
    }

    /**
     * 文本改变前触发
     * @param s
     * @param start
     * @param count
     * @param after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 文本改变时触发
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 文本改变后触发
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Same label test as switchInputMode: password mode shows both icons for non-empty text,
        // while code mode never shows the eye and shows the clear icon only when text exists.
        if(tvPw.getText().toString().equals("密码")){
            if(!TextUtils.isEmpty(s.toString())){
                imgSee.setVisibility(VISIBLE);
                imgDelete.setVisibility(VISIBLE);
            }else{
                imgSee.setVisibility(GONE);
                imgDelete.setVisibility(GONE);
            }
        }else{
            imgSee.setVisibility(GONE);
            if(!TextUtils.isEmpty(s.toString())){
                imgDelete.setVisibility(VISIBLE);
            }else{
                imgDelete.setVisibility(GONE);
            }
        }
        // Keeps the caret after the last character on every change.
        edtPw.setSelection(edtPw.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_delete:
                edtPw.setText("");
                break;
            case R.id.img_see:
                if(imgSee.isSelected()){
                    imgSee.setImageDrawable(getResources().getDrawable(R.drawable.log_sel_nosee));
                    edtPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgSee.setSelected(false);
                }else{
                    imgSee.setImageDrawable(getResources().getDrawable(R.drawable.log_sel_see));
                    edtPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgSee.setSelected(true);
                }
                break;
            case R.id.tv_code:
                // Forwards to the listener given to setOnTextViewClickListener, which the caller
                // sets before the code button is used.
                textViewClickListener.onTextViewClick(v);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus here only recolors the underline; icon visibility depends on the text alone.
        if(hasFocus){
            underline.setBackgroundColor(getResources().getColor(R.color.norm_one));
        }else{
            underline.setBackgroundColor(getResources().getColor(R.color.norm_twenty_one));
        }
    }

    private OnTextViewClickListener textViewClickListener;

    public interface OnTextViewClickListener{
        void onTextViewClick(View view);
    }

    public void setOnTextViewClickListener(OnTextViewClickListener textViewClickListener) {
        this.textViewClickListener = textViewClickListener;
    }
}
