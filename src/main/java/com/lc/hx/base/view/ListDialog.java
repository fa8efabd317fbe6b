/*
 * Shows a cancelable list of strings and reports the tapped row's index through a
 * DialogInterface.OnClickListener. show() creates the dialog, copies the builder's list and
 * listener into it, and then shows it. The ListView is filled in onCreate, which Android runs on
 * the first show(), so the copy has to come first. A tap dismisses the dialog before the listener
 * is called.
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    public static class Builder {
        Context context;
        /**
         * Starts as an empty list so addItem works without setItems. setItems replaces it with the
         * caller's list, which addItem then appends to and which must not be null.
         */
        List<String> items = new ArrayList<>();
        DialogInterface.OnClickListener listener;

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

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Doesn't copy the items or the listener, so a dialog from create() alone shows an empty
         * list, because getCount treats null items as zero.
         */
        public ListDialog create() {
            ListDialog dialog = new ListDialog(context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public ListDialog show() {
            ListDialog dialog = create();
            dialog.applyBuilder(this);
            dialog.show();
            return dialog;
        }
    }

    private List<String> items;
    private DialogInterface.OnClickListener listener;

    public ListDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    private void applyBuilder(Builder builder) {
        // Shares the builder's list object, so the adapter reads whatever that list holds when
        // rows are drawn.
        this.items = builder.items;
        this.listener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_dialog_optional);
        ListView lvItems = (ListView) findViewById(R.id.listview);
        lvItems.setAdapter(new ListAdapter());
    }

    private class ListAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public String getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cm_item_optional, null);
                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String name = getItemAt(i);
            holder.label.setText(name);
            // The row index is kept under a resource-id tag key because the plain tag holds the
            // ViewHolder. onClick reads it back, so the first row yields 0 as which.
            view.setTag(R.layout.cm_item_optional, i);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            if (listener != null) {
                int i = (int) view.getTag(R.layout.cm_item_optional);
                listener.onClick(ListDialog.this, i);
            }
        }

        private class ViewHolder {
            TextView label;
        }
    }

}
