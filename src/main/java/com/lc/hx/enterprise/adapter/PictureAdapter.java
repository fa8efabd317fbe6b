/*
 * Shows a list of picture paths, one of which may be a "camera" entry that shows an add icon
 * instead of a picture. Existing local files load through ImageLoader with a cross-fade, and any
 * other path goes to AppHelper's corner-avatar loader; both use the same default drawable. A tap
 * on the camera entry reports onCameraClick. A tap on a picture marks it selected with a mask and
 * check icon, redraws all rows and reports onPictureClick. The selection is a single position
 * index, -1 for none.
 */
package com.lc.hx.enterprise.adapter;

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
import com.lc.hx.base.view.CornerImageView;

import java.io.File;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held as given; null counts as zero items.
     */
    private List<String> paths;
    /**
     * Index into paths; -1 means no picture is selected. It is not adjusted when paths is
     * replaced.
     */
    private int selectedPosition = -1;
    private Context context;
    private PictureClickListener listener;

    public PictureAdapter(Context context) {
        this.context = context;
    }

    public PictureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.eps_item_logo, parent, false);
        PictureViewHolder vh = new PictureViewHolder(v);
        vh.itemView.setOnClickListener(this);
        return vh;
    }

    public void bindItem(PictureViewHolder holder, int position) {
        String path = paths.get(position);
        // The literal "camera" entry stands for adding a picture and is never loaded as a file.
        if ("camera".equals(path)) {
            holder.picture.setImageResource(R.drawable.eps_ic_mask_add);
        } else {
            File file = new File(path);
            // A path that is not an existing file on the device is handed to AppHelper instead.
            if (file.exists()) {
                ImageLoader.with(context).load(path).placeholder(R.drawable.cm_ic_company_default).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);
            } else {
                AppHelper.loadCornerAvatarWithDefault(context, holder.picture, path, null, R.drawable.cm_ic_company_default);
            }
        }
        // Both branches are needed because recycled holders may still show the mask from another
        // row.
        if (selectedPosition == position) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.checked.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
    }

    public List<String> getPaths() {
        return paths;
    }

    public String getSelectedPath() {
        // Example: with four paths, positions 1 to 3 return their path, while 0, -1 and 4 return
        // null, so the first entry is never returned by this method.
        if (selectedPosition < 1 || selectedPosition >= getItemCount()) {
            return null;
        }
        return paths.get(selectedPosition);
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * No notify is issued here, so the mask moves only after the rows are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(PictureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps change nothing, not even the selection.
        if (listener != null) {
            int position = (Integer) v.getTag();
            // Camera taps leave the current selection unchanged.
            if ("camera".equals(paths.get(position))) {
                listener.onCameraClick(this, v, position);
            } else {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onPictureClick(this, v, position);
            }
        }
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        CornerImageView picture;
        ImageView mask;
        ImageView checked;

        public PictureViewHolder(View itemView) {
            super(itemView);
            picture = (CornerImageView) itemView.findViewById(R.id.img_picture);
            mask = (ImageView) itemView.findViewById(R.id.img_mask);
            checked = (ImageView) itemView.findViewById(R.id.img_checked);
        }
    }

    public interface PictureClickListener {

        void onCameraClick(PictureAdapter adapter, View view, int position);

        void onPictureClick(PictureAdapter adapter, View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PictureViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
