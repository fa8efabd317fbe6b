/*
 * Lists cloud folders and files as two-line rows with an icon or thumbnail, a name and a subtitle,
 * using the items list and inflater from BaseSelectableAdapter. inflateViewHolder builds rows with
 * their views looked up, and onBindItem fills them through bindViewHolderWithPayloads. The
 * position-only bind override calls bindViewHolder, which does nothing. Each row view carries its
 * position as its plain tag, and onClick uses it to find the CloudItem and route to onFolderClick
 * or onFileClick. A tapped file becomes selectedItem and every row is rebound, so only the row
 * holding that same instance shows as selected. setItems clears the selection.
 */
package com.lc.hx.clouddisk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.FormatUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseSelectableAdapter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;

import java.util.List;

public class CloudItemAdapter2 extends BaseSelectableAdapter<CloudItem, RecyclerView.ViewHolder> implements View.OnClickListener {
    private CloudItemListener clickListener;

    /**
     * Compared by reference during binding, so an equal but different CloudItem instance is not
     * shown as selected.
     */
    private CloudItem selectedItem;

    @Override
    public RecyclerView.ViewHolder a(View view) {
        return createViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateViewHolder(parent, viewType, isItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, List payloads, boolean isItem) {
        // The payloads arrive as a raw List and are passed on as List<Object>, which is why
        // unchecked warnings are suppressed.
        bindViewHolderWithPayloads((CloudItemViewHolder) holder, position, payloads, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        bindViewHolder((CloudItemViewHolder) viewHolder, position, isItem);
    }

    class CloudItemViewHolder extends RecyclerView.ViewHolder{
        private CornerImageView avatar;
        private TextView title;
        private TextView subTitle;
        /**
         * Views are looked up only when lookupViews is true. Holders made through
         * createViewHolder(View) pass false and keep null fields, so binding must not reach them.
         */
        public CloudItemViewHolder(View view, boolean lookupViews){
            super(view);
            if(lookupViews){
                this.avatar = view.findViewById(R.id.img_avatar);
                this.title = view.findViewById(R.id.tv_title);
                this.subTitle = view.findViewById(R.id.tv_sub_title);
            }
        }
    }

    public CloudItemAdapter2(Context context){
        super(context);
    }

    public CloudItemViewHolder createViewHolder(View view){
        return new CloudItemViewHolder(view, false);
    }

    public CloudItemViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        // Create a new view.
        View v = inflater.inflate(R.layout.cm_item_img_two_line_corner,
                viewGroup, false);
        CloudItemViewHolder viewHolder = new CloudItemViewHolder(v, true);
        // The adapter handles clicks on whole rows and finds the row through the plain tag set at
        // the end of binding.
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(CloudItemViewHolder viewHolder, int pos, boolean isItem){

    }

    public void bindViewHolderWithPayloads(CloudItemViewHolder viewHolder, int pos, List<Object> payloads, boolean isItem){
        CloudItem cloudItem = items.get(pos);
        HxFolderInfo folderInfo = cloudItem.getFolderInfo();
        HxFileInfo fileInfo = cloudItem.getFileInfo();
        if(fileInfo!=null){
            // Stored under its own key so it does not clash with the plain position tag set at the
            // end of binding.
            viewHolder.itemView.setTag(R.id.anifile,fileInfo);
        }
        viewHolder.itemView.setTag(R.id.aniurl,viewHolder.avatar);
        // Runs before either branch sets a new icon or thumbnail on this possibly recycled avatar
        // view.
        ImageLoader.with(context).clear(viewHolder.avatar);
        if(folderInfo!=null){
            viewHolder.itemView.setSelected(false);
            int resid = FileUtils.getFolderIcon(folderInfo, ViewMode.LIST);
            viewHolder.avatar.setImageResource(resid);
            viewHolder.title.setText(folderInfo.getFoldername());
            String subTitle = DateUtils.format(folderInfo.getModifytime(), DateUtils.DEFAULT_PATTERN);
            viewHolder.subTitle.setText(subTitle);
        } else if(fileInfo!=null){
            int resid = FileUtils.getFileIcon(fileInfo.getFilename(), ViewMode.LIST);
            // A network thumbnail is loaded only when FileUtils returns the list or grid image
            // icon for the file name. That icon is also the placeholder until the thumbnail
            // arrives.
            if (resid == R.drawable.cloud_ic_range_image || resid == R.drawable.cloud_ic_range_image_grid) {
                String imageUrl = AppHelper.buildSmallThumbnailUrl(fileInfo.getFileid());
                ImageLoader.with(context).load(imageUrl).placeholder(resid).override(500).into(viewHolder.avatar);
            } else {
                viewHolder.avatar.setImageResource(resid);
            }
            viewHolder.title.setText(fileInfo.getFilename());
            // The subtitle is the formatted modify time, a space, then the formatted file size.
            String subTitle = String.format("%s %s", DateUtils.format(fileInfo.getModifytime(), DateUtils.DEFAULT_PATTERN),
                    FormatUtils.formatFileSize(fileInfo.getFilesize()));
            viewHolder.subTitle.setText(subTitle);
        }

        // Runs for both folders and files and replaces the earlier false set for folders.
        // Selection is decided by reference equality.
        viewHolder.itemView.setSelected(selectedItem==cloudItem);
        // Set last, as the plain tag, which onClick unboxes as the position.
        viewHolder.itemView.setTag(pos);
    }

    @Override
    public void onClick(View view) {
        int pos = (Integer)view.getTag();
        CloudItem cloudItem = items.get(pos);
        HxFolderInfo folderInfo = cloudItem.getFolderInfo();
        HxFileInfo fileInfo = cloudItem.getFileInfo();
        view.getId();

        // Both checks run independently, so an item that holds both folder and file info fires
        // both callbacks, the folder one first.
        if(folderInfo!=null&&clickListener!=null){
            clickListener.onFolderClick(view, pos, folderInfo);
        }
        if(fileInfo!=null&&clickListener!=null){
            // Selection changes only for files and only while a listener is set.
            // notifyDataSetChanged rebinds every row so the previous selection loses its highlight
            // before onFileClick runs.
            selectedItem = cloudItem;
            notifyDataSetChanged();
            clickListener.onFileClick(view, pos, fileInfo);
        }
    }

    public void setClickListener(CloudItemListener listener){
        this.clickListener = listener;
    }

    @Override
    public void setItems(List<CloudItem> items){
        super.setItems(items);
        // Cleared after the base class takes the new list, so no reference from the old list stays
        // selected.
        selectedItem = null;
    }

    public CloudItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(CloudItem selectedItem) {
        this.selectedItem = selectedItem;
    }
}
