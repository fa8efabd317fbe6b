package com.lc.hx.call.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lc.hx.R;

/**
 * 多方通话开始前的提示框：一句提示和一个按钮，点按钮后开始呼叫
 */
public class CustomDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context).setMessage(R.string.call_tip_start).setCancelable(false);
        }

        public Builder setButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
