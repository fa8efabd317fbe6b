/*
 * Chat input bar made of a text field, a send button shown only while the field holds text, and a
 * row for choosing the recipient. Button and row clicks are forwarded to an optional
 * OnChatInputListener together with the typed text. A spacer view under the field is sized to the
 * keyboard height reported by KeyboardVisibilityWatcher and shown while the keyboard is up,
 * reserving that much space. Each keyboard change is also reported to the listener as panel
 * visibility.
 */
package com.lc.hx.meeting.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.KeyboardVisibilityWatcher;
import com.lc.hx.R;

public class ChatInputView extends LinearLayout implements View.OnClickListener, KeyboardVisibilityWatcher.KeyboardListener {

    private LinearLayout selectPersonLayout;
    private TextView sendButton;
    private TextView sendNameText;
    private EditText inputEdit;
    private View inputHeightView;
    /**
     * Optional; every call site checks it for null, so events are dropped until
     * setOnChatInputListener is called.
     */
    private OnChatInputListener listener;


    public ChatInputView(Context context) {
        super(context);

        // All three constructors run the same initViews, so the view behaves alike whether built
        // in code or inflated from XML.
        initViews();
    }


    public ChatInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    public ChatInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Inflating with this as root makes the layout's views children of this LinearLayout,
        // which is why findViewById below finds them.
        layoutInflater.inflate(R.layout.mt_view_chat_input, this);

        inputEdit = (EditText) findViewById(R.id.edt_message);
        sendButton = (TextView) findViewById(R.id.btn_send);
        selectPersonLayout = (LinearLayout) findViewById(R.id.llay_select_person);
        sendNameText = (TextView) findViewById(R.id.tv_send_name);
        inputHeightView = findViewById(R.id.view_input_height);

        sendButton.setOnClickListener(this);
        selectPersonLayout.setOnClickListener(this);

        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    // On finger-up the spacer is shown and the keyboard requested at once, before
                    // the watcher reports it. Returning false lets the EditText still handle the
                    // touch itself, such as taking focus and placing the cursor.
                    case MotionEvent.ACTION_UP:
                        inputHeightView.setVisibility(View.VISIBLE);

                        showKeyboard(inputEdit);

                        break;
                }

                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible exactly while the field holds at least one character,
                // so an empty field offers no send action.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Subscribes this view to the keyboard show and hide events handled in onKeyboardShown and
        // onKeyboardHidden.
        KeyboardVisibilityWatcher.register(this, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (listener != null) {
                    // The text is sent untrimmed, exactly as typed.
                    listener.onSendMessage(this, inputEdit.getText().toString());
                }

                // The field is cleared even with no listener. Clearing fires onTextChanged with
                // empty text, which hides the send button again.
                inputEdit.setText("");
                break;
            case R.id.llay_select_person:
                if (listener != null) {
                    listener.onSelectPersonClick(this);
                }
                break;
        }
    }

    public void setOnChatInputListener(OnChatInputListener listener) {
        this.listener = listener;
    }


    public void setSelectPerson(String person) {
        sendNameText.setText(person);
    }


    /**
     * Shows or hides the recipient row whose clicks become onSelectPersonClick.
     */
    public void setVisiableBottom(boolean isShow) {
        if (isShow) {
            selectPersonLayout.setVisibility(VISIBLE);
        } else {
            selectPersonLayout.setVisibility(GONE);
        }
    }

    private void showKeyboard(View input) {
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * onPanelVisibilityChanged receives true from onKeyboardShown and false from onKeyboardHidden.
     */
    public interface OnChatInputListener {
        void onSendMessage(ChatInputView view, String message);

        void onSelectPersonClick(ChatInputView view);

        void onPanelVisibilityChanged(boolean isPanelShown);
    }


    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Layout params are rewritten only when the height differs. For example, a 720 px keyboard
        // sets the spacer to 720 px once, and later shows at the same height skip the relayout.
        if (inputHeightView.getHeight() != keyboardHeight) {
            ViewGroup.LayoutParams inputHeightParam = inputHeightView.getLayoutParams();
            inputHeightParam.height = keyboardHeight;
            inputHeightView.setLayoutParams(inputHeightParam);
        }

        inputHeightView.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        // Only visibility changes, so the spacer keeps its last height for the next time the
        // keyboard shows.
        inputHeightView.setVisibility(View.GONE);

        if (listener != null) {
            listener.onPanelVisibilityChanged(false);
        }
    }
}
