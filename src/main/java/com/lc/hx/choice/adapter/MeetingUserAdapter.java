/*
 * Binds a list of HxMeetingUser rows into a RecyclerView through the base class a_2, whose three
 * a(...) overrides hand off to wrapViewHolder, inflateViewHolder and bindViewHolder. The user
 * list, search keyword and click listener are supplied by setters and read at bind time. setUsers
 * must come before any bind, because bindViewHolder reads users without a null check, while g()
 * treats a null list as empty. Binding shows a letter header only on the first row of each run of
 * equal first letters and highlights the keyword in the name. It also stores the row position as a
 * tag, which onClick reads back to find the user for the listener.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.List;

public class MeetingUserAdapter extends a_2 implements View.OnClickListener {

    protected Context context;
    protected List<HxMeetingUser> users;

    private String keyword;

    private int highlightColor;

    /**
     * When true, every row hides its letter header and neighbouring rows are never compared.
     */
    private boolean hideIndex;

    private OnMeetingUserClickListener clickListener;

    public MeetingUserAdapter(Context context) {
        this(context, false);
    }

    public MeetingUserAdapter(Context context, boolean hideIndex) {
        this.context = context;
        this.hideIndex = hideIndex;
        // The highlight color is resolved once here and reused for every keyword match.
        this.highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return wrapViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateViewHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((MeetingUserViewHolder) holder, position, isItem);
    }

    public MeetingUserViewHolder wrapViewHolder(View view) {
        return new MeetingUserViewHolder(view);
    }

    public MeetingUserViewHolder inflateViewHolder(final ViewGroup viewGroup, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cm_item_index_one_line, viewGroup, false);
        MeetingUserViewHolder holder = new MeetingUserViewHolder(itemView);
        // One listener, this adapter, serves all rows; a row is told apart by the position tag
        // that bindViewHolder sets.
        holder.contentLayout.setOnClickListener(this);

        return holder;
    }

    public void bindViewHolder(MeetingUserViewHolder holder, int position, boolean isItem) {

        HxMeetingUser user = users.get(position);

        // Header rule: compare this row's first letter with the previous row's. Example: letters
        // A, A, B give headers visible, gone, visible. Row 0 has no predecessor and always shows
        // its header. The adapter does not sort, so grouping depends on the list order it is
        // given.
        if (!hideIndex) {

            HxMeetingUser previous = null;
            if (position > 0) {
                previous = users.get(position - 1);
            }

            String index = user.getFirstLetter();

            if (previous != null) {
                String previousIndex = previous.getFirstLetter();
                // TextUtils.equals treats two null letters as equal, so consecutive users without
                // a first letter share one header.
                if (TextUtils.equals(previousIndex, index)) {
                    holder.indexLayout.setVisibility(View.GONE);
                } else {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.indexLayout.setVisibility(View.VISIBLE);
            }

            // The letter is upper-cased for display only; the comparisons above and in
            // positionOfLetter use the raw value.
            if (index != null) {
                holder.indexText.setText(index.toUpperCase());
            }
        } else {
            holder.indexLayout.setVisibility(View.GONE);
        }

        // Highlighting needs both a non-empty name and a non-empty keyword; otherwise the plain
        // name is shown.
        if (!TextUtils.isEmpty(user.getUsername()) && !TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(AppHelper.highlightText(user.getUsername(), keyword, highlightColor));
        } else {
            holder.nameText.setText(user.getUsername());
        }

        AppHelper.loadCircleAvatar(context, holder.avatarView, user.getUseravatar(), user.getUsername());

        // The tag is rewritten on every bind because recycled holders move between positions.
        holder.contentLayout.setTag(position);
    }

    @Override
    public int g() {
        return users == null ? 0 : users.size();
    }

    /**
     * 根据首字母找到其在集合中的位置
     */
    public int positionOfLetter(String letter) {

        // Linear scan for the first index whose first letter equals letter exactly
        // (case-sensitive, null matches null), or -1 when none does.
        int position = -1;

        for (int i = 0; i < getItemCount(); i++) {
            HxMeetingUser frd = users.get(i);
            if (TextUtils.equals(frd.getFirstLetter(), letter)) {
                position = i;
                break;
            }
        }

        return position;
    }

    public void setOnMeetingUserClickListener(OnMeetingUserClickListener listener) {
        this.clickListener = listener;
    }

    public List<HxMeetingUser> getUsers() {
        return users;
    }

    public void setUsers(List<HxMeetingUser> users) {
        this.users = users;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer boxed in bindViewHolder; unboxing it gives the bound position.
        int position = (int) v.getTag();
        HxMeetingUser user = users.get(position);
        // With no listener set, the click is dropped.
        if (clickListener != null) {
            clickListener.onItemClick(this, v, position, user);
        }
    }

    public interface OnMeetingUserClickListener {
        void onItemClick(MeetingUserAdapter adapter, View itemView, int position, HxMeetingUser user);
    }

    static class MeetingUserViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout indexLayout;
        public LinearLayout contentLayout;
        public TextView indexText;
        public CircleImageView avatarView;
        public TextView nameText;

        public MeetingUserViewHolder(View itemView) {
            super(itemView);

            indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
