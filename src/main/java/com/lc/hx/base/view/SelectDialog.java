/*
 * Builds a single-choice dialog with an optional title, a RecyclerView list of strings with one
 * marked row, and optional positive and negative buttons. The Builder setters only store text,
 * colors and listeners. create() inflates the layout, wires each button only when its text is
 * non-empty and otherwise hides it, then seeds a SelectAdapter with the selected index and items.
 * Tapping a row moves the adapter's selection. The positive button passes that index as the which
 * argument of its listener, while the negative button always passes -1. The builder returns an
 * AlertDialog, not a SelectDialog.
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;

import java.util.List;

public class SelectDialog extends Dialog {
    public SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SelectDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private CharSequence title, positiveText, negativeText;
        private List<String> items;
        /**
         * selectedIndex is an int field that starts at 0, so the first row is marked unless
         * setSelectedIndex is called. Both button colors default to an opaque near-black.
         */
        private int selectedIndex, positiveColor, negativeColor;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private boolean cancelable;
        private SelectAdapter adapter;

        public Builder(Context context) {
            this.positiveColor = 0xFF1B1B1B;
            this.negativeColor = 0xFF1B1B1B;
            // By default the dialog can't be dismissed with the back key, only by its buttons.
            this.cancelable = false;
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The string is resolved at once, so context must still be set when this is called.
         */
        public Builder setTitle(int stringResId) {
            this.title = context.getText(stringResId);
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Overloads without a color keep the button's previous color, which is the default unless
         * set earlier.
         */
        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textResId);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, int textColor, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textResId);
            positiveListener = listener;
            positiveColor = textColor;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, int textColor, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            positiveColor = textColor;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textResId);
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, int textColor, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textResId);
            negativeListener = listener;
            negativeColor = textColor;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, int textColor, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            negativeColor = textColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AlertDialog dialog = new AlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.cm_dialog_select, null);
            TextView tvPositive = (TextView) layout.findViewById(R.id.tv_positive);
            // The color is applied even when the button is then hidden.
            tvPositive.setTextColor(positiveColor);
            if (!TextUtils.isEmpty(positiveText)) {
                tvPositive.setText(positiveText);
                tvPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed first. The index is read from the adapter at
                        // click time, so it reflects the user's taps and not the initial value.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, adapter == null ? -1 : adapter.getSelectedIndex());
                        }
                        // Clears the builder's context reference once this button has been
                        // clicked.
                        context = null;
                    }
                });
            } else {
                tvPositive.setVisibility(View.GONE);
            }
            TextView tvNegative = (TextView) layout.findViewById(R.id.tv_cancel);
            tvNegative.setTextColor(negativeColor);
            if (!TextUtils.isEmpty(negativeText)) {
                tvNegative.setText(negativeText);
                tvNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, -1);
                        }
                        context = null;
                    }
                });
            } else {
                tvNegative.setVisibility(View.GONE);
            }
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                // An empty or null title hides the title view entirely.
                tvTitle.setVisibility(View.GONE);
            }
            RecyclerView mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new SelectAdapter();
            // The index is not checked against the list. With selectedIndex 5 and 3 items, no row
            // is marked, yet the positive button still reports 5 until the user taps a row.
            adapter.setSelectedIndex(selectedIndex);
            adapter.setItems(items);
            mRecyclerView.setAdapter(adapter);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Holds its own selection state, independent of the builder's selectedIndex once created.
         */
        private static class SelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
            private List<String> items;
            private int selectedIndex;

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItemViewHolder((SelectViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemViewHolder(parent, viewType);
            }

            /**
             * The adapter itself is the single click listener shared by every row; the row's tag
             * tells which position was tapped.
             */
            public SelectViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_dialog_select, parent, false);
                SelectViewHolder viewHolder = new SelectViewHolder(itemView);
                itemView.setOnClickListener(this);
                return viewHolder;
            }

            public void bindItemViewHolder(SelectViewHolder holder, int position) {
                holder.checkIcon.setSelected(position == selectedIndex);
                holder.titleView.setText(items.get(position));
                // The position tag is refreshed on every bind because recycled holders move
                // between positions.
                holder.itemView.setTag(position);
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            public List<String> getItems() {
                return items;
            }

            public void setItems(List<String> items) {
                this.items = items;
            }

            public int getSelectedIndex() {
                return selectedIndex;
            }

            public void setSelectedIndex(int selectedIndex) {
                this.selectedIndex = selectedIndex;
            }

            /**
             * Tapping the already-selected row changes nothing. Otherwise all rows are rebound so
             * the old mark clears. For example, with row 0 selected, tapping row 2 sets
             * selectedIndex to 2, and the rebind unchecks row 0 and checks row 2.
             */
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (position != selectedIndex) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }

            static class SelectViewHolder extends RecyclerView.ViewHolder {
                ImageView checkIcon;
                TextView titleView;

                public SelectViewHolder(View itemView) {
                    super(itemView);
                    checkIcon = (ImageView) itemView.findViewById(R.id.img_checked);
                    titleView = (TextView) itemView.findViewById(R.id.tv_title);
                }
            }
        }
    }
}
