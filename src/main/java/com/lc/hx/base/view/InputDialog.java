/*
 * Builds a dialog with an editable text field, an optional title and up to two buttons, each of
 * which reports the field's text to an OnInputListener. Builder stores the texts, colors and
 * listeners. create() inflates the layout, prefills the field with the message, shows the hint,
 * hides the title or buttons whose text is empty, and wires a TextWatcher that enables the
 * positive button only while the field holds text. show() is create() followed by Dialog.show().
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;

public class InputDialog extends Dialog {

    /**
     * Called on a button tap with the dialog, BUTTON_POSITIVE or BUTTON_NEGATIVE, and the field's
     * text at that moment, which may be empty.
     */
    public interface OnInputListener {
        void onInput(DialogInterface dialog, int which, String name);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence hint;
        /**
         * Holds the input view of the most recently created dialog. The click handlers read this
         * field at tap time, so one builder should back only one dialog, because a second create()
         * repoints it.
         */
        private ClearEditText input;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnInputListener positiveListener;
        private OnInputListener negativeListener;
        private int positiveColor = 0xFF1B1B1B;
        /**
         * Positive button text color while the field is empty and the button is disabled.
         */
        private int disabledColor = 0xFF93999D;
        private int negativeColor = 0xFF1B1B1B;
        /**
         * Off by default, so the back key leaves the dialog open.
         */
        private boolean cancelable = false;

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
         * The message prefills the input field as editable text rather than appearing as a label.
         */
        public Builder setMessage(int message) {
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

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setHint(int hint) {
            this.hint = context.getText(hint);
            return this;
        }

        /**
         * Set text and the clickListener for the positive button of the dialog
         *
         * @param positiveText     The Text of the positive button
         * @return
         */
        public Builder setPositiveButton(@StringRes int positiveText, OnInputListener listener) {
            this.positiveText = context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, OnInputListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveText, @ColorInt int color,
                                         OnInputListener listener) {
            this.positiveText = context.getText(positiveText);
            this.positiveListener = listener;
            this.positiveColor = color;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, @ColorInt int color,
                                         OnInputListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            this.positiveColor = color;
            return this;
        }

        /**
         * Set text and the clickListener for the negative button of the dialog
         *
         * @param negativeText     The Text of the negative button
         * @return
         */
        public Builder setNegativeButton(@StringRes int negativeText, OnInputListener listener) {
            this.negativeText = context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, OnInputListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeText, @ColorInt int color, OnInputListener listener) {
            this.negativeText = context.getText(negativeText);
            this.negativeListener = listener;
            this.negativeColor = color;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, @ColorInt int color, OnInputListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            this.negativeColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public InputDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Instantiate the Dialog with the custom Theme
            final InputDialog dialog = new InputDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.cm_dialog_input_alert, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            input = (ClearEditText) layout.findViewById(R.id.edit_message);
            final TextView positiveButton = (TextView) layout.findViewById(R.id.tv_positive);
            final TextView negativeButton = (TextView) layout.findViewById(R.id.tv_cancel);
            // Registered before the message is set, so prefilling the field also passes through it
            // and enables the positive button.
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any non-empty text, even a single space, enables the button; only a length
                    // of zero disables it. For example, deleting the last character greys the
                    // button with disabledColor and blocks taps.
                    if (s.toString().length() == 0) {
                        positiveButton.setTextColor(disabledColor);
                        positiveButton.setEnabled(false);
                    } else {
                        positiveButton.setTextColor(positiveColor);
                        positiveButton.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            if (!TextUtils.isEmpty(message)) {
                // set message
                input.setText(message);
                // Selects the whole prefilled text, for example 0 to 5 for a five-character
                // message, so that typing replaces it. Focus is then requested so the field is
                // ready for input.
                input.setSelection(0, message.length());
                input.setFocusable(true);
                input.requestFocus();
            }
            if (!TextUtils.isEmpty(hint)) {
                // set hint
                input.setHint(hint);
            }
            // With no message, the watcher has not run yet, so the positive button starts enabled
            // in positiveColor until the text first changes.
            positiveButton.setTextColor(positiveColor);
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismisses first, then hands the current text to the listener; the
                        // negative button below does the same with BUTTON_NEGATIVE.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onInput(dialog,
                                    DialogInterface.BUTTON_POSITIVE, input.getText().toString());
                        }
                        // Clears the builder's context. create() and the resource-id setters read
                        // context, so the builder can't build or resolve resources after a tap.
                        context = null;
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
            }
            negativeButton.setTextColor(negativeColor);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onInput(dialog,
                                    DialogInterface.BUTTON_NEGATIVE, input.getText().toString());
                        }
                        context = null;
                    }
                });
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton.setVisibility(View.GONE);
            }
            // set the title dialog
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                // if no title just set the visibility to GONE
                tvTitle.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public InputDialog show() {
            InputDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Builder's create() passes R.style.Dialog here.
     */
    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    public InputDialog(Context context) {
        super(context);
    }
}
