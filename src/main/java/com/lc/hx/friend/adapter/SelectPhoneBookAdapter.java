/*
 * Adds multi-selection to the phone-book list: each row gets a check icon, and tapping the row's
 * content area toggles the entry in a map keyed by the string form of its getUtel value. bindItem
 * reuses the parent's header, name and avatar binding, then marks the icon from that map. onClick
 * toggles the entry, redraws every row and tells the OnSelectListener the new state.
 * setSelectedBooks and getSelectedBooks let callers seed and read the selection.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectPhoneBookAdapter extends PhoneBookAdapter implements View.OnClickListener
{
    public interface OnSelectListener
    {
        void onSelect(View view, HxPhoneBook phoneBook, int position, boolean selected);
    }

    static class SelectViewHolder extends PhoneBookAdapter.PhoneBookViewHolder
    {
        private ImageView checkIcon;
        private RelativeLayout contentLayout;

        public SelectViewHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
        }
    }

    // Selected entries keyed by phone number
    private Map<String, HxPhoneBook> selectedBooks = new HashMap<String, HxPhoneBook>();
    private OnSelectListener onSelectListener;

    public SelectPhoneBookAdapter(Context context) {
        super(context);
    }

    public SelectViewHolder inflateSelectViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_index_one_line_select, parent, false);
        SelectViewHolder holder = new SelectViewHolder(itemView);
        // Clicks come from contentLayout rather than the item view, which is why bindItem also
        // writes the position tag on contentLayout.
        holder.contentLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    public PhoneBookViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return  inflateSelectViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(PhoneBookViewHolder holder, int position)
    {
        super.bindItem(holder, position);
        HxPhoneBook phoneBook = phoneBooks.get(position);
        // The cast holds because both creation paths in this class build a SelectViewHolder.
        SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
        // Entries with the same number share one key, so they show as selected or unselected
        // together.
        String key = "" + phoneBook.getUtel();
        selectViewHolder.checkIcon.setSelected(selectedBooks.containsKey(key));
        selectViewHolder.contentLayout.setTag(position);
    }

    @Override
    public void onBindViewHolder(PhoneBookViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PhoneBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateSelectViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        HxPhoneBook phoneBook = phoneBooks.get(position);

        boolean selected = toggleBook(phoneBook);
        // A whole-list refresh redraws every check icon from the map after the toggle.
        notifyDataSetChanged();
        if (onSelectListener != null) {
            onSelectListener.onSelect(view, phoneBook, position, selected);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelectedBooks(List<HxPhoneBook> books)
    {
        // Replaces rather than merges; a null list leaves nothing selected, and among books
        // sharing a number only the last one is kept.
        selectedBooks.clear();
        if (books != null) {
            for (HxPhoneBook book : books) {
                selectBook(book);
            }
        }
    }

    /**
     * Returns a new list in the map's hash order, not the display order of phoneBooks.
     */
    public List<HxPhoneBook> getSelectedBooks()
    {
        List<HxPhoneBook> result = new ArrayList<HxPhoneBook>();

        Set set = selectedBooks.keySet();
        for(Object o : set)
        {
            String key = o.toString();
            result.add(selectedBooks.get(key));
        }

        return result;
    }

    public void selectBook(HxPhoneBook book) {
        selectedBooks.put("" + book.getUtel(), book);
    }

    public void deselectBook(HxPhoneBook book) {
        selectedBooks.remove("" + book.getUtel());
    }

    /**
     * Returns the new state: true when the number was absent and is now selected, false when it
     * was present and removed.
     */
    public boolean toggleBook(HxPhoneBook book)
    {
        String key = "" + book.getUtel();
        boolean selected;
        if (selectedBooks.containsKey(key)) {
            deselectBook(book);
            selected = false;
        } else {
            selectBook(book);
            selected = true;
        }

        return selected;
    }
}
