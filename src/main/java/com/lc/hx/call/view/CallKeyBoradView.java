/*
 * Dial keyboard whose NumKeyboardView reports taps and long taps through OnItemListener: a tap
 * inserts the key's text at the cursor, and a long tap inserts its letters. The view is its own
 * TextWatcher and click listener. On each text change it enables the call button only past eight
 * characters (when following is allowed), resizes the text and reports the new text to the
 * KeyBoardListener. Delete clicks edit the field locally, while account and call clicks go to that
 * listener. updateCallState stores the country code that getInputText checks.
 */
package com.lc.hx.call.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class CallKeyBoradView extends RelativeLayout implements TextWatcher, View.OnClickListener, NumKeyboardView.OnItemListener {

    /**
     * 手机号
     */
    private EditText numEditText;
    private TextView accountNameText;
    private ImageView callButton;
    private ImageView deleteButton;
    private NumKeyboardView numKeyboard;
    private LinearLayout downLayout;
    /**
     * Cleared by updateCallState(false, ...) so the call button stays disabled whatever the input
     * length.
     */
    private boolean callButtonEnabled = true;
    private String countryCode;

    public CallKeyBoradView(Context context) {
        this(context, null);
    }

    public CallKeyBoradView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallKeyBoradView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.call_view_keyboard, this);
        accountNameText = (TextView) findViewById(R.id.tv_acc_name);
        numKeyboard = (NumKeyboardView) findViewById(R.id.numKeyboardView);
        numEditText = (EditText) findViewById(R.id.edit_num);
        callButton = (ImageView) findViewById(R.id.tv_call);
        deleteButton = (ImageView) findViewById(R.id.img_del);
        downLayout = (LinearLayout) findViewById(R.id.llay_down);
        downLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        numEditText.addTextChangedListener(this);
        numKeyboard.setOnItemListener(this);
        numEditText.requestFocus();
        numEditText.setFocusable(true);
        callButton.setEnabled(false);
    }

    public void updateCallState(boolean followsInput, String countryCode) {
        this.countryCode = countryCode;
        this.callButtonEnabled = followsInput;
        // The threshold is more than 8 characters: "12345678" leaves the button disabled, and a
        // ninth character enables it.
        callButton.setEnabled(followsInput ? numEditText.length() > 8 : followsInput);
    }

    public void setAccount(String name, String tag) {
        accountNameText.setText("账户：" + name);
        accountNameText.setTag(tag);
    }

    public EditText getEditNum() {
        return numEditText;
    }

    public String getInputText() {
        // The test compares "+" + countryCode with "+86", so it holds only for the code "86", and
        // a null code gives "+null" and falls through. On a match, the first four characters are
        // dropped, so "+86 12345" becomes "12345". Otherwise only spaces are stripped, so "44 123
        // 45" becomes "4412345".
        if ("+86".equals("+" + countryCode)) {
            return numEditText.getText().toString().substring(4, numEditText.getText().toString().length());
        }
        return numEditText.getText().toString().replace(" ", "");
    }

    public void setInputText(String dialNum) {
        numEditText.setText(dialNum);
        // Moves the cursor to the end so that the following key presses append.
        numEditText.setSelection(dialNum.length());
    }


    public void deleteBeforeCursor() {
        int cursorPos = numEditText.getSelectionStart();
        // Removes everything from the start up to the cursor, not just one character.
        if (cursorPos != 0) numEditText.getText().delete(0, cursorPos);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_del:
                int cursorPos = numEditText.getSelectionStart();
                // Removes one character before the cursor, and does nothing at position 0.
                if (cursorPos != 0) numEditText.getText().delete(cursorPos - 1, cursorPos);
                break;
            case R.id.llay_down:
                keyBoardListener.onKeyBoardAccountClick(view);
                break;
            case R.id.tv_call:
                if (keyBoardListener != null) keyBoardListener.onKeyBoardCall(view);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (callButtonEnabled) {
            callButton.setEnabled(s.length() > 8);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Above 17 characters the text shrinks from 30 dp to 24 dp, so 18 characters show at 24 dp
        // and 17 show at 30 dp.
        if (editable.length() > 17) {
            numEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            numEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        keyBoardListener.onInputChanged(numEditText, editable.toString());
    }

    @Override
    public void onItemClick(View view, int position) {
        int cursorPos = numEditText.getSelectionStart();
        NumKeyboardView.KeyItem keyItem = numKeyboard.getValueList().get(position);
        numEditText.getText().insert(cursorPos, keyItem.getKeyText());
    }

    @Override
    public void onItemLongClick(View view, int position) {
        int cursorPos = numEditText.getSelectionStart();
        NumKeyboardView.KeyItem keyItem = numKeyboard.getValueList().get(position);
        // A long press inserts the key's letters instead of its main text.
        numEditText.getText().insert(cursorPos, keyItem.getLetters());
    }


    private KeyBoardListener keyBoardListener;

    /**
     * 设置拨打键盘的监听器
     */
    public void setListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    public interface KeyBoardListener {
        /**
         * 输入账号点击
         */
        void onKeyBoardAccountClick(View view);

        /**
         * 拨号
         */
        void onKeyBoardCall(View view);

        /**
         * 输入更改
         */
        void onInputChanged(View view, String content);
    }

}
