/*
 * Shows a list of HxFileResult rows. The list reference passed to the constructor is kept as is,
 * so later changes to it need a notify call. Every row view shares one click listener, the adapter
 * itself. onBindViewHolder stores the row's position in the view tag, and onClick reads the tag
 * back to find the file and pass it to the OnFileClickListener.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.entity.HxFileResult;

import java.util.List;

/**
 * Files attached to a group notice: icon (a thumbnail for images), name and size. A tap goes to
 * the click listener with the file.
 */
public class FileResultAdapter extends RecyclerView.Adapter<FileResultAdapter.FileResultHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * This is the caller's own list, not a copy; when it is null, getItemCount reports zero rows.
     */
    private final List<HxFileResult> fileResults;
    private OnFileClickListener listener;

    public FileResultAdapter(Context context, List<HxFileResult> fileResults) {
        this.context = context;
        this.fileResults = fileResults;
    }

    public void setClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FileResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_item_file_result, parent, false);
        // One listener serves every row; the tapped row is found from the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new FileResultHolder(view);
    }

    @Override
    public void onBindViewHolder(FileResultHolder holder, int position) {
        HxFileResult result = fileResults.get(position);
        int fileIcon = FileUtils.getFileIcon(result.getFilename());
        // Only a file whose name maps to the image icon gets a thumbnail, built from its fileid;
        // every other type shows its type icon.
        if (fileIcon == R.drawable.cloud_ic_range_image) {
            ImageLoader.with(context).load(AppHelper.buildSmallThumbnailUrl(result.getFileid())).into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(fileIcon);
        }
        holder.titleView.setText(result.getFilename());
        // A missing size shows empty text instead of being formatted.
        holder.sizeView.setText(result.getFilesize() == null ? ""
                : com.lc.common.util.FileUtils.formatFileSize(result.getFilesize()));
        // The tag is rewritten on every bind because recycled views move to new positions, and
        // onClick depends on it being current.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return fileResults == null ? 0 : fileResults.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed Integer position from the last bind.
        int position = (int) v.getTag();
        // Taps are ignored while no listener is set.
        if (listener != null) {
            listener.onFileClick(this, v, position, fileResults.get(position));
        }
    }

    static class FileResultHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView sizeView;

        FileResultHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            sizeView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }

    public interface OnFileClickListener {
        void onFileClick(FileResultAdapter adapter, View view, int position, HxFileResult fileResult);
    }
}
