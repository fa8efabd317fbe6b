/*
 * Builds a dialog in which the user picks one of six durations (5, 10, 20, 30, 60 or 300 seconds)
 * from six option views. The Builder stores the title, button texts, colours and listeners.
 * create() inflates the layout into an AlertDialog and registers the Builder itself as the click
 * listener of each option. The choice lives in selectedIndex on the builder and is read with
 * getTimeSeconds(), so the caller keeps the builder to learn the result. Call setTimeSeconds()
 * before create() to preselect an option.
 */
package com.lc.hx.team.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder.create() returns the base AlertDialog rather than this type.
 */
public class ReadTimeDialog extends Dialog {

    public ReadTimeDialog(Context context, int theme) {
        super(context, theme);
    }

    public ReadTimeDialog(Context context) {
        super(context);
    }

    /**
     * The Builder doubles as the click listener for the six option views, which is how taps update
     * its selection state.
     */
    public static class Builder implements View.OnClickListener{
        private Context context;
        private CharSequence title, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * Both buttons default to the same dark gray.
         */
        private int positiveColor = 0xFF1B1B1B, negativeColor = 0xFF1B1B1B;
        private boolean cancelable = false;
        /**
         * Index 0 to 5 into the options in layout order tv_1 to tv_6. It defaults to 1, which is
         * 10 seconds.
         */
        private int selectedIndex = 1;
        /**
         * The option view currently marked selected. It is set in create(), so onClick depends on
         * create() having run first.
         */
        private View selectedView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            this.positiveColor = textColor;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            this.positiveColor = textColor;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = context
                    .getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = context
                    .getText(negativeButtonText);
            this.negativeListener = listener;
            this.negativeColor = textColor;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            this.negativeColor = textColor;
            return this;
        }

        /**
         * Maps a duration to its option index; for example, 60 gives 4. Any value other than the
         * six listed leaves the index unchanged, so 45 keeps the current choice, which is 10
         * seconds by default.
         */
        public Builder setTimeSeconds(int numberSeconds){
            if(numberSeconds == 5){
                selectedIndex = 0;
            }else if(numberSeconds == 10){
                selectedIndex = 1;
            }else if(numberSeconds == 20){
                selectedIndex = 2;
            }else if(numberSeconds == 30){
                selectedIndex = 3;
            }else if(numberSeconds == 60){
                selectedIndex = 4;
            }else if(numberSeconds == 300){
                selectedIndex = 5;
            }
            return this;
        }

        /**
         * Reverse of setTimeSeconds(). It starts from 10, so an index outside 0 to 5 still yields
         * 10. The index is never reset, so this returns the last tapped option even after a
         * cancel.
         */
        public int getTimeSeconds(){
            int numberSeconds = 10;
            switch (selectedIndex){
                case 0:
                    numberSeconds = 5;
                    break;
                case 1:
                    numberSeconds = 10;
                    break;
                case 2:
                    numberSeconds = 20;
                    break;
                case 3:
                    numberSeconds = 30;
                    break;
                case 4:
                    numberSeconds = 60;
                    break;
                case 5:
                    numberSeconds = 300;
                    break;
            }
            return numberSeconds;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns an AlertDialog built with the Dialog style. context must be non-null, which
         * stops holding after a button click.
         */
        public AlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final AlertDialog dialog = new AlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.tm_dialog_read_time, null);

            // set the confirm button
            TextView positiveButton = layout.findViewById(R.id.tv_positive);
            positiveButton.setTextColor(positiveColor);
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismisses first and then calls the listener, which can call
                        // getTimeSeconds() on the builder to get the chosen value.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        // Clears the builder's context, so showing the dialog again needs a new
                        // Builder.
                        context = null;
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            // set the cancel button
            TextView cancelButton = layout.findViewById(R.id.tv_cancel);
            cancelButton.setTextColor(negativeColor);
            if (!TextUtils.isEmpty(negativeText)) {
                cancelButton.setText(negativeText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        context = null;
                    }
                });
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            // set the title
            TextView titleText = layout.findViewById(R.id.tv_title);
            // A null or empty title hides the title view.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }

            // The list order must match the index mapping in setTimeSeconds, getTimeSeconds and
            // onClick: tv_1 is index 0 (5 s) through tv_6 at index 5 (300 s).
            List<View> views = new ArrayList<>();
            View tv_1 = layout.findViewById(R.id.tv_1);
            tv_1.setOnClickListener(this);
            views.add(tv_1);
            View tv_2 = layout.findViewById(R.id.tv_2);
            tv_2.setOnClickListener(this);
            views.add(tv_2);
            View tv_3 = layout.findViewById(R.id.tv_3);
            tv_3.setOnClickListener(this);
            views.add(tv_3);
            View tv_4 = layout.findViewById(R.id.tv_4);
            tv_4.setOnClickListener(this);
            views.add(tv_4);
            View tv_5 = layout.findViewById(R.id.tv_5);
            tv_5.setOnClickListener(this);
            views.add(tv_5);
            View tv_6 = layout.findViewById(R.id.tv_6);
            tv_6.setOnClickListener(this);
            views.add(tv_6);

            // Highlights the preselected option. selectedIndex is always 0 to 5 here, because
            // every assignment uses a value in that range.
            selectedView = views.get(selectedIndex);
            selectedView.setSelected(true);

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        @Override
        public void onClick(View v) {
            // Moves the selected state from the old option to the tapped one; tapping the already
            // selected option changes nothing.
            if(selectedView != v){
                selectedView.setSelected(false);
                v.setSelected(true);
                selectedView = v;
            }
            // Translates the tapped view id into the index. For example, tapping tv_4 sets index
            // 3, so getTimeSeconds() returns 30.
            switch (v.getId()) {
                case R.id.tv_1:
                    selectedIndex = 0;
                    break;
                case R.id.tv_2:
                    selectedIndex = 1;
                    break;
                case R.id.tv_3:
                    selectedIndex = 2;
                    break;
                case R.id.tv_4:
                    selectedIndex = 3;
                    break;
                case R.id.tv_5:
                    selectedIndex = 4;
                    break;
                case R.id.tv_6:
                    selectedIndex = 5;
                    break;
            }
        }
    }
}
