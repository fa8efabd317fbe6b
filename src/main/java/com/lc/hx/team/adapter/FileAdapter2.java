/*
 * Lists file results as rows with an icon or thumbnail and a name. Each file's type is worked out
 * from its file name. Image files load a small thumbnail built from the file id, and other files
 * show their type icon. The row's position is stored as its tag, and the adapter's own click
 * handler reads it back. It then passes the file to an optional listener.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.entity.HxFileResult;

import java.util.List;

public class FileAdapter2 extends RecyclerView.Adapter implements View.OnClickListener
{
    private List<HxFileResult> files;
    private Context            context;
    private FileClickListener listener;
    
    
    static class FileHolder extends RecyclerView.ViewHolder
    {
        CornerImageView avatar;
        TextView        title;
        TextView        subTitle;

        public FileHolder(View itemView)
        {
            super(itemView);
            avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }
    
    /**
     * Keeps the given list reference. Changes made to it later show only after the adapter is
     * notified.
     */
    public FileAdapter2(Context context, List<HxFileResult> items)
    {
        this.files = items;
        this.context = context;
    }

    public FileHolder createHolder(ViewGroup parent, int viewType)
    {
        View titleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_img_two_line_corner, parent, false);
        FileHolder titleHolder = new FileHolder(titleView);
        // Every row shares this adapter as its click listener, so the position tag set in
        // bindViewHolder is what identifies the row.
        titleHolder.itemView.setOnClickListener(this);
        return titleHolder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((FileHolder) holder, position);
    } 
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }
    
    public void bindViewHolder(FileHolder holder, int position)
    {
        HxFileResult transferTask = files.get(position);
        // Clears any load still pending on this recycled view before either branch sets the image,
        // so an old thumbnail cannot replace the new one.
        ImageLoader.with(context).clear(holder.avatar);
            
        int fileIcon = FileUtils.getFileIcon(transferTask.getFilename());
        // Only files whose name maps to the image icon get a network thumbnail. That thumbnail is
        // keyed by file id, not by name.
        if (fileIcon == R.drawable.cloud_ic_range_image)
        {
            String url = AppHelper.buildSmallThumbnailUrl(transferTask.getFileid());
            ImageLoader.with(context)
                    .load(url)
                    .override(500).transition(DrawableTransitionOptions.withCrossFade()).into(holder.avatar);
        }
        else
        {
            holder.avatar.setImageResource(fileIcon);
        }
        holder.title.setText(transferTask.getFilename());
        // The second line is always hidden, so each row shows only the file name.
        holder.subTitle.setVisibility(View.GONE);
        holder.itemView.setTag(position);
    }

    public int getItemCount()
    {
        // A null list counts as empty.
        return files == null ? 0 : files.size();
    }

    public void setOnItemClickListener(FileClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // The position comes from the tag set at the last bind, with no bounds check. It must
        // still match a current row, or get throws.
        int position = (int) v.getTag();

        HxFileResult transferTask = files.get(position);
        if (listener != null)
        {
            listener.onItemClick(this, v, position, transferTask);
        }
    }

    public interface FileClickListener
    {
        void onItemClick(FileAdapter2 adapter, View view, int position, HxFileResult transferTask);
    }
}
