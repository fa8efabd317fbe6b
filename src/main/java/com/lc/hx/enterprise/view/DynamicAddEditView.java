/*
 * Builds a vertical stack of label-plus-input rows, each inflated from eps_add_view_edit, for
 * entering up to five values such as addresses, emails, phones or website addresses. Each row's
 * hint, input type and length limit are chosen from its label and from oneSelf, which is read only
 * when a row is built, so it must be set before rows are added. setShowAddBtn shows the add
 * control of at most one existing row, and tapping that control appends another row with the same
 * label. Email and phone text is checked when a field loses focus, and getItemContent collects the
 * values.
 */
package com.lc.hx.enterprise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 公共添加View展示
 */
public class DynamicAddEditView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private Paint dividerPaint;
    private View addButton;
    /**
     * Read only inside addItemView, so changing it later does not alter rows that already exist.
     */
    private boolean oneSelf;//是否是自己

    public boolean isOneSelf() {
        return oneSelf;
    }

    public void setOneSelf(boolean oneSelf) {
        this.oneSelf = oneSelf;
    }
    
    public DynamicAddEditView(Context context) {
        super(context);
        initView();
    }

    public DynamicAddEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicAddEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(0xFFDEDEDE);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Rows are assumed to have equal height, so each line sits at a multiple of height divided
        // by child count: with a height of 300 and 3 rows, 1px lines are drawn at y 100 and 200,
        // starting 240px from the left.
        if (getChildCount() > 1) {
            int itemHeight = getHeight() / getChildCount();
            int curheight = itemHeight;
            for (int i = 1; i < getChildCount(); i++) {
                canvas.drawRect(240, curheight, getWidth(), curheight + 1, dividerPaint);
                curheight += itemHeight;
            }
        }
    }

    /**
     * The button is kept disabled here, and its clicks reach onClick, which acts only on views
     * whose id is tv_add.
     */
    public void setAddView(View addButton) {
        this.addButton = addButton;
        addButton.setOnClickListener(this);
        addButton.setEnabled(false);
    }

    /**
     * 显示标签和内容
     */
    public void setItems(List<String> items, String label) {
        // Existing rows are always removed, so a null or empty list leaves the view with no rows.
        removeAllViews();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                addItemWithValue(label, items.get(i));
            }
            // Shows the add control on the last row only: with 3 items the index is 2.
            setShowAddBtn(items.size() - 1);
        }
    }


    /**
     * 添加默认选项
     */
    public void addItem(String label) {
        addItemWithValue(label, "");
    }

    public void addItemWithButton(String label, boolean showButton) {
        addItemView(label, "", showButton);
    }

    public void addItemWithValue(String label, String value) {
        addItemView(label, value, false);
    }

    public void addItemView(String label, String value, boolean useButton) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.eps_add_view_edit, null);
        TextView addView = (TextView) itemView.findViewById(R.id.tv_add);
        TextView sectionView = (TextView) itemView.findViewById(R.id.tv_name);
        EditText editText = (EditText) itemView.findViewById(R.id.edt_input);
        editText.setOnFocusChangeListener(this);
        sectionView.setText(label);
        // currentLabel keeps the label of the most recently built row, and onFocusChange checks it
        // for whichever field loses focus.
        currentLabel = label;
        if (isOneSelf()) {
            if (label.equals("地址")) {
                editText.setHint("请输入居住地址");
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Address length limit comes from the editAddress integer resource, the phone
                // limit below from the name resource.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.editAddress))});
            } else if (label.equals("邮箱")) {
                editText.setHint("请输入常用电子邮箱");
                // Restricts typed characters to those in the cm_filter_vcode string resource; no
                // input type or length filter is set for email in this branch.
                editText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.cm_filter_vcode)));
            } else if (label.equals("电话")) {
                editText.setHint("请输入电话");
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.name))});
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint("请输入个人博客/网站网址");
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.editAddress))});
            }
        } else {
            // Without oneSelf there is no phone case, so any label other than address or email
            // gets the website hint, and all three share the editAddress length limit.
            if (label.equals("地址")) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint("请输入Ta的居住地址");
            } else if (label.equals("邮箱")) {
                editText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.cm_filter_vcode)));
                editText.setHint("请输入Ta的常用电子邮箱");
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint("请输入Ta的个人博客/网站网址");
            }
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.editAddress))});
        }
        // The text is set after the filters, so a value longer than the limit is cut to it.
        editText.setText(value);
        // The label is stored as the tag so onClick can add a new row with the same label.
        addView.setTag(label);
        addView.setOnClickListener(this);
        // Runs before addView, so it only touches rows already present, and the new row keeps the
        // add control visibility given by its layout.
        if (useButton) {
            setShowAddBtn(0);
        } else {
            setShowAddBtn(-1);
        }
        addView(itemView);
    }

    public void setShowAddBtn(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView addView = (TextView) view.findViewById(R.id.tv_add);
            if (index == i) {
                addView.setVisibility(VISIBLE);
            } else {
                addView.setVisibility(INVISIBLE);
            }
        }
    }

    public List<String> getItemContent() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            EditText editText = (EditText) view.findViewById(R.id.edt_input);
            String content = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // Values are trimmed and duplicates dropped, keeping first occurrences: " a ", "a"
                // and "" give just "a".
                if (!items.contains(content)) {
                    items.add(content);
                }
            }
        }
        // Returns null rather than an empty list when no row has text.
        return items.size() > 0 ? items : null;
    }

    public int getItemCount() {
        return getChildCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Caps the view at five rows, counting rows that are still empty.
                if (getChildCount() < 5) {
                    addItem(v.getTag() + "");
                } else {
                    IntentUtils.showToast(getContext(), "您最多只能添加5个");
                }
                break;
        }
    }

    /**
     * Matches a whole string that is either a landline starting with 0 plus an area code (10, 2x
     * or a three-digit code from 3 to 9), up to three dashes or spaces and 7 to 8 digits, or an
     * 11-digit mobile number starting with 1 and one of 3, 5, 8 or 4, optionally preceded by 0.
     */
    private static final String PHONE_PATTERN = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[3584]\\d{9})$";

    /**
     * 判断输入框内电话是否匹配电话号码
     *
     * @param tel 要判断的字符值
     * @return boolean
     */
    public static boolean isValidPhone(String tel) {
        return Pattern.matches(PHONE_PATTERN, tel);
    }


    /**
     * 判断输入框内邮箱是否匹配电子邮箱
     *
     * @param email 要判断的字符值
     * @return boolean
     */
    public static boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.matches(EMAIL_PATTERN, email);
    }

    private String currentLabel;
    private String currentInput;

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        EditText editText = (EditText) v;
        currentInput = editText.getText().toString().trim();
        // Checks only on focus loss, and an invalid value is shown in a toast and then cleared, so
        // it is dropped from getItemContent; empty text is never flagged.
        if (!v.hasFocus()) {
            //失去焦点
            if (currentLabel.equals("邮箱")) {
                //邮箱判断
                if (!isValidEmail(currentInput) && !TextUtils.isEmpty(currentInput)) {
                    IntentUtils.showToast(getContext(), "邮箱不符合规则");
                    editText.setText("");
                }
            } else if (currentLabel.equals("电话")) {
                //手机号判断
                if (!TextUtils.isEmpty(currentInput) && !isValidPhone(currentInput)) {
                    IntentUtils.showToast(getContext(), "电话不符合规则");
                    editText.setText("");
                }
            }
        }
    }
}
