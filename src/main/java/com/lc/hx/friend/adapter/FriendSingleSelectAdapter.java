/*
 * Adds a single-choice check mark to the letter-indexed friend list, holding at most one selected
 * friend. Rows are matched to the selection by fuserid, both when the check icon is drawn and when
 * a tap is handled. A tap selects the tapped friend, or clears the selection if that friend was
 * already selected. All rows are then redrawn, and the new selection, possibly null, is reported
 * to the SingleSelectListener.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxFriend;

public class FriendSingleSelectAdapter extends FriendIndexAdapter implements View.OnClickListener  {

    /**
     * null means nothing is selected.
     */
    private HxFriend selectedFriend;

    private SingleSelectListener selectListener;

    public FriendSingleSelectAdapter(Context context) {
        super(context);
    }

    public FriendSingleSelectAdapter(Context context, boolean hideIndex) {
        super(context, hideIndex);
    }

    @Override
    public IndexHolder newHolder(View itemView) {
        return new FriendMultiSelectAdapter.MultiSelectHolder(itemView, false);
    }

    @Override
    public IndexHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_index_one_line_select, parent, false);

        SingleSelectHolder holder = new SingleSelectHolder(view, true);

        // The click listener goes on the inner content layout, and only for holders built here.
        holder.multiContentLayout.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindHolder(IndexHolder holder, int position, boolean isItem) {
        super.bindHolder(holder, position, isItem);

        SingleSelectHolder singleSelectHolder = (SingleSelectHolder) holder;

        HxFriend friend = friends.get(position);

        // Only fuserid is compared here; groupid plays no part, unlike the key used by the
        // multi-select adapter.
        singleSelectHolder.checkedIcon.setSelected(selectedFriend != null && friend.getFuserid() == selectedFriend.getFuserid());

        // onClick reads this tag as the index into friends.
        singleSelectHolder.multiContentLayout.setTag(position);
    }

    public HxFriend getSelectedFriend() {
        return selectedFriend;
    }

    /**
     * Redraws every row so the old check mark disappears. Passing null clears the selection.
     */
    public void setSelectedFriend(HxFriend selectedFriend) {
        this.selectedFriend = selectedFriend;

        notifyDataSetChanged();
    }

    public void setSelectListener(SingleSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View v) {

        int index = (int) v.getTag();

        HxFriend friend = friends.get(index);

        // This compares by fuserid, matching the check mark. A click clears the selection when the
        // row holds a friend with the same fuserid as selectedFriend.
        if (selectedFriend != null && friend.getFuserid() == selectedFriend.getFuserid()) {
            selectedFriend = null;
        } else {
            selectedFriend = friend;
        }

        // A full redraw is used because the previously checked row may be anywhere in the list.
        notifyDataSetChanged();

        if (selectListener != null) {
            // selectedFriend is null here when the tap cleared the selection.
            selectListener.onSelected(v, selectedFriend, index);
        }
    }

    static class SingleSelectHolder extends IndexHolder {

        private ImageView checkedIcon;
        private RelativeLayout multiContentLayout;

        public SingleSelectHolder(View itemView, boolean bindViews) {
            super(itemView, bindViews);

            if (bindViews) {
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
                multiContentLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
            }
        }
    }

    public interface SingleSelectListener {

        public void onSelected(View view, HxFriend selected, int index);
    }
}
