/*
 * Composite password field: it inflates set_password_view into this LinearLayout and registers
 * itself as the text, focus and click listener of its children, so all behaviour lives in the
 * callbacks below. Focus decides the underline color and whether the clear and eye icons may show.
 * While the field is focused, the icons appear only when it holds text. The eye icon's selected
 * flag records whether the password is shown as plain text. showError only recolors the underline
 * until the next focus change.
 */
package com.lc.hx.setting.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class PassWordView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener{


    /**
     *图片删除
     */
    private ImageView imgDelete;

    /**
     *密码
     */
    private EditText edtPw;

    private TextView tvName;

    /**
     * 是否可见
     */
    private ImageView imgSee;

    private View underline;


    public PassWordView(Context context) {
        this(context,null);
    }

    public PassWordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PassWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the constructor before any callback can fire, because every listener method uses
     * the fields looked up here; inflating with this as root attaches the layout's children
     * directly to this view.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.set_password_view,this);
        edtPw = findViewById(R.id.edt_pw);
        imgDelete = findViewById(R.id.img_delete);
        tvName = findViewById(R.id.tv_name);
        imgSee = findViewById(R.id.img_see);
        underline = findViewById(R.id.view);

        imgDelete.setOnClickListener(this);
        imgSee.setOnClickListener(this);
        edtPw.addTextChangedListener(this);
        edtPw.setOnFocusChangeListener(this);
    }

    /**
     * 验证错误时，提示错误
     */
    public void showError(){
        // The red lasts only until onFocusChange runs again, which overwrites the underline color
        // in both branches.
        underline.setBackgroundColor(getResources().getColor(R.color.red_primary));
    }

    /**
     * 获取文本内容
     * @return
     */
    public String getContent(){
        return edtPw.getText().toString();
    }

    public EditText getEdtPw() {
        return edtPw;
    }
    public TextView getTvName() {
        return tvName;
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
        // Runs for every change, including the clear icon's setText(""), so clearing also hides
        // both icons.
        updateIconVisibility();

        // Moves the caret after the last character on each change, e.g. to position 6 for six
        // characters.
        edtPw.setSelection(edtPw.getText().toString().length());

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            underline.setBackgroundColor(getResources().getColor(R.color.norm_one));
            updateIconVisibility();
        }else{
            underline.setBackgroundColor(getResources().getColor(R.color.norm_twenty_one));
            // Losing focus hides both icons whatever the content, so a filled field shows none
            // until it is focused again.
            imgDelete.setVisibility(GONE);
            imgSee.setVisibility(GONE);
        }
    }

    /**
     * 切换图标显示与隐藏
     */
    private void updateIconVisibility(){

        if(!TextUtils.isEmpty(edtPw.getText().toString())){
            imgDelete.setVisibility(VISIBLE);
            imgSee.setVisibility(VISIBLE);
        }else{
            imgSee.setVisibility(GONE);
            imgDelete.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_delete:
                edtPw.setText("");
                break;
            case R.id.img_see:
                // Selected means plain text is shown; an unselected icon, the View default, counts
                // as masked, so the first click reveals the text.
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
        }
    }
}
