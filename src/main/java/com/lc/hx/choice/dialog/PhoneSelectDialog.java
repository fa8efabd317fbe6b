/*
 * Shows a titled list of phone strings with one row marked as selected, plus cancel and confirm
 * buttons. The Builder collects items, title, button texts, listeners and the starting index. Its
 * show() builds the dialog, copies its state in through applyBuilder and then shows it, so
 * onCreate finds the fields filled. build() alone creates the dialog without copying those values.
 * The inner adapter owns the current selection, which tapping a row changes, and either button
 * passes that position to its listener before dismissing.
 */
package com.lc.hx.choice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.XTextView;

import java.util.ArrayList;
import java.util.List;

public class PhoneSelectDialog extends Dialog {



    /**
     * Same list object the builder held, assigned by reference rather than copied.
     */
    private List<String> items;
    private String confirmText;
    private String cancelText;
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;
    private String title;
    /**
     * Starting row to mark; an index outside the list marks no row, because bindItem only checks
     * equality, yet that index is still what the button listeners receive.
     */
    private int selectedIndex;



    /**
     * Every instance uses the R.style.Dialog theme; content comes from the builder fields copied
     * in later.
     */
    public PhoneSelectDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Must run before onCreate, which reads these fields when the dialog is first shown;
     * Builder.show() calls it just before dialog.show().
     */
    private void applyBuilder(Builder builder) {
        this.items = builder.items;
        this.title = builder.title;
        this.selectedIndex = builder.selectedIndex;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.cancelListener = builder.cancelListener;
        this.confirmListener = builder.confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cho_dialog_phone_select);

        TextView titleText = (TextView) findViewById(R.id.tv_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        TextView submitTextView = (TextView) findViewById(R.id.tv_positive);

        titleText.setText(title);
        cancelTextView.setText(cancelText);
        submitTextView.setText(confirmText);

        // Items and selection are set right after attaching the adapter and before the list is
        // first laid out, so no notify call is needed here.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final PhoneSelectAdapter adapter = new PhoneSelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
        adapter.setSelectedPosition(selectedIndex);

        // Cancel also reports the adapter's current position, which is the last tapped row or the
        // starting index; the dialog is dismissed whether or not a listener was set.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(PhoneSelectDialog.this, adapter.getSelectedPosition());
                }
                dismiss();
            }
        });

        // Confirm reports the same position as cancel would; the listener runs before dismiss().
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(PhoneSelectDialog.this, adapter.getSelectedPosition());
                }
                dismiss();
            }
        });
    }


    /**
     * Untyped adapter that casts each holder to ItemHolder and serves as the one click listener
     * for every row.
     */
    private static class PhoneSelectAdapter extends RecyclerView.Adapter
            implements View.OnClickListener {

        private List<String> items;
        private int selectedPosition;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false applies the parent's layout params while
            // leaving attachment to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cho_item_dialog_phone_select, parent, false);
            ItemHolder itemHolder = new ItemHolder(view);
            // All rows share this listener; which row was hit comes from the position tag set in
            // bindItem.
            itemHolder.itemView.setOnClickListener(this);
            return itemHolder;
        }

        public void bindItem(ItemHolder holder, int position) {
            String item = items.get(position);
            holder.phoneText.setText(item);
            holder.checkedImage.setSelected(selectedPosition == position);
            // Boxed as an Integer so onClick can unbox it back into the row index.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            return items == null ? 0 : items.size();
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onClick(View v) {
            // Tapping the marked row again does nothing. Example: with row 0 marked, tapping row 2
            // sets selectedPosition to 2 and rebinds every row, so row 0 loses its check and row 2
            // gains it.
            int position = (int) v.getTag();
            if (position != selectedPosition) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }

        /**
         * Caches the check image and phone text of one row so binding skips repeated lookups.
         */
        static class ItemHolder extends RecyclerView.ViewHolder {
            ImageView checkedImage;
            XTextView phoneText;

            public ItemHolder(View itemView) {
                super(itemView);

                checkedImage = (ImageView) itemView.findViewById(R.id.img_checked);
                phoneText = (XTextView) itemView.findViewById(R.id.tv_phone);
            }
        }
    }

    public static class Builder {
        /**
         * Starts as an empty list so addItem works without setItems; after setItems, addItem
         * appends to the caller's own list.
         */
        List<String> items = new ArrayList<>();
        Context context;
        OnClickListener cancelListener;
        OnClickListener confirmListener;
        String title;
        String cancelText;
        String confirmText;
        /**
         * Defaults to 0, so the first row is marked unless another index is set.
         */
        int selectedIndex;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder addItem(String item) {
            this.items.add(item);
            return this;
        }

        public Builder setCancelButton(String text, OnClickListener listener) {
            this.cancelListener = listener;
            this.cancelText = text;
            return this;
        }

        public Builder setConfirmButton(String text, OnClickListener listener) {
            this.confirmListener = listener;
            this.confirmText = text;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Back press or a touch outside cancels the dialog without calling either button listener;
         * this method does not copy the builder's values.
         */
        public PhoneSelectDialog build() {
            PhoneSelectDialog dialog = new PhoneSelectDialog(context);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * Order matters: build, then applyBuilder, then show, so onCreate sees the builder's
         * values.
         */
        public PhoneSelectDialog show() {
            PhoneSelectDialog dialog = build();
            dialog.applyBuilder(this);
            dialog.show();
            return dialog;
        }
    }
}
