/*
 * Builds a modal dialog from an inflated layout with an optional title, a content line, a count
 * line and up to two text buttons. Callers set values on the nested Builder in any order, then
 * call create() or show(); only then are the stored values copied into views and click handlers
 * attached. Every handler reports through OnButtonClickListener with the dialog, a Dialog button
 * constant and the content text as shown at click time. The Builder keeps the content view of the
 * last dialog it created, so setContentText can change that text while the dialog is open.
 */
package com.lc.hx.enterprise.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class AddAlertDialog extends Dialog {

    public AddAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public AddAlertDialog(Context context) {
        super(context);
    }

    /**
     * Collects dialog settings; every setter returns the same Builder so calls can be chained, and
     * nothing reaches a view until create() runs.
     */
    public static class Builder {

        private Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence cancelText;
        private int number;
        /**
         * Both button colors start at this ARGB value and change only through the setter overloads
         * that take a color argument.
         */
        private int positiveColor = 0xFF1B1B1B;
        private int cancelColor = 0xFF1B1B1B;
        private OnButtonClickListener positiveListener, cancelListener,itemClickListener;
        /**
         * Passed to Dialog.setCancelable in create(); with the default false, the back key and
         * outside taps do not close the dialog, so closing is left to the buttons.
         */
        private boolean cancelable = false;
        /**
         * Stays null until the first create() call; each later create() replaces it with the
         * newest dialog's content view.
         */
        private TextView contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Resource overloads resolve the text right away through the Context, so the Builder
         * stores text, not the resource id.
         */
        public Builder setContent(int contentResId) {
            this.content = context.getText(contentResId);
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId){
            this.title = context.getText(titleId);
            return this;
        }

        /**
         * Shown in the count line followed by 人; if never set it is 0.
         */
        public Builder setNumber(int number){
            this.number = number;
            return this;
        }

        public Builder setPositiveButton(int positiveText, OnButtonClickListener positiveListener) {
            this.positiveText = context.getText(positiveText);
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, OnButtonClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveButton(int positiveText, int positiveColor, OnButtonClickListener positiveListener) {
            this.positiveText = context.getText(positiveText);
            this.positiveListener = positiveListener;
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, int positiveColor, OnButtonClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder setNegativeButton(int cancelText, OnButtonClickListener cancelListener) {
            this.cancelText = context.getText(cancelText);
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setNegativeButton(CharSequence cancelText, OnButtonClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setNegativeButton(int cancelText, int cancelColor, OnButtonClickListener cancelListener) {
            this.cancelText = context.getText(cancelText);
            this.cancelListener = cancelListener;
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setNegativeButton(CharSequence cancelText, int cancelColor, OnButtonClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setItemClickListener(OnButtonClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Changes the content text of the dialog built last; empty or null text is ignored, and
         * before any create() call nothing happens because contentView is still null.
         */
        public void setContentText(String departIds){
            if(!TextUtils.isEmpty(departIds) && contentView != null)
                contentView.setText(departIds);
        }

        /**
         * The handlers attached here read positiveListener, cancelListener and itemClickListener
         * when clicked, not when created, so a listener set on this Builder after create() still
         * takes effect for that dialog.
         */
        public AddAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AddAlertDialog dialog = new AddAlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.cm_dialog_add_alert, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            contentView = (TextView) layout.findViewById(R.id.tv_content);
            TextView tvPositive = (TextView) layout.findViewById(R.id.tv_positive);
            TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
            TextView tvNumber = (TextView) layout.findViewById(R.id.tv_number);
            RelativeLayout rlDepart = (RelativeLayout) layout.findViewById(R.id.rlay_depart);
            // The row click reports BUTTON_NEUTRAL and leaves the dialog open.
            rlDepart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null)
                        itemClickListener.onClick2(dialog, Dialog.BUTTON_NEUTRAL, contentView.getText().toString());
                }
            });
            // %s renders the int in decimal, e.g. number 12 gives "12 人".
            tvNumber.setText(String.format("%s 人", number));
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }

            tvPositive.setTextColor(positiveColor);
            if (!TextUtils.isEmpty(positiveText)) {
                tvPositive.setText(positiveText);
                // A positive click does not dismiss the dialog; the listener receives the dialog
                // and must close it if needed, and with no listener the click does nothing.
                tvPositive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick2(dialog, Dialog.BUTTON_POSITIVE, contentView.getText().toString());
                        }
                    }
                });
            } else {
                // An empty or null label hides the button entirely, so it takes no space in the
                // layout.
                tvPositive.setVisibility(View.GONE);
            }
            tvCancel.setTextColor(cancelColor);
            if (!TextUtils.isEmpty(cancelText)) {
                tvCancel.setText(cancelText);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismissal comes first, so the dialog is already closing when
                        // cancelListener runs; the content text can still be read from the view.
                        dialog.dismiss();
                        if (cancelListener != null)
                            cancelListener.onClick2(dialog, Dialog.BUTTON_NEGATIVE, contentView.getText().toString());
                    }
                });
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            // Same rule as the buttons: without a title the title view is removed from the layout.
            if(!TextUtils.isEmpty(title))
                tvTitle.setText(title);
            else
                tvTitle.setVisibility(View.GONE);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Runs create() and then Dialog.show(); the returned dialog is the one now on screen.
         */
        public AddAlertDialog show() {
            AddAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * Shared by all three clickable areas; which is Dialog.BUTTON_POSITIVE, BUTTON_NEGATIVE or
     * BUTTON_NEUTRAL, and str is the content text at click time.
     */
    public interface OnButtonClickListener {
        void onClick2(DialogInterface dialog, int which, String str);
    }
}
