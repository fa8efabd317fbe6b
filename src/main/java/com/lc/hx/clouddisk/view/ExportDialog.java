/*
 * Shows a dialog with a title, a message, a progress bar and a cancel text. The back key and
 * outside touches cannot close it. The nested builder collects the title, message, progress and an
 * optional cancel listener. create() then inflates the layout, wires the views and returns the
 * dialog. The builder keeps a reference to the progress bar after create(), so later setProgress
 * calls on the same builder move the visible bar. Calls made before create() only store the value,
 * which create() then applies.
 */
package com.lc.hx.clouddisk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lc.hx.R;

/**
 * @Title: ExportDialog
 * @Description: 导出文件对话框
 */

public class ExportDialog extends Dialog {
    public ExportDialog(Context context) {
        super(context);
    }

    public ExportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ExportDialogBuilder {
        private Context context;
        private String title;
        private String message;
        /**
         * Kept so that a value set before create() can be applied when the bar exists.
         */
        private int progress;

        /**
         * Null until create() runs; afterwards it points at the bar of the most recently created
         * dialog.
         */
        private ProgressBar progressBar;
        private DialogInterface.OnClickListener cancelListener;

        public ExportDialogBuilder(Context context) {
            this.context = context;
        }

        public ExportDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ExportDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * For example, setProgress(40) before create() only stores 40, and the new bar starts at
         * 40. The same call after create() also updates the bar right away.
         */
        public ExportDialogBuilder setProgress(int progress) {
            this.progress = progress;
            if (progressBar != null) {
                progressBar.setProgress(this.progress);
            }
            return this;
        }

        /**
         * Returns void, so it cannot sit in a chain. The field is read at click time, so setting
         * it after create() still takes effect.
         */
        public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public ExportDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.cloud_dialog_export, null);
            final ExportDialog dialog = new ExportDialog(context, R.style.Dialog);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvMessage = view.findViewById(R.id.tv_message);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            // Overwrites any earlier reference, so if create() is called twice only the newest
            // dialog's bar follows setProgress.
            progressBar = view.findViewById(R.id.progress_view);
            progressBar.setProgress(progress);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and the listener gets this
                    // dialog with which set to 0.
                    dialog.dismiss();

                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                }
            });

            // Title and message are copied into the views only here, so setTitle or setMessage
            // after create() does not change the shown text.
            tvTitle.setText(title);
            tvMessage.setText(message);
            dialog.setContentView(view);
            // With both flags off, the cancel text is the only built-in way to close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
