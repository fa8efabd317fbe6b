/*
 * Builds an alert with an optional title, message, checkbox row and up to two text buttons,
 * through a fluent Builder. create() inflates the layout, fills in or hides each part depending on
 * whether its text is empty, and wires the clicks; show() is create() followed by Dialog.show().
 * The Builder stays linked to the dialog it made. It keeps the button views, so later
 * setPositiveButton or setNegativeButton calls change their text, and the click handlers read the
 * builder's listener, autoDismiss and checked fields at tap time.
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class AlertDialog extends Dialog {

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence checkText;
        private boolean checked;
        /**
         * Set by create() to the inflated button views. While they are null, the button setters
         * only store text for the next create().
         */
        private TextView positiveButton;
        private TextView negativeButton;
        /**
         * Default button text colors as opaque ARGB. The color overloads replace them, but only
         * create() applies them to the views, so a color set after create() is not shown.
         */
        private int positiveColor = 0xFF1B1B1B;
        private int negativeColor = 0xFF1B1B1B;
        /**
         * Off by default, so the back key does not close the dialog unless setCancelable(true) is
         * called.
         */
        private boolean cancelable = false;
        /**
         * Read when the positive button is tapped; false keeps the dialog open, while the negative
         * button dismisses regardless of this flag.
         */
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from CharSequence
         *
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // Resolves the resource through context, so this and the other resource-id overloads
            // depend on the context that a button tap clears.
            this.message = context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setCheckText(String checkText) {
            this.checkText = checkText;
            return this;
        }

        public Builder setCheckText(int checkText) {
            this.checkText = context.getText(checkText);
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        /**
         * After create(), this reports the checkbox as the user left it, because its click handler
         * writes back into checked; for example, it can be read from inside the positive listener.
         */
        public boolean isChecked() {
            return checked;
        }

        /**
         * Set whether clicking the positive button dismisses the dialog
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveText) {
            this.positiveText = context.getText(positiveText);
            // Updates the live button when create() has already run. If the button was hidden at
            // create() for having empty text, it stays hidden and still has no click handler.
            if (this.positiveButton != null) this.positiveButton.setText(this.positiveText);
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText) {
            this.positiveText = positiveText;
            if (this.positiveButton != null) this.positiveButton.setText(this.positiveText);
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(positiveText);
            if (this.positiveButton != null) this.positiveButton.setText(this.positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            if (this.positiveButton != null) this.positiveButton.setText(this.positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveText, @ColorInt int color,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(positiveText);
            if (this.positiveButton != null) this.positiveButton.setText(this.positiveText);
            this.positiveListener = listener;
            this.positiveColor = color;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, @ColorInt int color,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            if (this.positiveButton != null) this.positiveButton.setText(this.positiveText);
            this.positiveListener = listener;
            this.positiveColor = color;
            return this;
        }

        /**
         * Set text for the negative button of the dialog
         *
         * @param negativeText     The Text of the negative button
         * @return
         */
        public Builder setNegativeButton(@StringRes int negativeText) {
            this.negativeText = context.getText(negativeText);
            if (this.negativeButton != null) this.negativeButton.setText(this.negativeText);
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText) {
            this.negativeText = negativeText;
            if (this.negativeButton != null) this.negativeButton.setText(this.negativeText);
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(negativeText);
            if (this.negativeButton != null) this.negativeButton.setText(this.negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            if (this.negativeButton != null) this.negativeButton.setText(this.negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeText, @ColorInt int color,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(negativeText);
            if (this.negativeButton != null) this.negativeButton.setText(this.negativeText);
            this.negativeListener = listener;
            this.negativeColor = color;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, @ColorInt int color,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            if (this.negativeButton != null) this.negativeButton.setText(this.negativeText);
            this.negativeListener = listener;
            this.negativeColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Instantiate the Dialog with the custom Theme
            final AlertDialog dialog = new AlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.cm_dialog_alert, null);
            // Kept in a builder field so the text setters can reach it later; each create()
            // repoints it at the newest dialog's view.
            positiveButton = (TextView) layout.findViewById(R.id.tv_positive);
            positiveButton.setTextColor(positiveColor);
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // autoDismiss and positiveListener are builder fields read at tap time, so
                        // setting them on the builder after create() still takes effect.
                        if (autoDismiss) dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        // Clears the builder's context after a tap. create() and the resource-id
                        // setters read context, so they can't be used on this builder afterwards.
                        context = null;
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
            }
            negativeButton = (TextView) layout.findViewById(R.id.tv_cancel);
            negativeButton.setTextColor(negativeColor);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unlike the positive button, this always dismisses, whatever autoDismiss
                        // holds, and then calls the listener with BUTTON_NEGATIVE.
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        context = null;
                    }
                });
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton.setVisibility(View.GONE);
            }
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                // if no title just set the visibility to GONE
                tvTitle.setVisibility(View.GONE);
            }
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
            } else {
                // if no message just set the visibility to GONE
                tvMessage.setVisibility(View.GONE);
            }
            LinearLayout llayChecked = (LinearLayout) layout.findViewById(R.id.llay_checked);
            // The checkbox row appears only when checkText is non-empty, and its image starts in
            // the selected state given by checked.
            if (!TextUtils.isEmpty(checkText)) {
                llayChecked.setVisibility(View.VISIBLE);
                final ImageView imgChecked = (ImageView) layout.findViewById(R.id.img_checked);
                imgChecked.setSelected(checked);
                TextView tvChecked = (TextView) layout.findViewById(R.id.tv_checked);
                tvChecked.setText(checkText);
                imgChecked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the image's selected state and copies it into the builder field,
                        // so isChecked() follows each tap; for example, starting unchecked, one
                        // tap sets checked to true and a second sets it back to false.
                        imgChecked.setSelected(!imgChecked.isSelected());
                        checked = imgChecked.isSelected();
                    }
                });
            } else {
                llayChecked.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Builder's create() passes R.style.Dialog here.
     */
    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public AlertDialog(Context context) {
        super(context);
    }
}
