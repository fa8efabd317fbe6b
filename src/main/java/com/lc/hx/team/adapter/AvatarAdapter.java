/*
 * Shows a list of avatar choices built from path strings. The literal entry "camera" stands for a
 * take-photo tile, and every other entry is drawn as an image. Binding stores each row's position
 * in its item view tag. The shared click handler reads that tag back and either passes a camera
 * click to the listener or moves the single selection and redraws. The selection is only an index,
 * and setPaths does not adjust it.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * 头像适配器
 */
public class AvatarAdapter extends
        RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> implements
        View.OnClickListener {
    /**
     * Assigned by reference in setPaths and read directly, so later changes the caller makes to
     * that list show up on the next bind.
     */
    private List<String> paths;
    private Context context;
    /**
     * Position of the chosen avatar; -1 means nothing is chosen. Only a click on a non-camera row
     * or setSelectedIndex changes it.
     */
    private int selectedIndex = -1;
    /**
     * While this is null, clicks do nothing at all, not even a selection change.
     */
    private AvatarClickListener listener;

    /**
     * 构造函数
     *
     * @param context
     */
    public AvatarAdapter(Context context) {
        this.context = context;
    }

    /**
     * 创建视图holder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public AvatarViewHolder createAvatarViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tm_item_group_avatar, parent, false);
        AvatarViewHolder holder = new AvatarViewHolder(convertView);
        // One listener serves every row; the row is identified later from the tag set in
        // bindAvatarViewHolder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * 绑定视图holder
     *
     * @param holder
     * @param position
     */
    public void bindAvatarViewHolder(AvatarViewHolder holder, int position) {
        String path = paths.get(position);
        // The "camera" sentinel is compared by value, so any entry equal to it becomes a camera
        // tile wherever it sits.
        if ("camera".equals(path)) {
            holder.pictureView.setImageResource(R.drawable.cm_ic_take_camera);
        } else {
            File file = new File(path);
            // A path that exists on disk goes through ImageLoader with a placeholder and a cross
            // fade. Anything else is passed to AppHelper with the group default drawable as the
            // fallback.
            if (file.exists()) {
                ImageLoader
                        .with(context)
                        .load(path)
                        .placeholder(R.drawable.cm_ic_group_default)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.pictureView);
            } else {
                AppHelper.loadCircleAvatarWithDefault(context,
                        holder.pictureView, path, null,
                        R.drawable.cm_ic_group_default);
            }
        }
        // Both overlay views follow the selected index on every bind, so a recycled holder never
        // keeps a stale check mark.
        if (selectedIndex == position) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.checkedView.setVisibility(View.GONE);
        }
        // The click handler relies on this tag, and it is refreshed on every bind because holders
        // are reused at other positions.
        holder.itemView.setTag(position);
    }

    /**
     * 返回头像路径列表
     *
     * @return
     */
    public List<String> getPaths() {
        return paths;
    }

    public String getSelectedPath() {
        String result = null;
        // Only indexes from 1 to size-1 yield a path, so index 0 and the unset -1 both give null.
        // For example, with paths [camera, a, b] and selectedIndex 2 the result is b.
        if (selectedIndex >= 1 && selectedIndex < getItemCount()) {
            result = paths.get(selectedIndex);
        }
        return result;
    }

    /**
     * 设置头像路径列表
     *
     * @param paths
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    /**
     * 返回选择索引
     *
     * @return
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置选择索引
     *
     * @param selectedIndex
     */
    public void setSelectedIndex(int selectedIndex) {
        // No redraw happens here, so the overlays change only on the next bind.
        this.selectedIndex = selectedIndex;
    }

    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setListener(AvatarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定视图holder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        bindAvatarViewHolder(holder, position);
    }

    /**
     * 创建视图holder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarViewHolder(parent, viewType);
    }

    /**
     * 数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setPaths is called.
        return paths == null ? 0 : paths.size();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            int position = (Integer) view.getTag();
            String path = paths.get(position);
            if ("camera".equals(path)) {
                // A camera click leaves selectedIndex untouched.
                listener.onCameraClick(this, view, position);
            } else {
                // The index moves before the redraw and before the listener runs, so the listener
                // can already read the new getSelectedPath.
                selectedIndex = position;
                notifyDataSetChanged();
                listener.onItemClick(this, view, position);
            }
        }
    }

    /**
     * 头像点击监听器
     */
    public static interface AvatarClickListener {
        /**
         * 拍照点击事件
         *
         * @param adapter
         * @param clickView
         * @param position
         */
        void onCameraClick(AvatarAdapter adapter, View clickView, int position);

        /**
         * 列表项点击事件
         *
         * @param adapter
         * @param clickView
         * @param position
         */
        void onItemClick(AvatarAdapter adapter, View clickView, int position);
    }

    /**
     * 视图holder
     */
    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        CircleImageView pictureView;
        ImageView maskView;
        ImageView checkedView;

        public AvatarViewHolder(View view) {
            super(view);
            pictureView = (CircleImageView) view
                    .findViewById(R.id.img_picture);
            maskView = (ImageView) view.findViewById(R.id.img_mask);
            checkedView = (ImageView) view.findViewById(R.id.img_checked);
        }
    }
}
