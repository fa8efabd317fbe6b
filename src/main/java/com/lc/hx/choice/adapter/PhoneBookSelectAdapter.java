/*
 * Adds selectable rows to PhoneBookAdapter. Holders come from inflateSelectViewHolder with a check
 * icon, a modify icon and a clickable content layout, and a map keyed by pcontactid holds the
 * picked entries. bindItem runs the parent binding, sets the check icon's visibility from
 * showCheckbox and its selected state from the map, fills the subtitle, and tags both click
 * targets with the position. onClick routes icon clicks to onModifyClick; other clicks toggle the
 * selection, redraw the list and call onSelectionChanged. replaceSelection and select let a caller
 * seed the state before display.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.friend.adapter.PhoneBookAdapter;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选好友
 *
 */
public class PhoneBookSelectAdapter extends PhoneBookAdapter implements View.OnClickListener {

    private Map<String, HxPhoneBook> selectedBooks = new HashMap<>();
    /**
     * Controls only whether the check icon is visible; clicks still toggle the selection when it
     * is hidden.
     */
    private boolean showCheckbox;
    private OnPhoneBookSelectListener listener;

    public PhoneBookSelectAdapter(Context context, boolean showCheckbox) {
        super(context);

        this.showCheckbox = showCheckbox;
    }

    /**
     * Both creation paths go to inflateSelectViewHolder. Every holder is a
     * PhoneBookSelectViewHolder, which bindItem casts to.
     */
    @Override
    public PhoneBookViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return inflateSelectViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhoneBookViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PhoneBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateSelectViewHolder(parent, viewType);
    }

    public PhoneBookSelectViewHolder inflateSelectViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cho_item_phone_select, viewGroup, false);
        PhoneBookSelectViewHolder holder = new PhoneBookSelectViewHolder(itemView);
        // Both targets use this adapter as their listener, and onClick tells them apart by view
        // id.
        holder.contentLayout.setOnClickListener(this);
        holder.modifyIcon.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItem(PhoneBookViewHolder holder, int position) {
        super.bindItem(holder, position);

        // phoneBooks is the parent's list, read at the same position the parent just bound.
        HxPhoneBook phoneBook = phoneBooks.get(position);

        PhoneBookSelectViewHolder selectViewHolder = (PhoneBookSelectViewHolder) holder;

        // This is the same key that select and deselect store.
        String pcontactid = phoneBook.getPcontactid();

        // With checkboxes off, GONE removes the icon from the layout entirely.
        if (showCheckbox) {
            selectViewHolder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            selectViewHolder.checkedIcon.setVisibility(View.GONE);
        }

        // The selected state is set whether or not the icon is visible.
        selectViewHolder.checkedIcon.setSelected(selectedBooks.containsKey(pcontactid));

        selectViewHolder.subtitleText.setText(phoneBook.getUtel());

        List<HxPhoneKind> phoneKinds = phoneBook.getTels();
        // More than one number shows the modify icon; a null or single-entry list hides it while
        // keeping its space.
        if (phoneKinds != null && phoneKinds.size() > 1) {
            selectViewHolder.modifyIcon.setVisibility(View.VISIBLE);
        } else {
            selectViewHolder.modifyIcon.setVisibility(View.INVISIBLE);
        }

        // Tags are reset on each bind because holders are recycled across positions.
        selectViewHolder.modifyIcon.setTag(position);
        selectViewHolder.contentLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxPhoneBook phoneBook = phoneBooks.get(position);
        if (v.getId() == R.id.img_modify) {
            if (listener != null) {
                listener.onModifyClick(v, phoneBook, position);
            }
        } else {
            // The toggle and redraw happen before the listener is called, so it sees the updated
            // selection.
            boolean selected = toggleSelection(phoneBook);

            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(v, phoneBook, position, selected);
            }
        }
    }

    public void setOnItemClickListener(OnPhoneBookSelectListener listener) {
        this.listener = listener;
    }

    public void replaceSelection(List<HxPhoneBook> phoneBooks) {
        // Clearing before adding makes this a full replacement; a null list clears the selection.
        selectedBooks.clear();
        if (phoneBooks != null) {
            for (HxPhoneBook phoneBook : phoneBooks) {
                select(phoneBook);
            }
        }
    }

    public List<HxPhoneBook> getSelectedBooks() {
        List<HxPhoneBook> selected = new ArrayList<>();
        // Order follows the map's values, not the list order.
        for (HxPhoneBook book : selectedBooks.values()) {
            selected.add(book);
        }
        return selected;
    }

    public int getSelectedCount() {
        return selectedBooks.size();
    }

    public void select(HxPhoneBook phoneBook) {
        String pcontactid = phoneBook.getPcontactid();
        // Entries sharing a pcontactid collapse into one, and the latest object replaces the
        // stored one. A null id is a valid HashMap key, shared by all entries that lack one.
        selectedBooks.put(pcontactid, phoneBook);
    }

    public void deselect(HxPhoneBook phoneBook) {
        String pcontactid = phoneBook.getPcontactid();
        selectedBooks.remove(pcontactid);
    }

    /**
     * Returns true when the entry is now selected and false when it was removed. Example: with
     * nothing selected, two calls for the same entry give true, then false, leaving the map empty.
     */
    public boolean toggleSelection(HxPhoneBook phoneBook) {
        boolean selected;
        String pcontactid = phoneBook.getPcontactid();
        if (selectedBooks.containsKey(pcontactid)) {
            deselect(phoneBook);
            selected = false;
        } else {
            select(phoneBook);
            selected = true;
        }
        return selected;
    }

    static class PhoneBookSelectViewHolder extends PhoneBookViewHolder {

        private ImageView checkedIcon;
        private TextView subtitleText;
        private ImageView modifyIcon;
        private RelativeLayout contentLayout;

        public PhoneBookSelectViewHolder(View itemView) {
            super(itemView);

            subtitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
            modifyIcon = (ImageView) itemView.findViewById(R.id.img_modify);
        }
    }

    public interface OnPhoneBookSelectListener {
        void onSelectionChanged(View itemView, HxPhoneBook phoneBook, int position, boolean selected);
        void onModifyClick(View itemView, HxPhoneBook phoneBook, int position);
    }
}
