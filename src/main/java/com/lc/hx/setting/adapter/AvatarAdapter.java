/*
 * RecyclerView adapter for a grid of avatar choices held as strings. The special entry "camera"
 * shows a camera icon; every other entry is drawn from a local file when one exists at that path,
 * otherwise through AppHelper.loadCircleAvatar. Tapping the camera entry reports onAvatarClick and
 * leaves the selection alone. Tapping any other entry makes it the single selected position,
 * redraws every row so only that row shows the mask and check mark, then reports onAvatarSelected.
 * Positions travel from fillHolder to onClick through each item view's tag.
 */
package com.lc.hx.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;

import java.io.File;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    private List<String> avatars;

    private OnAvatarClickListener listener;

    /**
     * -1 means nothing is selected, so no row shows the mask. Set by a tap on a non-camera entry
     * or directly through setSelectedPosition.
     */
    private int selectedPosition = -1;

    public AvatarAdapter(Context context) {
        this.context = context;
    }

    public AvatarViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.log_item_login_avatar, parent, false);
        AvatarViewHolder holder = new AvatarViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void fillHolder(final AvatarViewHolder holder, int position) {

        String avatar = avatars.get(position);
        // Compared against the constant so a null entry falls to the else branch instead of
        // throwing here.
        if ("camera".equals(avatar)) {
            holder.avatarView.setImageResource(R.drawable.cm_ic_take_camera);
        } else {
            File file=new File(avatar);
            // An entry that names an existing file is loaded directly with a default-avatar
            // placeholder and a cross-fade. Any other string, such as a remote path, goes to
            // AppHelper.loadCircleAvatar.
            if (file.exists()){
                ImageLoader.with(context)
                        .load(avatar)
                        .placeholder(R.drawable.cm_ic_avatar_default)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.avatarView);
            }else {
                AppHelper.loadCircleAvatar(context, holder.avatarView, avatar, null);
            }
        }
        // Both overlays are set explicitly in both branches because recycled holders may still
        // show the state of a row they displayed before.
        if (selectedPosition == position) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.checkedView.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public String getSelectedAvatar() {
        // 1-itemSize之间是选中第一-最后一个
        String avatar = null;
        // Only positions from 1 up to count minus 1 return an entry. For example, with ["camera",
        // "a", "b"], position 2 gives "b", while 0, -1 or 3 give null.
        if (selectedPosition >= 1 && selectedPosition < getItemCount()) {
            avatar = avatars.get(selectedPosition);
        }
        return avatar;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify the RecyclerView, so visible rows keep their old mask state until they are
     * next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return avatars == null ? 0 : avatars.size();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        fillHolder((AvatarViewHolder) viewHolder, position);
    }


    @Override
    public void onClick(final View v) {
        // 获取position
        if (listener != null) {
            int position = (int) v.getTag();
            String avatar = avatars.get(position);
            if ("camera".equals(avatar)) {
                listener.onAvatarClick(this, v, position);
            } else {
                selectedPosition = position;
                // A full refresh is needed because both the newly selected row and the previously
                // selected one must rebind to update their overlays.
                notifyDataSetChanged();
                listener.onAvatarSelected(this, v, position);
            }
        }
    }

    //ViewHolder
    static class AvatarViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;

        public ImageView maskView;

        public ImageView checkedView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_picture);
            maskView = (ImageView) itemView.findViewById(R.id.img_mask);
            checkedView = (ImageView) itemView.findViewById(R.id.img_checked);
        }
    }

    public interface OnAvatarClickListener {
        public void onAvatarClick(AvatarAdapter adapter, View v, int position);

        public void onAvatarSelected(AvatarAdapter adapter, View v, int position);
    }
}
