/*
 * Lists HxPhoneBook search results with an avatar built from the name alone, a name highlighted by
 * the keyword, and the entry's number as subtitle. Each row has two click targets, the whole row
 * and a modify icon. Both are handled by this adapter's onClick, which tells them apart by view id
 * and sends them to separate listener methods. Positions travel from binding to clicks as view
 * tags on both targets. The icon is shown only when the entry has more than one number.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;

import java.util.List;

public class PhoneBookSearchAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private Context context;
    private List<HxPhoneBook> phoneBooks;

    private String keyword;

    private int highlightColor;

    private OnPhoneBookSearchClickListener clickListener;

    public PhoneBookSearchAdapter(Context context) {
        this.context = context;
        // The highlight color is read once and used for all rows.
        this.highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PhoneBookSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cho_item_phone_search, parent, false);
        PhoneBookSearchViewHolder holder = new PhoneBookSearchViewHolder(itemView);
        // Both targets share one listener; onClick routes on view id.
        holder.modifyIcon.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoneBook((PhoneBookSearchViewHolder) holder, position);
    }

    public void bindPhoneBook(PhoneBookSearchViewHolder holder, int position) {
        HxPhoneBook phoneBook = phoneBooks.get(position);

        // No image source is given, so the avatar depends only on the name argument.
        AppHelper.loadCircleAvatar(context, holder.avatarView, null, AppHelper.passThrough(phoneBook.getPname()));

        if (!TextUtils.isEmpty(phoneBook.getPname()) && !TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(AppHelper.highlightText(phoneBook.getPname(), keyword, highlightColor));
        } else {
            holder.nameText.setText(phoneBook.getPname());
        }

        // The subtitle comes from getUtel, independent of the getTels list checked below.
        holder.subtitleText.setText(phoneBook.getUtel());

        List<HxPhoneKind> phoneKinds = phoneBook.getTels();
        // The modify icon appears only for entries with two or more numbers. INVISIBLE rather than
        // GONE keeps its space, so the row layout does not shift. Example: one number hides it,
        // three show it, and a null list hides it.
        if (phoneKinds != null && phoneKinds.size() > 1) {
            holder.modifyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.modifyIcon.setVisibility(View.INVISIBLE);
        }

        // Both click targets get the position, because onClick reads the tag from whichever view
        // was clicked.
        holder.modifyIcon.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return phoneBooks == null ? 0 : phoneBooks.size();
    }

    public void setPhoneBooks(List<HxPhoneBook> phoneBooks) {
        // Only the reference is stored; nothing is redrawn until a notify call.
        this.phoneBooks = phoneBooks;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnPhoneBookSearchClickListener(OnPhoneBookSearchClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxPhoneBook phoneBook = phoneBooks.get(position);
        // Icon clicks go to onModifyClick; any other view, here the row, goes to onItemClick.
        if (v.getId() == R.id.img_modify) {
            if (clickListener != null) {
                clickListener.onModifyClick(v, phoneBook, position);
            }
        } else {
            if (clickListener != null) {
                clickListener.onItemClick(v, phoneBook, position);
            }
        }
    }

    public interface OnPhoneBookSearchClickListener {
        void onItemClick(View itemView, HxPhoneBook phoneBook, int position);
        void onModifyClick(View itemView, HxPhoneBook phoneBook, int position);
    }

    static class PhoneBookSearchViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;
        public TextView nameText;
        private TextView subtitleText;
        private ImageView modifyIcon;

        public PhoneBookSearchViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            modifyIcon = (ImageView) itemView.findViewById(R.id.img_modify);
        }
    }
}
