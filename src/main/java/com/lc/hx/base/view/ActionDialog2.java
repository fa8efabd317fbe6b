/*
 * Shows a full-width action sheet at the bottom of the screen, with an optional header row, a list
 * of ActionItem rows and a cancel row. Builder collects the header, items, selected index, title
 * color and listener. show() creates the dialog, copies that state in with applyBuilder and only
 * then shows it, because onCreate builds the views from the copied fields on first show. create()
 * alone returns a dialog that has none of the builder's header, items or listener. ActionAdapter
 * turns each item into a row and marks the row at selectedIndex. A row click dismisses the dialog
 * and then reports the item and its position to the ActionListener.
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.hx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionDialog2 extends Dialog {
    /**
     * titleColor colors only the header title; selectedIndex of -1 checks no row, since adapter
     * positions start at 0.
     */
    private int titleColor, selectedIndex;
    private ActionListener listener;
    private View customView;
    private ActionItem header;
    private List<ActionItem> items;

    /**
     * Instances come only from Builder. requestWindowFeature has to run before onCreate sets the
     * content view, so it is done here. The transparent window background and bottom gravity let
     * the layout's own background sit at the bottom edge, with the screen behind dimmed.
     */
    private ActionDialog2(Context context) {
        super(context, R.style.Dialog);
        selectedIndex = -1;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Fields take the builder's objects by reference, so the items list and header here are the
     * same objects the builder holds.
     */
    private void applyBuilder(Builder builder) {
        this.titleColor = builder.textColor;
        this.header = builder.header;
        this.items = builder.items;
        this.listener = builder.listener;
        this.selectedIndex = builder.selectedIndex;
        this.customView = builder.customView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_dialog_action);
        LinearLayout titleContainer = (LinearLayout) findViewById(R.id.llay_title);
        ImageView headerIcon = (ImageView) findViewById(R.id.img_icon);
        TextView titleName = (TextView) findViewById(R.id.tv_name);
        ImageView infoIcon = (ImageView) findViewById(R.id.img_info);
        LinearLayout cancelButton = (LinearLayout) findViewById(R.id.llay_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View vLine = findViewById(R.id.v_line);
        // Without a header, both the title row and its divider line are hidden.
        if (header == null) {
            titleContainer.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            // Icons use -1 as "none" by default, and any value of 0 or less hides the header icon.
            if (header.iconRes > 0) {
                headerIcon.setImageResource(header.iconRes);
            } else {
                headerIcon.setVisibility(View.GONE);
            }
            // An empty or null title leaves whatever text the layout already has.
            if (!TextUtils.isEmpty(header.title)) {
                titleName.setText(header.title);
            }
            // Only the default -1 hides the info icon; any other value, 0 included, goes to
            // setImageResource. Its click goes to listener.onInfoClick, which does nothing unless
            // a subclass overrides it.
            if (header.infoIconRes == -1) {
                infoIcon.setVisibility(View.GONE);
            } else {
                infoIcon.setImageResource(header.infoIconRes);
                infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onInfoClick(view);
                        }
                    }
                });
            }
            // The title color is applied only when a header exists.
            titleName.setTextColor(titleColor);
        }
        ListView itemList = (ListView) findViewById(R.id.listview);
        itemList.setAdapter(new ActionAdapter());
    }

    /**
     * Defaults are an opaque grey title color, no selected row (-1) and a cancelable dialog.
     */
    public static class Builder {
        Context context;
        int textColor, selectedIndex;
        ActionListener listener;
        boolean cancelable;
        ActionItem header;
        List<ActionItem> items;
        View customView;

        public Builder(Context context) {
            this.textColor = 0xFF93999D;
            this.selectedIndex = -1;
            this.cancelable = true;
            this.context = context;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * This writes into the current header object, so setHeader must come first; with no header
         * set, header is null and this throws NullPointerException.
         */
        public Builder setInfoIcon(int resId) {
            this.header.infoIconRes = resId;
            return this;
        }

        public Builder setHeader(ActionItem header) {
            this.header = header;
            return this;
        }

        public Builder setItems(List<ActionItem> items) {
            this.items = items;
            return this;
        }

        /**
         * The list is created on first use; after setItems, items are appended to the caller's own
         * list.
         */
        public Builder addItem(ActionItem item) {
            if (items == null)
                items = new ArrayList<>();
            items.add(item);
            return this;
        }

        public Builder setSelectedIndex(int position) {
            this.selectedIndex = position;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setListener(ActionListener l) {
            this.listener = l;
            return this;
        }

        public ActionDialog2 create() {
            ActionDialog2 dialog = new ActionDialog2(context);
            dialog.setCancelable(cancelable);
            // A touch outside the sheet always dismisses it, whatever cancelable is.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * The order matters. applyBuilder runs before dialog.show() so onCreate sees the header
         * and items. The width is set to MATCH_PARENT on the window after showing, so the sheet
         * spans the screen.
         */
        public ActionDialog2 show() {
            ActionDialog2 dialog = create();
            dialog.applyBuilder(this);
            dialog.show();
            WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
            layout.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layout);
            return dialog;
        }
    }

    private class ActionAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public Object getItem(int position) {
            return getActionItem(position);
        }

        @Override
        public int getCount() {
            // A null list gives an empty sheet rather than an exception.
            return items == null ? 0 : items.size();
        }

        public ActionItem getActionItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view's tag. That is why every row
         * property, such as icon visibility, title and check, is reset on each bind and not only
         * on inflation.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.cm_item_action_pop, null);
                holder.icon = (ImageView) view.findViewById(R.id.img_icon);
                holder.title = (TextView) view.findViewById(R.id.tv_name);
                holder.check = (ImageView) view.findViewById(R.id.img_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ActionItem item = getActionItem(i);
            if (item.iconRes > 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconRes);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.title))
                holder.title.setText(item.title);
            else
                holder.title.setText("");
            if (i == selectedIndex) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the check icon's space in the row, unlike GONE.
                holder.check.setVisibility(View.INVISIBLE);
            }
            holder.icon.setSelected(selectedIndex == i);
            holder.title.setSelected(selectedIndex == i);
            // The position is kept under a keyed tag, with the layout resource id as key, so it
            // doesn't overwrite the ViewHolder in the plain tag. onClick reads it back from the
            // clicked row.
            view.setTag(R.layout.cm_item_action_pop, i);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the callback runs, so the listener receives an
            // already dismissed dialog.
            dismiss();
            if (listener != null) {
                int position = (int) view.getTag(R.layout.cm_item_action_pop);
                listener.onItemClick(ActionDialog2.this, getActionItem(position), position);
            }
        }

        private class ViewHolder {
            ImageView icon;
            TextView title;
            ImageView check;
        }
    }

    /**
     * An abstract class rather than an interface, so callers implement only onItemClick and may
     * override onInfoClick.
     */
    public abstract static class ActionListener {
        public abstract void onItemClick(ActionDialog2 dialog, ActionItem item, int position);

        public void onInfoClick(View view) {
        }
    }

    /**
     * tag carries any caller payload back through onItemClick. For the item to serialize, tag's
     * runtime value must itself be serializable. infoIconRes is read only from the header item.
     */
    public static class ActionItem implements Serializable {
        public Object tag;
        public int infoIconRes = -1, iconRes = -1;
        public String title;

        public ActionItem() {
        }

        public ActionItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public ActionItem(Object tag, int iconRes, String title) {
            this.tag = tag;
            this.iconRes = iconRes;
            this.title = title;
        }

        public ActionItem(String title) {
            this.title = title;
        }
    }
}
