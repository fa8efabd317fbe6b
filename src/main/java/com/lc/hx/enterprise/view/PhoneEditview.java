/*
 * Shows an editable list of phone rows, one inflated item per number, stacked vertically with thin
 * divider lines drawn between them. setPhoneList or addPhoneItem builds the rows, and each row
 * sends focus and click events from its phone field, its default marker and its type picker back
 * to this view. View tags link the pieces: the marker's tag is its row, the picker area's tag is
 * the type label, and the label's tag is the type's index in the picker. Which row is the default
 * lives only in the marker text, "默认" versus "设置", and getPhone and getItemContent read values
 * back from the rows.
 */
package com.lc.hx.enterprise.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.ActionDialog2;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.transfer.entity.HxPhoneKind;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PhoneEditview extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Holds the trimmed text of the field whose focus last changed; only onFocusChange writes it.
     */
    private String focusedPhone;

    /**
     * Accepts two shapes: a leading 0, an area code of 10, 2 plus one digit, or three digits
     * starting 3-9, up to three dashes or spaces, then 7 or 8 digits, e.g. "010-12345678"; or an
     * optional 0, then 1, one of 3, 5, 8 or 4, and nine more digits, e.g. "13812345678". The
     * anchors make the whole string match.
     */
    private static final String PHONE_REGEX = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[3584]\\d{9})$";
    /**
     * Written only by getPhone; it keeps its earlier value, or null, when no row carries the
     * default marker.
     */
    private String defaultPhone;

    private Paint paint;

    public PhoneEditview(Context context) {
        super(context);
        init();
    }

    public PhoneEditview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates the divider paint once, so dispatchDraw allocates nothing per frame.
     */
    private void init() {
        setOrientation(VERTICAL);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffdedede);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Divides the height evenly by the row count and draws a 1-pixel line at each boundary
        // from x = 230 to the right edge; e.g. height 300 with 3 rows gives lines at y 100 and
        // 200. Nothing is drawn for zero or one row.
        if (getChildCount() > 1) {
            int splitHeight = (getHeight() / getChildCount());
            for (int i = 1; i < getChildCount(); i++) {
                canvas.drawRect(230, splitHeight * i, getWidth(), splitHeight * i + 1, paint);
            }
        }
    }

    /**
     * set phone number in edit text.
     * @param phoneList
     * @param phoneDefault
     */
    public void setPhoneList(List<HxPhoneKind> phoneList, int phoneDefault) {
        // Replaces all rows; each list index is compared with phoneDefault, so an index outside
        // the list leaves no row marked default. A null list throws NullPointerException at
        // size().
        removeAllViews();
        for (int i = 0; i < phoneList.size(); i++) {
            addPhoneItem(phoneList.get(i).getPhone(), phoneList.get(i).getPhoneType(), i, phoneDefault);
        }
    }

    /**
     * add new item of phone edit view
     * @param phone
     * @param type
     * @param index
     * @param phoneDefault
     */
    public void addPhoneItem(String phone, String type, int index, int phoneDefault) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.eps_view_edit_item, null);
        EditText etPhone = (EditText) view.findViewById(R.id.cet_phone);
        TextView tvDefault = (TextView) view.findViewById(R.id.tv_default);
        View llayPop = view.findViewById(R.id.llay_pop);
        TextView tvShow = (TextView) view.findViewById(R.id.tv_show);
        etPhone.setText(phone);
        tvShow.setText(type);
        if (index == phoneDefault) {
            tvDefault.setText("默认");
        } else {
            tvDefault.setText("设置");
        }
        etPhone.setOnFocusChangeListener(PhoneEditview.this);
        llayPop.setOnClickListener(PhoneEditview.this);
        tvDefault.setOnClickListener(PhoneEditview.this);
        // Maps the type label to its index in the picker opened from llay_pop; an empty label also
        // maps to 0 and any other text to 5, the picker's last item. type must not be null because
        // equals is called on it.
        if (type.equals("手机")) {
            tvShow.setTag(0);
        } else if (type.equals("住宅")) {
            tvShow.setTag(1);
        } else if (type.equals("工作")) {
            tvShow.setTag(2);
        } else if (type.equals("常用")) {
            tvShow.setTag(3);
        } else if (type.equals("亲友")) {
            tvShow.setTag(4);
        } else if (type.equals("")) {
            tvShow.setTag(0);
        }else {
            tvShow.setTag(5);
        }
        // These tags let onClick reach the row from the marker and the label from the picker area
        // without any fields.
        tvDefault.setTag(view);
        llayPop.setTag(tvShow);
        addView(view);
    }

    /**
     * get Phonelist
     * @return
     */
    public List<HxPhoneKind> getItemContent() {
        List<HxPhoneKind> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            EditText etPhone = (EditText) view.findViewById(R.id.cet_phone);
            TextView tvShow = (TextView) view.findViewById(R.id.tv_show);
            // Trimmed text is compared with numbers already kept, so a repeated number keeps only
            // its first row; e.g. rows "123", " 123 " and "" yield one entry typed from the first
            // row.
            String phone = etPhone.getText().toString().trim();
            boolean duplicate = false;
            for (HxPhoneKind added : list) {
                if (phone.equals(added.getPhone())) {
                    duplicate = true;
                    break;
                }
            }
            if (!TextUtils.isEmpty(phone) && !duplicate) {
                HxPhoneKind mHxPhoneKind = new HxPhoneKind();
                mHxPhoneKind.setPhone(phone);
                mHxPhoneKind.setPhoneType(tvShow.getText().toString());
                list.add(mHxPhoneKind);
            }
        }
        // Returns null, not an empty list, when no row holds a non-empty number.
        return list.size() > 0 ? list : null;
    }

    public int getItemCount() {
        return getChildCount();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only once the field has lost focus and is not empty; an invalid number
        // only triggers a toast and its text stays as typed.
        focusedPhone = ((EditText) v).getText().toString().trim();
        if (!v.hasFocus() && !TextUtils.isEmpty(focusedPhone)) {
            if (!isValidPhone(focusedPhone)) {
                IntentUtils.showToast(getContext(),"电话不符合规则");
            }
        }
    }

    public static boolean isValidPhone(String phone){
        return Pattern.matches(PHONE_REGEX,phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_default:
                // Clears every existing default marker first, then marks the clicked row, so
                // exactly one row shows "默认" afterwards.
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    TextView tvDefault = (TextView) view.findViewById(R.id.tv_default);
                    String defaultEmtip = tvDefault.getText().toString();
                    if (defaultEmtip.equals("默认")) {
                        tvDefault.setText("设置");
                    }
                }
                View view = (View) v.getTag();
                TextView tvDefault = (TextView) view.findViewById(R.id.tv_default);
                tvDefault.setText("默认");
                break;
            case R.id.llay_pop:
                // Follows the tag chain from picker area to type label to its Integer index, which
                // preselects the current type in the picker.
                final TextView showView = (TextView) v.getTag();
                final int position = (int) showView.getTag();
                new ActionDialog2.Builder(getContext())
                        .setHeader(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_select_label)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_mobile)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_adress)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_work)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_common)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_friends)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_custom)))
                        .setSelectedIndex(position)
                        .setListener(new ActionDialog2.ActionListener() {
                            @Override
                            public void onItemClick(ActionDialog2 dialog, ActionDialog2.ActionItem item, int position) {
                                // Position 5 is the sixth item added above; it asks for free text
                                // through InputDialog, and only its positive button writes the
                                // text and index back, so cancelling keeps the old label.
                                switch (position) {
                                    case 5:
                                        InputDialog.Builder builder = new InputDialog.Builder(getContext());
                                        builder.setTitle(getContext().getString(R.string.frd_custom_label)).setMessage((CharSequence) getContext().getString(R.string.frd_custom_label)).setCancelable(true);
                                        builder.setPositiveButton("确定", new InputDialog.OnInputListener() {
                                            @Override
                                            public void onInput(DialogInterface dialog, int which, String text) {
                                                showView.setText(text);
                                                showView.setTag(position);
                                            }
                                        });
                                        builder.setNegativeButton("取消", new InputDialog.OnInputListener() {
                                            @Override
                                            public void onInput(DialogInterface dialog, int which, String text) {

                                            }
                                        });
                                        builder.show();
                                        break;
                                    default:
                                        // Any other item copies its title into the label and
                                        // stores its position, keeping the tag in line with the
                                        // chosen item.
                                        showView.setText(item.title);
                                        showView.setTag(position);
                                        break;
                                }

                            }
                        }).show();
                break;

        }
    }

    /**
     * 返回默认手机号码
     *
     * @return
     */
    public String getPhone() {
        // Scans every row and keeps the trimmed number of the last one showing "默认".
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView tvDefault = (TextView) view.findViewById(R.id.tv_default);
            EditText etPhone = (EditText) view.findViewById(R.id.cet_phone);
            String defaultEmtip = tvDefault.getText().toString();
            if (defaultEmtip.equals("默认")) {
                defaultPhone = etPhone.getText().toString().trim();
            }
        }
        return defaultPhone;
    }

}
