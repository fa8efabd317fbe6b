/*
 * Shows phone-book entries in a RecyclerView, each row with an optional index header, a name and a
 * circular avatar. onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and
 * bindItem, which subclasses override. bindItem compares each entry's keyword with the previous
 * entry's, so phoneBooks needs to be grouped by keyword for headers to appear once per group. Each
 * row's position is stored as its item view's tag, and onClick reads it back to find the entry and
 * pass it to the OnItemClickListener. setKeyword supplies the search term that is highlighted in
 * names.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookAdapter extends RecyclerView.Adapter<PhoneBookAdapter.PhoneBookViewHolder>
        implements View.OnClickListener
{
    /**
     * When true, every row hides its index header and entry keywords are not used for headers.
     */
    private boolean indexHidden;
    protected List<HxPhoneBook> phoneBooks  = new ArrayList<HxPhoneBook>();
    protected Context context;
    private String keyword;
    /**
     * Resolved once from the context at construction, then passed to every highlight call.
     */
    private int highlightColor;

    private OnItemClickListener onItemClickListener;

    public PhoneBookAdapter (Context context, boolean indexHidden)
    {
        this.context = context;
        this.indexHidden = indexHidden;
        highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    public PhoneBookAdapter(Context context)
    {
        this(context, false);
    }

    public static class PhoneBookViewHolder extends RecyclerView.ViewHolder
    {
        public TextView indexText;
        public RelativeLayout indexLayout;
        public CircleImageView avatar;
        public TextView nameText;

        public PhoneBookViewHolder(View itemView)
        {
            super(itemView);
            indexText  = (TextView) itemView.findViewById(R.id.tv_index);
            avatar     = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText   = (TextView) itemView.findViewById(R.id.tv_title);
            indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(PhoneBookAdapter adapter, int position, HxPhoneBook phoneBook);
    }

    public PhoneBookAdapter.PhoneBookViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_index_one_line, parent, false);
        PhoneBookViewHolder holder = new PhoneBookViewHolder(itemView);
        // The adapter itself handles clicks, and the tag written in bindItem tells onClick which
        // entry was tapped.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void bindItem(PhoneBookAdapter.PhoneBookViewHolder holder, int position)
    {
        HxPhoneBook phoneBook = phoneBooks.get(position);

        // Keywords a, a, b give a header at rows 0 and 2 only: row 0 has no predecessor, row 1
        // matches row 0, and row 2 differs from row 1.
        if (!indexHidden)
        {
            HxPhoneBook previous = null;
            if (position > 0)
            {
                previous = phoneBooks.get(position - 1);
            }

            // The index header is shown only where the keyword differs from the previous item
            String keyword = phoneBook.getKeyword();
            if (previous != null)
            {
                String prevKeyword = previous.getKeyword();
                // A null previous keyword never matches, so the header shows even when both
                // keywords are null.
                if ((prevKeyword != null && prevKeyword.equals(keyword)))
                {
                    holder.indexLayout.setVisibility(View.GONE);
                } else
                {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                }
            } else
            {
                holder.indexLayout.setVisibility(View.VISIBLE);
            }

            // A null keyword clears a recycled view's earlier header text.
            if (keyword != null) {
                holder.indexText.setText(keyword.toUpperCase());
            } else {
                holder.indexText.setText("");
            }
        } else
        {
            holder.indexLayout.setVisibility(View.GONE);
        }

        String name = phoneBook.getPname();

        // This keyword is the adapter's field set by setKeyword, because the entry keyword above
        // is scoped to the index block. Names are highlighted only when both the name and the
        // search keyword are non-empty.
        if (!TextUtils.isEmpty(phoneBook.getPname()) && !TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(AppHelper.highlightText(name, keyword, highlightColor));
        } else {
            holder.nameText.setText(name);
        }

        AppHelper.loadCircleAvatar(context, holder.avatar, null, AppHelper.passThrough(phoneBook.getPname()));
        // Every bind rewrites the tag, so a recycled view reports the position it was last bound
        // to.
        holder.itemView.setTag(position);
    }

    @Override
    public void onBindViewHolder(PhoneBookViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PhoneBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list passed to setPhoneBooks counts as empty instead of throwing here.
        return phoneBooks == null ? 0 : phoneBooks.size();
    }

    public List<HxPhoneBook> getPhoneBooks() {
        return phoneBooks;
    }

    public void setPhoneBooks(List<HxPhoneBook> phoneBooks) {
        // The list is stored by reference and the RecyclerView is not notified, so callers refresh
        // the view themselves after replacing or changing it.
        this.phoneBooks = phoneBooks;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    /**
     * Returns the first index whose keyword equals word, or -1. With keywords a, a, b, "a" gives 0
     * and "c" gives -1. TextUtils.equals lets a null word match the first null keyword.
     */
    public int findPositionByKeyword(String word) {
        int result = -1;
        int size = getItemCount();
        for (int i=0; i<size; i++) {
            if (TextUtils.equals(phoneBooks.get(i).getKeyword(), word)) {
                result = i;
                break;
            }
        }

        return result;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position written by bindItem and indexes the current list, so a list
        // changed without rebinding can point at a different entry.
        int position = (int) view.getTag();
        HxPhoneBook phoneBook = phoneBooks.get(position);
        int id = view.getId();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, position, phoneBook);
        }
    }
}
