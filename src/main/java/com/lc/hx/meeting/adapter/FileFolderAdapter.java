/*
 * Lists folders and files together in one RecyclerView, telling them apart by runtime type.
 * bindItem fills in a title, an icon and a time subtitle for each row. Files also get their size
 * and, unless hideMoreButton is set, a more button; image files get a remote thumbnail. The row
 * and the more button both carry the position as a plain tag, which the single onClick handler
 * uses to find the item and report it to FileFolderClickListener.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;

import java.util.Date;
import java.util.List;

public class FileFolderAdapter extends RecyclerView.Adapter implements
        View.OnClickListener{

    /**
     * Holds HxFolderInfo and HxFileInfo objects in display order. It stays null until setItems is
     * called, and getItemCount treats null as empty.
     */
    private List<Object> items;

    private Context context;
    private FileFolderClickListener listener;

    /**
     * Set only by the two-argument constructor. When true, file rows hide their more button just
     * as folder rows always do.
     */
    private boolean hideMoreButton;

    public FileFolderAdapter(Context context) {
        this.context = context;
    }

    public FileFolderAdapter(Context context, boolean hideMoreButton) {
        this.context = context;
        this.hideMoreButton = hideMoreButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileFolderViewHolder(parent, viewType);
    }

    public FileFolderViewHolder createFileFolderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mt_item_file, parent, false);
        FileFolderViewHolder holder = new FileFolderViewHolder(view);

        // One listener instance serves every row and every more button; onClick tells them apart
        // by view id.
        holder.itemView.setOnClickListener(this);
        holder.moreButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FileFolderViewHolder) holder, position);
    }

    public void bindItem(FileFolderViewHolder holder, int pos) {
        // Cancels any pending image load on this recycled icon first, so an earlier item's
        // thumbnail cannot arrive after the new item is bound.
        ImageLoader.with(context).clear(holder.icon);
        Object item = items.get(pos);
        if (item instanceof HxFolderInfo) {
            HxFolderInfo data = (HxFolderInfo) item;
            holder.title.setText(data.getFoldername());
            int iconRes = FileUtils.getFolderIcon(data);
            holder.icon.setImageResource(iconRes);

            // The modify time is multiplied by 1000L to get the milliseconds Date expects. For
            // example, 1500000000 becomes 1500000000000.
            String strTime = DateUtils.format(new Date(data.getModifytime() * 1000L), DateUtils.DEFAULT_FORMAT);
            holder.subTitle.setText(strTime);
            // Folders have no more action, so the button is hidden.
            holder.moreButton.setVisibility(View.GONE);
        } else if (item instanceof HxFileInfo) {
            HxFileInfo data = (HxFileInfo) item;
            holder.title.setText(data.getFilename());
            String thumbnailUrl = AppHelper.buildSmallThumbnailUrl(data.getFileid());

            int iconRes = FileUtils.getFileIcon(data.getFilename());
            // Only files whose icon resolves to the image icon fetch a thumbnail. It is scaled
            // with override(500) and shows the generic icon until it loads.
            if (iconRes == R.drawable.cloud_ic_range_image) {
                ImageLoader.with(context).load(Uri.parse(thumbnailUrl)).override(500).placeholder(iconRes).into(holder.icon);
            } else {
                holder.icon.setImageResource(iconRes);
            }
            String strTime = DateUtils.format(new Date(data.getModifytime() * 1000L), DateUtils.DEFAULT_FORMAT);
            holder.subTitle.setText(String.format("%s %s", strTime,
                    com.lc.common.util.FileUtils.formatSize(data.getFilesize())));
            if (!hideMoreButton) {
                holder.moreButton.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        }
        // Both tags are rebound on every bind, so a recycled view never reports a stale position.
        holder.itemView.setTag(pos);
        holder.moreButton.setTag(pos);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(FileFolderClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    static class FileFolderViewHolder  extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subTitle;
        ImageView moreButton;


        public FileFolderViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_avatar);
            title = view.findViewById(R.id.tv_title);
            subTitle = view.findViewById(R.id.tv_sub_title);
            moreButton = view.findViewById(R.id.img_more);
        }
    }

    @Override
    public void onClick(View view) {
        // The row and the more button both carry the position as an Integer tag set in bindItem.
        int index = (int) view.getTag();
        Object item = items.get(index);
        switch (view.getId()) {
            // The more button is only visible on file rows, so only files are handled in this
            // case.
            case R.id.img_more:
                if (item instanceof HxFileInfo) {
                    HxFileInfo data = (HxFileInfo) item;
                    if (listener != null) {
                        listener.onFileMoreClick(this, index, data);
                    }
                }
                break;
            // A tap on a file row is reported through onFileClick. A tap on a folder row is
            // reported through onFolderMoreClick.
            default:
                if (item instanceof HxFileInfo) {
                    HxFileInfo data = (HxFileInfo) item;
                    if (listener != null) {
                        listener.onFileClick(this, view, index, data);
                    }
                } else if (item instanceof HxFolderInfo) {
                    HxFolderInfo data = (HxFolderInfo) item;
                    if (listener != null) {
                        listener.onFolderMoreClick(this, index, data);
                    }
                }
                break;
        }

    }

    /**
     * Every callback passes this adapter and the position along with the item.
     */
    public interface FileFolderClickListener {
        void onFileMoreClick(FileFolderAdapter adapter, int position, HxFileInfo data);

        void onFolderMoreClick(FileFolderAdapter adapter, int position, HxFolderInfo data);

        void onFileClick(FileFolderAdapter adapter, View view, int position, HxFileInfo data);
    }
}
