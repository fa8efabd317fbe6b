/*
 * Lists transfer tasks as thumbnail tiles and uses a two-tap delete. The first tap on a tile marks
 * it selected and shows its delete overlay. A second tap on the same tile removes it from the
 * backing list. Each row's position is stored as the item view's tag at bind time, and the
 * adapter's own click handler reads it back. The click listener is told about every tap, both
 * selecting and removing.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.media.util.TimeUtils;
import com.lc.hx.transfer.entity.TransferTask;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private List<TransferTask> attachments;
    private Context            context;

    /**
     * Position of the one tile that shows its delete overlay, or -1 for none. At most one tile is
     * selected at a time.
     */
    private int              selectedPosition = -1;
    private OnAttachmentClickListener listener;
    
    
    static class AttachmentHolder extends RecyclerView.ViewHolder
    {
        ImageView      picture;
        TextView       duration;
        View           deleteButton;

        public AttachmentHolder(View itemView)
        {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
            deleteButton = itemView.findViewById(R.id.llay_delete);
        }
    }
    
    public AttachmentAdapter(Context context, List<TransferTask> attachments)
    {
        this.context = context;
        this.attachments = attachments;
    }

    /**
     * The adapter is the click listener of every row, so onClick depends on the position tag set
     * in bindViewHolder.
     */
    public AttachmentHolder createHolder(ViewGroup parent, int viewType)
    {
        View titleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tm_item_attachment, parent, false);
        AttachmentHolder titleHolder = new AttachmentHolder(titleView);
        titleHolder.itemView.setOnClickListener(this);
        return titleHolder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((AttachmentHolder) holder, position);
    } 
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }
    
    /**
     * If the task has no url, a thumbnail url is built from its file name. Status 1 loads that
     * image. Status 2 loads it too and shows getFileSize formatted by TimeUtils.formatDuration.
     * Any other status uses the file-type icon for the local path, and only an image icon loads
     * the url instead.
     */
    public void bindViewHolder(AttachmentHolder holder, int position)
    {
        TransferTask transferTask = attachments.get(position);
        int type = transferTask.getStatus();
        String url;
        if (TextUtils.isEmpty(transferTask.getUrl()))
        {
            url = AppHelper.buildSmallThumbnailUrl(transferTask.getFileName());
        }
        else
        {
            url = transferTask.getUrl();
        }
        // The pending load on this recycled view is cleared first, so an image meant for an
        // earlier row cannot arrive late.
        ImageLoader.with(context).clear(holder.picture);
        // type 1 and 2 load a thumbnail; type 2 also shows a duration
        if (type == 1)
        {
            ImageLoader.with(context)
                    .load(url)
                    .override(500).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);
            holder.duration.setVisibility(View.GONE);
        }
        else if (type == 2)
        {
            ImageLoader.with(context)
                    .load(url)
                    .override(500).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(TimeUtils.formatDuration(transferTask.getFileSize()));
        }
        else
        {
            int fileIcon = FileUtils.getFileIcon(transferTask.getLocalPath());
            if (fileIcon == R.drawable.cloud_ic_range_image)
            {
                ImageLoader.with(context)
                        .load(url)
                        .override(500).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);
            }
            else
            {
                holder.picture.setImageResource(fileIcon);
            }
            holder.duration.setVisibility(View.GONE);
        }
        holder.deleteButton.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // The tag holds the position at bind time. It only stays right if every move or removal is
        // followed by a rebind.
        holder.itemView.setTag(position);
    }

    public int getItemCount()
    {
        return attachments == null ? 0 : attachments.size();
    }

    public List<TransferTask> getAttachments()
    {
        return attachments;
    }

    /**
     * Only swaps the list reference. The caller must notify the adapter for the change to show.
     */
    public void setAttachments(List<TransferTask> attachments)
    {
        this.attachments = attachments;
    }
    
    public void setOnItemClickListener(OnAttachmentClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        int position = (int) v.getTag();
        // Drops clicks whose tag points outside the current list, such as a row that was not
        // rebound after a removal.
        if (position < 0 || position >= getItemCount()) return;

        TransferTask transferTask = attachments.get(position);
        // Example with four tiles: a tap on 1 sets selectedPosition to 1 and redraws. A second tap
        // on 1 removes it, resets the selection to -1, and rebinds the range from 1 with a count
        // of 2. The listener still gets position 1 and the removed task.
        if (position == selectedPosition)
        {
            attachments.remove(position);
            this.selectedPosition = -1;
            this.notifyItemRemoved(position);
            // The rows below move up one place, so they are rebound to tag their new positions.
            this.notifyItemRangeChanged(position, attachments.size() - position);
        }
        else
        {
            selectedPosition = position;
            this.notifyDataSetChanged();
        }

        if (listener != null)
        {
            listener.onItemClick(this, v, position, transferTask);
        }
    }

    public interface OnAttachmentClickListener
    {
        void onItemClick(AttachmentAdapter adapter, View view, int position, TransferTask transferTask);
    }
}
