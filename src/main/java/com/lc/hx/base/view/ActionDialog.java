/*
 * Shows a bottom-anchored sheet with an optional header row and a list of action rows, and reports
 * taps through an ActionListener. Builder gathers the header item, the action items, a header text
 * color and the listener. show() creates the dialog, copies those fields into it with
 * applyBuilder, and only then shows it, because the layout is built in onCreate, which Android
 * runs on the first show(). A tap on a row or on the info icon dismisses the dialog before the
 * listener is called.
 */
package com.lc.hx.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class ActionDialog extends Dialog {

    public static class Builder {
        Context context;
        ActionItem item;
        List<ActionItem> items;
        ActionListener listener;
        /**
         * Default header title color as opaque ARGB. It only reaches the screen when a header item
         * is set, because onCreate applies it inside the item branch.
         */
        int textColor = 0xFF93999D;
        boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * 设置标题文本颜色
         */
        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * 设置提示信息按钮图片
         */
        public Builder setInfoIcon(int infoIcon) {
            // Writes into the header item, so setItem must be called first; with no item set this
            // line throws a NullPointerException.
            this.item.infoIcon = infoIcon;
            return this;
        }

        public Builder setItem(ActionItem item) {
            this.item = item;
            return this;
        }

        public Builder setItems(List<ActionItem> items) {
            this.items = items;
            return this;
        }

        public Builder addItem(ActionItem item) {
            // Creates the list on first use, so addItem works whether or not setItems was called.
            // After setItems it appends to the caller's own list object.
            if (items == null) items = new ArrayList<>();
            items.add(item);
            return this;
        }

        public Builder setListener(ActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only creates and configures the window; show() copies the items, header and listener
         * through applyBuilder. A dialog from build() alone therefore shows an empty list and no
         * header.
         */
        public ActionDialog build() {
            ActionDialog dialog = new ActionDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public ActionDialog show() {
            ActionDialog dialog = build();
            // Must run before dialog.show(), since show() triggers onCreate, which reads item,
            // items, listener and textColor.
            dialog.applyBuilder(this);
            dialog.show();
            // Widens the window to the full screen width so the bottom-anchored sheet spans edge
            // to edge.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }

    private int textColor;
    private ActionItem item;
    private List<ActionItem> items;
    private ActionListener listener;

    private ActionDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        // Requested in the constructor because window features must be set before setContentView,
        // which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void applyBuilder(Builder builder) {
        this.textColor = builder.textColor;
        this.item = builder.item;
        this.items = builder.items;
        this.listener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_dialog_action);
        LinearLayout llayTitle = (LinearLayout) findViewById(R.id.llay_title);
        ImageView imgIcon = (ImageView) findViewById(R.id.img_icon);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        ImageView imgInfo = (ImageView) findViewById(R.id.img_info);
        LinearLayout llayCancel = (LinearLayout) findViewById(R.id.llay_cancel);
        llayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        final View vLine = findViewById(R.id.v_line);
        // With no header item, both the title row and its divider are hidden, leaving only the
        // list and the cancel row.
        if (item == null) {
            llayTitle.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            // Icon ids must be positive; the ActionItem default of -1 hides the header icon.
            if (item.icon > 0) imgIcon.setImageResource(item.icon);
            else imgIcon.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.title)) tvName.setText(item.title);
            // Only the exact value -1, the ActionItem default, hides the info icon; any other
            // value is passed on as a drawable resource id.
            if (item.infoIcon == -1) imgInfo.setVisibility(View.GONE);
            else {
                imgInfo.setImageResource(item.infoIcon);
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses before notifying, and still dismisses when no listener is set.
                        dismiss();
                        if (listener != null) listener.onInfoClick(view);
                    }
                });
            }
            tvName.setTextColor(textColor);
        }
        ListView lvItems = (ListView) findViewById(R.id.listview);
        lvItems.setAdapter(new ActionAdapter());
    }

    private class ActionAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public int getCount() {
            // A null list, as when nothing was added, shows zero rows instead of failing.
            return items == null ? 0 : items.size();
        }

        public ActionItem getItemAt(int i) {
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
                view = LayoutInflater.from(getContext()).inflate(R.layout.cm_item_action, null);
                holder = new ViewHolder();
                holder.content = (LinearLayout) view.findViewById(R.id.llay_content);
                holder.icon = (ImageView) view.findViewById(R.id.img_icon);
                holder.label = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ActionItem item = getItemAt(i);
            if (item.icon > 0) {
                // Visibility is reset on every bind because a recycled row may have had its icon
                // hidden for an earlier item.
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.label.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            holder.content.setSelected(item.selected);
            // Stores the position under a keyed tag, because the plain tag already holds the
            // ViewHolder. A resource id is used as the key, as View.setTag(int, Object) requires.
            view.setTag(R.layout.cm_item_action, i);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            if (listener != null) {
                // Reads back the position stored by getView; for example, tapping the third row
                // passes index 2 and items.get(2) to onItemClick.
                int i = (int) view.getTag(R.layout.cm_item_action);
                listener.onItemClick(ActionDialog.this, getItemAt(i), i);
            }
        }

        private class ViewHolder {
            LinearLayout content;
            ImageView icon;
            TextView label;
        }
    }

    /**
     * An abstract class, so callers override only onItemClick; onInfoClick defaults to doing
     * nothing.
     */
    public static abstract class ActionListener {
        public abstract void onItemClick(ActionDialog dialog, ActionItem item, int position);

        public void onInfoClick(View v) {
        }
    }

    /**
     * Describes one action row or the header. icon and infoIcon default to -1, which the dialog
     * treats as no image, and data is any payload handed back through onItemClick.
     */
    public static class ActionItem implements Serializable {
        public Object data;
        public int icon = -1;
        public int infoIcon = -1;
        public String title;
        public boolean selected;

        public ActionItem() {
        }

        public ActionItem(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public ActionItem(Object data, int icon, String title) {
            this.data = data;
            this.icon = icon;
            this.title = title;
        }

        public ActionItem(String title) {
            this.title = title;
        }

        public ActionItem(int icon, String title, boolean selected) {
            this.icon = icon;
            this.title = title;
            this.selected = selected;
        }
    }

}
