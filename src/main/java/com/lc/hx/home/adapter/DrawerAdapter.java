/*
 * Feeds a navigation drawer list from DrawerItem entries and draws each one either as an
 * icon-and-text row or as a separator. setItems swaps in a new list and clear empties the current
 * one. Both then call notifyDataSetChanged so the list redraws. getItemViewType returns each
 * item's own type, so the list only hands getView recycled views that were inflated for the same
 * row kind.
 */
package com.lc.hx.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.home.entity.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setItems is called. setItems keeps the caller's
     * list object itself, so clear empties that same list.
     */
    private List<DrawerItem> items = new ArrayList<>();
    private Context context;

    public DrawerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<DrawerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        // Notifies the list only when there was something to remove.
        if (items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types match TYPE_ITEM (0) and TYPE_SEPARATOR (1). The list expects
        // getItemViewType to return values in the range 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Because recycling stays within a view type, each branch in getView can reuse convertView
        // without checking which layout it holds.
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem item = items.get(position);
        switch (item.type) {
            case DrawerItem.TYPE_ITEM:
                View itemConvertView = null;
                if (convertView == null) {
                    itemConvertView = inflater.inflate(R.layout.hm_item_drawer, parent, false);
                } else {
                    itemConvertView = convertView;
                }
                ((TextView) itemConvertView.findViewById(R.id.tv_nav_text)).setText(item.text);
                ((ImageView) itemConvertView.findViewById(R.id.img_nav_icon)).
                        setImageResource(item.iconRes);
                return itemConvertView;
            case DrawerItem.TYPE_SEPARATOR:
                View separatorConvertView = null;
                if (convertView == null) {
                    separatorConvertView = inflater.inflate(R.layout.hm_item_drawer_separator,
                            parent, false);
                } else {
                    separatorConvertView = convertView;
                }
                return separatorConvertView;
            default:
                // Types other than the two constants get back the passed convertView unchanged.
                return convertView;
        }
    }
}
