/*
 * Shows upload entries as rows with a name, a subtitle and a preview image. An entry with no tag
 * is previewed from the file at its path. An entry tagged with an HxFileInfo is previewed from the
 * server thumbnail for that file's id. Non-image files show a type icon instead. Taps and long
 * presses both go through the adapter, which finds the entry by its position tag and passes it to
 * ImageItemListener.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.HxFileInfo;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener,View.OnLongClickListener{

    private Context context;
    /**
     * The constructor stores the caller's list as is; getItemCount treats null as empty.
     */
    private List<UploadEntity> items;
    private ImageItemListener listener;

    public ImageListAdapter(Context context, List<UploadEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_img_two_line_corner, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        // The adapter is the only click and long-click listener. The position comes from the tag
        // set in bindItem.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder,position);
    }

    public void bindItem(ImageViewHolder holder, int pos) {
        UploadEntity data = items.get(pos);
        holder.title.setText(data.getFileName());

        String size = com.lc.common.util.FileUtils.formatSize(data.getFileSize());
        // The subtitle is the folder id followed by the formatted size, separated by a space.
        holder.subTitle.setText(String.format("%s %s", data.getFolderId(), size));
        // Clears any earlier load on the recycled view before the new preview is chosen.
        ImageLoader.with(context).clear(holder.avatar);

        int iconRes = com.lc.hx.clouddisk.fileops.FileUtils
            .getFileIcon(data.getFileName());

        // An untagged entry is loaded from its local path when it resolves to the image icon;
        // otherwise it only shows the type icon.
        if (data.getTag() == null) {
            File file = new File(data.getPath());
            if (iconRes == R.drawable.cloud_ic_range_image) {
                ImageLoader
                    .with(context)
                    .load(file)
                    .placeholder(iconRes)
                    .into(holder.avatar);
            } else {
                holder.avatar.setImageResource(iconRes);
            }
        } else if (data.getTag() instanceof HxFileInfo) {
            HxFileInfo hxFile = (HxFileInfo) data.getTag();
            String thumbnailUrl = AppHelper.buildSmallThumbnailUrl(hxFile.getFileid());

            if (iconRes == R.drawable.cloud_ic_range_image) {
                ImageLoader
                    .with(context)
                    .load(Uri.parse(thumbnailUrl))
                    .placeholder(iconRes)
                    .override(500)
                    .into(holder.avatar);
            } else {
                holder.avatar.setImageResource(iconRes);
            }
        }
        // Rebound on every bind so clicks resolve the row's current position.
        holder.itemView.setTag(pos);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(ImageItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        UploadEntity data = items.get(index);
        if (listener != null) {
            listener.onItemClick(this, v, index, data);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int index = (int) v.getTag();
        UploadEntity data = items.get(index);
        if (listener != null) {
            listener.onItemLongClick(this, v, index, data);
        }
        // Always consumes the long press, even with no listener set, so no plain click follows it.
        return true;
    }

    static class ImageViewHolder  extends RecyclerView.ViewHolder {
        CornerImageView avatar;
        TextView title;
        TextView subTitle;

        public ImageViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_avatar);
            title = view.findViewById(R.id.tv_title);
            subTitle = view.findViewById(R.id.tv_sub_title);
        }
    }

    public interface ImageItemListener {
        void onItemClick(ImageListAdapter adapter, View view, int index, UploadEntity data);

        void onItemLongClick(ImageListAdapter adapter, View view, int index, UploadEntity data);
    }
}
