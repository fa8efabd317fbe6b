/*
 * Compound account-entry row. The constructor inflates the layout into this LinearLayout and
 * registers the view itself as both the input's text watcher and the delete icon's click listener.
 * afterTextChanged shows the icon only while there is text. Tapping the icon clears the text,
 * which fires afterTextChanged again and hides the icon.
 */
package com.lc.hx.login.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lc.hx.R;

/**
 * 账号输入行：输入框和清除按钮，清除按钮只在有内容时显示
 */
public class LoginView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText edtAccount;

    private ImageView imgDelete;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.log_view_login, this);
        edtAccount = findViewById(R.id.edt_account);
        imgDelete = findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(this);
        edtAccount.addTextChangedListener(this);
    }

    /**
     * 获取输入的账号（去掉首尾空白）
     */
    public String getContent() {
        // Trimmed, so input of only spaces returns an empty string.
        return edtAccount.getText().toString().trim();
    }

    public EditText getEdtAccount() {
        return edtAccount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        imgDelete.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Setting empty text also runs afterTextChanged, which hides this button.
        edtAccount.setText("");
    }
}
