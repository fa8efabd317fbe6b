/*
 * Builds, shows and returns a loading dialog in one call, using the cm_loading_dialog layout with
 * the message in tv_loading_text; by default it cannot be cancelled.
 */
package com.lc.common.http.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;

/**
 * The loading dialog of com.lc.hx.base.view, shown at once with a message while a request runs.
 */
public class LoadingDialog extends com.lc.hx.base.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.HxLoadingDialogStyle);
    }

    public static LoadingDialog show(Context context, String message) {
        return show(context, message, false);
    }

    public static LoadingDialog show(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.cm_loading_dialog, null);
        TextView text = (TextView) v.findViewById(R.id.tv_loading_text);
        text.setText(message);
        // A null or empty message hides the text view, so no blank line of text is shown.
        text.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        dialog.setContentView(v);
        dialog.setCancelable(cancelable);
        // A touch outside never closes the dialog, even when cancelable lets the back key close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
