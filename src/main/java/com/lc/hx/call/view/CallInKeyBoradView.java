/*
 * Dial pad view for entering a number. Key presses from the NumInKeyboardView grid are inserted at
 * the cursor of numEditText, and each text change is reported to the InputChangeListener. When the
 * follow flags allow, a change also enables the call and third-party call buttons only while the
 * field holds text. The keyboard container's selected state records whether the pad is shown, and
 * showKeyboard and hideKeyboard flip it, slide the container by the pad's height and rotate the
 * pad icon. Clicks on call, third call, city, account and pad are forwarded to a
 * CallActionListener, and setCallCityState supplies the code that buildInputText prefixes.
 */
package com.lc.hx.call.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class CallInKeyBoradView extends RelativeLayout {

    private EditText numEditText;
    private TextView callCityText;
    private TextView cityText;
    private TextView accountNameText;
    private TextView callText;
    private LinearLayout keyboardContainer;
    private LinearLayout accountLayout;
    private LinearLayout cityLayout;
    private NumInKeyboardView numKeyboard;
    private ImageView deleteImage;
    private ImageView padImage;
    private Animation rotateLeftAnim;
    private Animation rotateRightAnim;
    /**
     * Set by setHide. When true, a pad icon click goes to the listener instead of hiding the
     * keyboard.
     */
    private boolean hidden;
    /**
     * Kept so that a new slide is refused while the previous one is still running.
     */
    private ObjectAnimator slideAnimator;
    private ImageView thirdCallImage;

    public CallInKeyBoradView(Context context) {
        this(context, null);
    }

    public CallInKeyBoradView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallInKeyBoradView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.call_view_keyboardin, this);
        keyboardContainer = (LinearLayout) findViewById(R.id.llay_conten_anim);
        cityLayout = (LinearLayout) findViewById(R.id.rlay_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        callCityText = (TextView) findViewById(R.id.tv_call_city);
        accountLayout = (LinearLayout) findViewById(R.id.rlay_acc);
        accountNameText = (TextView) findViewById(R.id.tv_acc_name);
        numKeyboard = (NumInKeyboardView) findViewById(R.id.numKeyboardView);
        numEditText = (EditText) findViewById(R.id.edit_num);
        deleteImage = (ImageView) findViewById(R.id.img_del);
        padImage = (ImageView) findViewById(R.id.img_call_pad);
        thirdCallImage = (ImageView) findViewById(R.id.img_call_third);
        callText = (TextView) findViewById(R.id.tv_call);
        thirdCallImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null && thirdCallImage.isEnabled()) {
                    callListener.onThirdCall(v);
                }
            }
        });
        callText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null) {
                    callListener.onCall(v);
                }
            }
        });
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the one character before the cursor, and does nothing at position 0. For
                // example, "135" with the cursor at 2 becomes "15".
                int cursorPos = numEditText.getSelectionStart();
                if (cursorPos != 0) {
                    numEditText.getText().delete(cursorPos - 1, cursorPos);
                }
            }
        });
        padImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the keyboard is shown, the click is handed to the listener if nothing has
                // been typed or the view is in hidden mode; otherwise the keyboard slides away.
                // While the keyboard is hidden, the click shows it.
                if (keyboardContainer.isSelected()) {
                    if (TextUtils.isEmpty(numEditText.getText().toString()) || hidden) {
                        if (callListener != null) {
                            callListener.onPadClick(v);
                        }
                    } else {
                        hideKeyboard();
                    }
                } else {
                    showKeyboard();
                }
            }
        });
        cityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null) {
                    callListener.onCityClick(v);
                }
            }
        });
        numEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the number field brings the keyboard back if it was slid away.
                if (!keyboardContainer.isSelected()) {
                    showKeyboard();
                }
            }
        });
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener receives the full current text, not just the changed range.
                if (inputChangeListener != null) {
                    inputChangeListener.onInputChanged(CallInKeyBoradView.this, numEditText.getText().toString());
                }
                // When a follow flag is false, the button keeps the disabled state that
                // setCallCityState gave it, and typing does not change it.
                if (callButtonFollowsInput) {
                    callText.setEnabled(s.length() > 0);
                }
                if (thirdButtonFollowsInput) {
                    thirdCallImage.setEnabled(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        accountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null) {
                    callListener.onAccountClick(v);
                }
            }
        });
        // keyItemClickListener is a field initialised at its declaration, and instance
        // initialisers run before this constructor body, so it is already non-null here.
        numKeyboard.getGridView().setOnItemClickListener(keyItemClickListener);
        // The pad starts shown (selected), and both call buttons start disabled because the field
        // is empty.
        keyboardContainer.setSelected(true);
        numEditText.requestFocus();
        numEditText.setFocusable(true);
        callText.setEnabled(false);
        thirdCallImage.setEnabled(false);
        loadAnimations();
    }

    /**
     * Returns early if the pad is already shown or a slide is in progress. Otherwise it rotates
     * the pad icon, refocuses the field, marks the container selected and animates translationY
     * from the pad height back to 0 over 200 ms.
     */
    private void showKeyboard() {
        if (keyboardContainer.isSelected()) {
            return;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        padImage.startAnimation(rotateLeftAnim);
        numEditText.requestFocus();
        numEditText.setFocusable(true);
        keyboardContainer.setSelected(true);
        slideAnimator = ObjectAnimator.ofFloat(keyboardContainer, "translationY", numKeyboard.getHeight(), 0);
        slideAnimator.setDuration(200);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();
    }

    /**
     * Mirrors showKeyboard: it acts only while the pad is shown and no slide is running, clears
     * the selected state first, then slides the container down by the pad height. For example, a
     * 600 px pad ends 600 px below its rest position.
     */
    private void hideKeyboard() {
        if (keyboardContainer.isSelected()) {
            if (slideAnimator != null && slideAnimator.isRunning()) {
                return;
            }
            padImage.startAnimation(rotateRightAnim);
            keyboardContainer.setSelected(false);
            slideAnimator = ObjectAnimator.ofFloat(keyboardContainer, "translationY", 0, numKeyboard.getHeight());
            slideAnimator.setDuration(200);
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimator.start();
        }
    }

    private void loadAnimations() {
        rotateRightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.call_rotate_right);
        rotateLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.call_rotate_left);
    }

    /**
     * Each grid position indexes getValueList(), and that key's text is inserted at the cursor.
     * The insert fires onTextChanged just like typing does.
     */
    private AdapterView.OnItemClickListener keyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            int cursorPos = numEditText.getSelectionStart();
            NumInKeyboardView.KeyItem keyItem = numKeyboard.getValueList().get(pos);
            numEditText.getText().insert(cursorPos, keyItem.getKeyText());
        }
    };

    private InputChangeListener inputChangeListener;
    private CallActionListener callListener;
    /**
     * Both default to true, so until setCallCityState says otherwise, each button is enabled
     * exactly when the field holds text.
     */
    private boolean callButtonFollowsInput = true;
    private boolean thirdButtonFollowsInput = true;

    public void setCallCity(String code, String city) {
        setCallCityState(code, city, true, true);
    }

    /**
     * 设置呼出条件及按钮状态
     */
    public void setCallCityState(String code, String city, boolean callFollowsInput, boolean thirdFollowsInput) {
        callCityText.setText(String.format("+%s", code));
        cityText.setText(city);
        this.callButtonFollowsInput = callFollowsInput;
        this.thirdButtonFollowsInput = thirdFollowsInput;
        // With follow true, the button is enabled only if text is present. With follow false, the
        // ternary yields false and the button is disabled.
        callText.setEnabled(callFollowsInput ? numEditText.length() > 0 : callFollowsInput);
        thirdCallImage.setEnabled(thirdFollowsInput ? numEditText.length() > 0 : thirdFollowsInput);
    }


    public void setAccount(String name, String tag) {
        accountNameText.setText(name);
        accountNameText.setTag(tag);
    }

    public void setHide(boolean hidden) {
        this.hidden = hidden;
        // INVISIBLE keeps the space of the account row and the third-call icon in the layout.
        accountLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        thirdCallImage.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public EditText getEditNum() {
        return numEditText;
    }

    public String getInputText() {
        return buildInputText(true);
    }

    /**
     * With locale true, the shown code is prefixed, so "+44" with "12345" gives "+4412345", while
     * "+86" returns the bare "12345". With locale false, only the typed text is returned.
     */
    public String buildInputText(boolean locale) {
        String topText;
        if (locale) {
            topText = callCityText.getText().toString();
            if ("+86".equals(topText)) {
                topText = numEditText.getText().toString();
            } else {
                topText += numEditText.getText().toString();
            }
        } else {
            topText = numEditText.getText().toString();
        }
        return topText;
    }

    public void setInputText(String dialNum) {
        numEditText.setText(dialNum);
    }

    public void deleteBeforeCursor() {
        int cursorPos = numEditText.getSelectionStart();
        // Unlike the delete button, this removes everything from the start up to the cursor. For
        // example, "12345" with the cursor at 3 becomes "45".
        if (cursorPos != 0) numEditText.getText().delete(0, cursorPos);
    }


    /**
     * 设置呼出输入变化监听器
     */
    public void setOnCallTextChanged(InputChangeListener listener) {
        this.inputChangeListener = listener;
    }

    /**
     * 设置呼出动作监听器
     */
    public void setOnCallListener(CallActionListener listener) {
        this.callListener = listener;
    }

    public interface CallActionListener {
        /**
         * 拨打电话
         */
        void onCall(View button);

        /**
         * 三方通话
         */
        void onThirdCall(View button);

        /**
         * 城市选择
         */
        void onCityClick(View button);

        /**
         * 账户选择
         */
        void onAccountClick(View button);

        /**
         * 拨号盘按钮点击
         */
        void onPadClick(View button);
    }

    public interface InputChangeListener {
        /**
         * 输入变化
         *
         * @param view    变化的view
         * @param content 变化后的内容
         */
        void onInputChanged(View view, String content);
    }

}
