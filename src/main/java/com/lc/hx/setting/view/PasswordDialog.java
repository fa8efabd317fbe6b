/*
 * Modal dialog with a password input and up to two text buttons, configured through the nested
 * builder. The builder collects button texts, colors and listeners. show() creates the dialog,
 * copies those settings in with applyBuilder and only then shows it, because onCreate runs on
 * first show and reads the copied fields to style and wire the buttons. A button with empty text
 * is hidden, and clicking a visible one only forwards to its listener, so the dialog stays open
 * unless that listener dismisses it.
 */
package com.lc.hx.setting.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.ClearEditText;

public class PasswordDialog extends Dialog {

    private CharSequence positiveText;
    private CharSequence negativeText;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Same defaults as the builder; they apply when no builder has been copied in.
     */
    private int positiveColor = 0xff1b1b1b;
    private int negativeColor = 0xff08a1ef;

    private ClearEditText passwordInput;

    public PasswordDialog(Context context){
        super(context, R.style.Dialog);
    }

    /**
     * Copies every setting, null texts and listeners included; it must run before the dialog is
     * first shown, since onCreate reads these fields once.
     */
    private void applyBuilder(PasswordDialogBuilder builder){
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;

        positiveColor = builder.positiveColor;
        negativeColor = builder.negativeColor;

        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_dialog_password);

        passwordInput = (ClearEditText) findViewById(R.id.cet_userpass);

        TextView tvPositive = (TextView) findViewById(R.id.tv_positive);
        // The color is applied even when the button ends up hidden.
        tvPositive.setTextColor(positiveColor);
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setText(positiveText);
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves the visible button doing nothing; otherwise it gets
                    // this dialog and BUTTON_POSITIVE, as with a standard dialog callback.
                    if (positiveListener != null) {
                        positiveListener.onClick(PasswordDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            tvPositive.setVisibility(View.GONE);
        }

        TextView tvNegative = (TextView) findViewById(R.id.tv_cancel);
        tvNegative.setTextColor(negativeColor);
        if(!TextUtils.isEmpty(negativeText)){
            tvNegative.setText(negativeText);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(PasswordDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            tvNegative.setVisibility(View.GONE);
        }
    }

    /**
     * Works only after onCreate has run, i.e. after the dialog was shown, because passwordInput is
     * assigned there.
     */
    public String getInputText() {
        return passwordInput.getText().toString();
    }

    public static class PasswordDialogBuilder{
        CharSequence positiveText;
        CharSequence negativeText;

        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        int positiveColor = 0xff1b1b1b;
        int negativeColor = 0xff08a1ef;

        Context context;

        public PasswordDialogBuilder(Context context) {
            this.context = context;
        }

        public PasswordDialogBuilder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener positiveListener){
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public PasswordDialogBuilder setPositiveButton(CharSequence positiveText, int color, DialogInterface.OnClickListener positiveListener){
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            this.positiveColor = color;
            return this;
        }

        public PasswordDialogBuilder setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener negativeListener){
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public PasswordDialogBuilder setNegativeButton(CharSequence negativeText, int color, DialogInterface.OnClickListener negativeListener){
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            this.negativeColor = color;
            return this;
        }

        /**
         * Blocks cancelling by the back key and by outside touches, but does not copy this
         * builder's texts, colors or listeners; show() does that.
         */
        public PasswordDialog create(){
            PasswordDialog dialog = new PasswordDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public PasswordDialog show(){
            PasswordDialog dialog = create();
            // Must precede dialog.show(), because showing triggers onCreate, which reads the
            // fields copied here.
            dialog.applyBuilder(this);
            dialog.show();
            return dialog;
        }
    }
}
