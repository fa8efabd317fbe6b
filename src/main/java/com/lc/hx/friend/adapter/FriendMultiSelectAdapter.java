/*
 * Adds multi-select check marks to the letter-indexed friend list. The selection lives in a map
 * keyed by the friend's groupid when it is positive and by fuserid otherwise, and it is not reset
 * when the friend list is replaced. A tap on a row's content layout toggles that friend. An
 * optional interceptor is asked first and can block the change; without one, the check listener is
 * told the new state. bindHolder adds the check icon state and the position tag read by onClick to
 * the parent's binding.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendMultiSelectAdapter extends FriendIndexAdapter implements View.OnClickListener {

    /**
     * For example, a friend with groupid 0 and fuserid 42 is stored under "42", and one with
     * groupid 7 under "7".
     */
    private Map<String, HxFriend> selectedFriends = new HashMap<>();

    private MultiSelectInterceptor interceptor;
    private MultiSelectListener checkListener;


    public FriendMultiSelectAdapter(Context context) {
        super(context);
    }

    public FriendMultiSelectAdapter(Context context, boolean hideIndex) {
        super(context, hideIndex);
    }

    @Override
    public IndexHolder newHolder(View itemView) {
        return new MultiSelectHolder(itemView, false);
    }

    /**
     * The click listener goes on the inner content layout rather than on itemView, and only for
     * holders built here.
     */
    @Override
    public IndexHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_index_one_line_select, parent, false);

        MultiSelectHolder holder = new MultiSelectHolder(view, true);

        holder.multiContentLayout.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindHolder(IndexHolder holder, int position, boolean isItem) {
        super.bindHolder(holder, position, isItem);

        MultiSelectHolder multiSelectHolder = (MultiSelectHolder) holder;

        HxFriend friend = friends.get(position);

        String key = friend.getGroupid() > 0 ? ("" + friend.getGroupid()) : ("" + friend.getFuserid());

        multiSelectHolder.checkedIcon.setSelected(selectedFriends.containsKey(key));

        // The tag goes on the same layout that receives the click, which is where onClick reads
        // it.
        multiSelectHolder.multiContentLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {

        int index = (int) v.getTag();

        HxFriend friend = friends.get(index);

        // check is the state the row would move to. The toggle happens only when the interceptor
        // returns true, and the check listener is not called on this path. The list is redrawn
        // either way so the icon shows the result.
        if (interceptor != null) {
            boolean check = !isSelected(friend);
            boolean result = interceptor.onCheckIntercept(v, friend, index, check);
            if (result) {
                toggleFriend(friend);
            }
            this.notifyDataSetChanged();
        } else {
            // toggleFriend returns the new state, which is true when the friend is now selected.
            boolean check = toggleFriend(friend);
            this.notifyDataSetChanged();

            if (checkListener != null) {
                checkListener.onChecked(v, friend, index, check);
            }
        }
    }

    public void setInterceptor(MultiSelectInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setCheckListener(MultiSelectListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Replaces the whole selection, and a null list gives an empty one. Friends that share a key
     * keep only the later one. Nothing is redrawn here.
     */
    public void setSelected(List<HxFriend> selecteds) {
        selectedFriends.clear();
        if (selecteds != null) {
            for (HxFriend friend : selecteds) {
                selectFriend(friend);
            }
        }
    }

    /**
     * The order follows the HashMap's key order, not the order of the friend list.
     */
    public List<HxFriend> getSelectedFriends() {
        List<HxFriend> list = new ArrayList<>();

        for (Object entry : selectedFriends.keySet()) {
            String key = entry.toString();
            list.add(selectedFriends.get(key));
        }
        return list;
    }

    /**
     * Keeps list order. Returns an empty list when no friend list is set.
     */
    public List<HxFriend> getUnselectedFriends() {
        List<HxFriend> list = new ArrayList<>();

        if (this.friends != null) {

            for (HxFriend friend : this.friends) {
                String key = friend.getGroupid() > 0 ? ("" + friend.getGroupid()) : ("" + friend.getFuserid());
                if (!selectedFriends.containsKey(key)) {
                    list.add(friend);
                }
            }
        }

        return list;
    }

    /**
     * Counts map keys, so friends that share a key count once.
     */
    public int getSelectedCount() {

        return selectedFriends.size();
    }

    public void selectFriend(HxFriend friend) {
        String key = friend.getGroupid() > 0 ? ("" + friend.getGroupid()) : ("" + friend.getFuserid());
        selectedFriends.put(key, friend);
    }

    public void deselectFriend(HxFriend friend) {
        String key = friend.getGroupid() > 0 ? ("" + friend.getGroupid()) : ("" + friend.getFuserid());
        selectedFriends.remove(key);
    }

    /**
     * Returns true when the friend has just been selected and false when it has just been
     * deselected.
     */
    public boolean toggleFriend(HxFriend friend) {
        String key = friend.getGroupid() > 0 ? ("" + friend.getGroupid()) : ("" + friend.getFuserid());
        if (selectedFriends.containsKey(key)) {
            deselectFriend(friend);
            return false;
        } else {
            selectFriend(friend);
            return true;
        }

    }

    public boolean isSelected(HxFriend friend) {
        String key = friend.getGroupid() > 0 ? ("" + friend.getGroupid()) : ("" + friend.getFuserid());
        return selectedFriends.containsKey(key);
    }

    static class MultiSelectHolder extends IndexHolder {

        private ImageView checkedIcon;
        private RelativeLayout multiContentLayout;

        public MultiSelectHolder(View itemView, boolean bindViews) {
            super(itemView, bindViews);

            if (bindViews) {
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
                multiContentLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
            }
        }
    }

    public interface MultiSelectInterceptor {

        public boolean onCheckIntercept(View view, HxFriend friend, int index, boolean check);
    }

    public interface MultiSelectListener {

        public void onChecked(View view, HxFriend friend, int index, boolean check);
    }
}
