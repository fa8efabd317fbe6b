/*
 * Shows meeting files in a RecyclerView, mixing uploads still in progress with files already on
 * the server. An UploadEntity with no tag shows byte counts and a percentage uploaded. A bind that
 * carries payloads refreshes only that text and does not reload the preview. An entry tagged with
 * an HxFileInfo shows the server thumbnail, the modify time and the size. The items and context
 * come from BaseRecyclerAdapter, and clicks resolve the row by its position tag before going to
 * FileItemListener.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.common.util.DateUtils;

import java.util.Date;
import java.util.List;

public class MeetingFileAdapter
    extends BaseRecyclerAdapter<UploadEntity, RecyclerView.ViewHolder>
    implements View.OnClickListener, View.OnLongClickListener{
    private FileItemListener listener;

    public MeetingFileAdapter(Context context, List<UploadEntity> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mt_item_file, parent, false);
        FileViewHolder holder = new FileViewHolder(view);

        // The adapter handles both click and long click for every row, using the tag set during
        // binding.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        FileViewHolder vh = (FileViewHolder) viewHolder;
        UploadEntity data  = items.get(position);
        vh.title.setText(data.getFileName());
        // INVISIBLE hides the more button but keeps its space in the layout.
        vh.moreButton.setVisibility(View.INVISIBLE);

        int iconRes = FileUtils.getFileIcon(data.getFileName());
        // Clearing is skipped only when an untagged entry gets a payload bind. That is the one
        // case where the preview stays and only the progress text changes.
        if (data.getTag() != null || payloads == null || payloads.size() == 0) {
            ImageLoader.with(context).clear(vh.avatar);
        }

        if (data.getTag() == null) {
            // 仅在完整绑定时加载图标，进度刷新（带 payload）时不重新加载
            if (payloads == null || payloads.size() == 0) {
                if (iconRes == R.drawable.cloud_ic_range_image) {
                    ImageLoader.with(context).load(data.getPath()).placeholder(iconRes).into(vh.avatar);
                } else {
                    vh.avatar.setImageResource(iconRes);
                }
            }
            // Progress is recomputed on every bind, full or partial. For example, 512 of 2048
            // bytes shows "512 B/2 KB 已上传：25%"-style text, though the exact units depend on
            // formatSize.
            int percent = getProgressPercent(data);
            vh.subTitle.setText(formatProgressText(data) + " 已上传：" + percent + "%");
        } else if (data.getTag() instanceof HxFileInfo) {
            HxFileInfo hxFile = (HxFileInfo) data.getTag();
            String thumbnailUrl = AppHelper.buildSmallThumbnailUrl(hxFile.getFileid());

            // As in the other adapters, only image-type files load a thumbnail, scaled with
            // override(500).
            if (iconRes == R.drawable.cloud_ic_range_image) {
                ImageLoader.with(context).load(thumbnailUrl).placeholder(iconRes).override(500).into(vh.avatar);
            } else {
                vh.avatar.setImageResource(iconRes);
            }
            // The modify time is multiplied by 1000L to convert seconds into the milliseconds Date
            // expects.
            String strTime = DateUtils.format(new Date(hxFile.getModifytime() * 1000L), DateUtils.DEFAULT_FORMAT);
            vh.subTitle.setText(String.format("%s %s", strTime,
                com.lc.common.util.FileUtils.formatSize(hxFile.getFilesize())));
        }
        // Rebound on every bind so clicks see the row's current position.
        viewHolder.itemView.setTag(position);
    }

    @NonNull
    private String formatProgressText(UploadEntity data) {
        return com.lc.common.util.FileUtils.formatSize(data.getUploadSize())
                + "/" + com.lc.common.util.FileUtils.formatSize(data.getFileSize());
    }

    /**
     * Gives an integer percent truncated toward zero. For example, 512 of 2048 gives 51200 / 2048
     * = 25, and 1 of 3 gives 100 / 3 = 33. A file size of 0 or less returns 0 instead of dividing
     * by zero.
     */
    private int getProgressPercent(UploadEntity data) {
        int percent = 0;
        if (data.getFileSize() > 0) {
            percent = (int) (data.getUploadSize() * 100 / data.getFileSize());
        }
        return percent;
    }

    @Override
    public void onClick(View view) {
        // Copied to a local variable so the null check and the call use the same reference.
        FileItemListener listener = this.listener;
        if (listener != null) {
            int index = (int) view.getTag();
            UploadEntity data  = items.get(index);
            listener.onItemClick(view, this, index, data);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        FileItemListener listener = this.listener;
        if (listener != null) {
            int index = (int) view.getTag();
            UploadEntity data  = items.get(index);
            listener.onItemLongClick(view, this, index, data);
            return true;
        }
        // Without a listener the long press is not consumed, so the system may still deliver a
        // normal click.
        return false;
    }

    public void setListener(FileItemListener listener) {
        this.listener = listener;
    }

    public interface FileItemListener {
        void onItemClick(View view, MeetingFileAdapter adapter, int index, UploadEntity data);

        void onItemLongClick(View view, MeetingFileAdapter adapter, int index, UploadEntity data);
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView title;
        TextView subTitle;
        ImageView moreButton;

        public FileViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_avatar);
            title = view.findViewById(R.id.tv_title);
            subTitle = view.findViewById(R.id.tv_sub_title);
            moreButton = view.findViewById(R.id.img_more);
        }
    }
}
