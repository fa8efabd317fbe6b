/*
 * Offers three items, app, phone and cancel, in a dialog and reports the tapped one to a
 * DialogInterface.OnClickListener. The builder collects the cancelable flag and the listener,
 * create() inflates the layout and makes the builder the click handler of all three text views,
 * and onClick turns the tapped view's id into one of the ITEM_ constants. show() is create()
 * followed by showing the dialog.
 */
package com.lc.hx.meeting.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;

public class JoinWayDialog extends Dialog {

    /**
     * Passed as the which argument of the listener's onClick, one per text view.
     */
    public static final int ITEM_APP = 0;
    public static final int ITEM_PHONE = 1;
    public static final int ITEM_CANCEL = 2;

    public JoinWayDialog(Context context, int theme) {
        super(context, theme);
    }

    public JoinWayDialog(Context context) {
        super(context);
    }

    public static class JoinWayDialogBuilder implements View.OnClickListener {

        private Context context;
        /**
         * Defaults to false, so unless changed neither the back key nor a touch outside closes the
         * dialog and the user must tap an item.
         */
        private boolean cancelable = false;
        private DialogInterface.OnClickListener clickListener;
        private JoinWayDialog dialog;

        public JoinWayDialogBuilder(Context context) {
            this.context = context;
        }

        public JoinWayDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public JoinWayDialogBuilder setOnItemClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public JoinWayDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Kept in a field because onClick needs it to dismiss and to pass to the listener;
            // each create() call replaces it.
            dialog = new JoinWayDialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.mt_dialog_join_way, null);

            TextView tvApp = (TextView) layout.findViewById(R.id.tv_app);
            TextView tvPhone = (TextView) layout.findViewById(R.id.tv_phone);
            TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);

            tvApp.setOnClickListener(this);
            tvPhone.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

            dialog.setContentView(layout);

            dialog.setCancelable(this.cancelable);

            return dialog;
        }

        public JoinWayDialog show() {
            JoinWayDialog dialog = create();
            dialog.show();
            return dialog;
        }

        @Override
        public void onClick(View v) {

            // The dialog is dismissed before the listener runs, for every item including cancel,
            // so the listener need not dismiss it itself.
            dialog.dismiss();

            // An id other than the three text views falls through every case and nothing is
            // reported.
            switch (v.getId()) {
                case R.id.tv_app:
                    if (clickListener != null) {
                        clickListener.onClick(dialog, ITEM_APP);
                    }
                    break;
                case R.id.tv_phone:
                    if (clickListener != null) {
                        clickListener.onClick(dialog, ITEM_PHONE);
                    }
                    break;
                case R.id.tv_cancel:
                    if (clickListener != null) {
                        clickListener.onClick(dialog, ITEM_CANCEL);
                    }
                    break;
            }

            context = null;
        }
    }

}
