/*
 * Builds a progress dialog with an optional message line, using R.style.HxLoadingDialogStyle. By
 * default it can't be closed with the back key or by touching outside. create() returns the dialog
 * unshown, so the caller is responsible for show() and dismiss().
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;

public class LoadingDialog extends Dialog {

    public static class Builder {
        private Context context;
        private String message;
        /**
         * When false, create() hides the message view entirely, whatever message holds.
         */
        private boolean showMessage = true;
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置消息提示
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 是否显示消息提示
         */
        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        /**
         * 是否可以手动隐藏
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 是否点击空白处隐藏
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create() {
            View v = LayoutInflater.from(context).inflate(R.layout.cm_loading_dialog, null);
            // Takes the dedicated loading style, unlike the other dialogs here, which use
            // R.style.Dialog.
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.HxLoadingDialogStyle);
            TextView tvLoadingText = (TextView) v.findViewById(R.id.tv_loading_text);
            if (showMessage) tvLoadingText.setText(message);
            else tvLoadingText.setVisibility(View.GONE);
            loadingDialog.setContentView(v);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return loadingDialog;
        }
    }
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
