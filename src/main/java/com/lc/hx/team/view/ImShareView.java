/*
 * Shows a shared contact card as a vertical stack of TextViews, rebuilt whenever a different body
 * instance is set. It has a fixed header line, then labeled rows for name, phones, company,
 * department, title, emails, URLs and addresses. Phone, email and URL rows are underlined and
 * clickable. Each of these stores its type in the default tag and its value under R.id.im_share,
 * and onClick reads both back for ShareClickListener. Text color is picked once from im_mode.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxShareBody;

public class ImShareView extends LinearLayout implements View.OnClickListener {

    /**
     * Type codes kept in each clickable row's default tag and passed to the listener as the type
     * argument.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_URL = 2;

    /**
     * Last body shown, compared by reference in setShareBody.
     */
    private HxShareBody shareBody;

    private int orientation;

    /**
     * Resolved once in init from im_mode. createTextView gives it to every row.
     */
    private int textColor;

    /**
     * Optional. Clicks are dropped while it is null.
     */
    private ShareClickListener listener;

    public ImShareView(Context context) {
        this(context, null);
    }

    public ImShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        orientation = ImLocationLayout.HORIZONTAL;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            orientation = typedArray.getInt(R.styleable.ImLayout_im_mode, ImLocationLayout.HORIZONTAL);
            typedArray.recycle();
        }

        if (orientation == ImLocationLayout.HORIZONTAL) {
            textColor = getResources().getColor(R.color.norm_eighteen);
        } else {
            textColor = getResources().getColor(R.color.norm_twenty);
        }

        // Rows stack top to bottom. VERTICAL is the LinearLayout constant reached through the
        // subclass.
        setOrientation(ImLocationLayout.VERTICAL);
    }

    public void setShareBody(HxShareBody shareBody) {
        // Compared by identity, so passing the same instance again keeps the old rows even if its
        // fields changed.
        if (this.shareBody != shareBody) {
            this.shareBody = shareBody;

            // Removes the earlier card's rows before the new ones are added.
            removeAllViews();

            // Only the header gets these centered params. Later rows use the default params of a
            // vertical LinearLayout: full width, wrap height, left-aligned.
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView textView = createTextView();
            textView.setText("【示例应用】收到新名片信息");
            addView(textView, layoutParams);

            // Empty or null single fields produce no row. Null lists are skipped, and each list
            // entry gets its own row.
            if (!TextUtils.isEmpty(shareBody.getName())) {
                textView = createTextView();
                textView.setText(String.format("姓名：%s", shareBody.getName()));
                addView(textView);
            }

            if (shareBody.getPhones() != null) {
                for (String phone : shareBody.getPhones()) {
                    textView = createTextView();
                    // Underline markup makes the row look tappable. Clicks go to onClick through
                    // this view.
                    textView.setText(Html.fromHtml(String.format("电话：<u>%s</u>", phone)));
                    textView.setOnClickListener(this);
                    // Two tags are set: the plain tag holds the type code, and the keyed tag holds
                    // the raw value. onClick needs both.
                    textView.setTag(TYPE_PHONE);
                    textView.setTag(R.id.im_share, phone);
                    addView(textView);
                }
            }

            if (!TextUtils.isEmpty(shareBody.getOrganizationName())) {
                textView = createTextView();
                textView.setText(String.format("公司：%s", shareBody.getOrganizationName()));
                addView(textView);
            }

            if (!TextUtils.isEmpty(shareBody.getDepartmentName())) {
                textView = createTextView();
                textView.setText(String.format("部门：%s", shareBody.getDepartmentName()));
                addView(textView);
            }

            if (!TextUtils.isEmpty(shareBody.getJobTitle())) {
                textView = createTextView();
                textView.setText(String.format("职位：%s", shareBody.getJobTitle()));
                addView(textView);
            }

            if (shareBody.getEmails() != null) {
                for (String email : shareBody.getEmails()) {
                    textView = createTextView();
                    textView.setText(Html.fromHtml(String.format("Email：<u>%s</u>", email)));
                    textView.setOnClickListener(this);
                    textView.setTag(TYPE_EMAIL);
                    textView.setTag(R.id.im_share, email);
                    addView(textView);
                }
            }

            if (shareBody.getUrls() != null) {
                for (String url : shareBody.getUrls()) {
                    textView = createTextView();
                    textView.setText(Html.fromHtml(String.format("Url：<u>%s</u>", url)));
                    textView.setOnClickListener(this);
                    textView.setTag(TYPE_URL);
                    textView.setTag(R.id.im_share, url);
                    addView(textView);
                }
            }

            // Address rows get no listener or tags, so tapping them does nothing.
            if (shareBody.getAddresses() != null) {
                for (String address : shareBody.getAddresses()) {
                    textView = createTextView();
                    textView.setText(String.format("地址：%s", address));
                    addView(textView);
                }
            }
        }
    }

    @NonNull
    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        // setTextSize with a bare number uses sp, so rows scale with the user's font setting.
        textView.setTextSize(16);
        textView.setTextColor(textColor);
        return textView;
    }

    public void setOnImShareViewListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the phone, email and URL rows register this listener, and each has an Integer type
        // tag, so the unboxing cast holds.
        int type = (Integer) v.getTag();
        String content = (String) v.getTag(R.id.im_share);
        if (listener != null) {
            listener.onShareItemClick(this, type, content);
        }
    }

    /**
     * Receives this whole card view, not the tapped row, with a type code and the row's raw value.
     */
    public interface ShareClickListener {
        void onShareItemClick(View v, int type, String content);
    }
}
