/*
 * Lists the users a cloud item is shared with, mixing header rows and share rows on top of
 * BaseSelectableAdapter. c returns 0 for an entry with a null user id and 1 otherwise.
 * a(ViewGroup, int, boolean) builds an IndexViewHolder header for view type 0 and a share row for
 * any other type. Only onBindItem fills rows, showing the username on headers, and on share rows
 * the avatar, name, permission icon or owner text, checkbox and more button. Share rows tag both
 * the row and the more button with the position, and onClick uses it to call ShareClickListener,
 * toggling selection first while selection mode is on.
 */
package com.lc.hx.clouddisk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseSelectableAdapter;
import com.lc.hx.base.holder.IndexViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxShareInfo;

import java.util.List;

public class CloudShareAdapter extends BaseSelectableAdapter<HxShareInfo, RecyclerView.ViewHolder> implements View.OnClickListener {
    private ShareClickListener shareClickListener;

    /**
     * When false, the more button stays hidden outside selection mode. It has no effect on the
     * checkbox.
     */
    private boolean selectable = true;

    ///////////////////////////////////////////////////////////////////////////
    // Viewholder
    ///////////////////////////////////////////////////////////////////////////

    class ShareViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatar;
        TextView name;
        ImageView authIcon;
        CheckBox checkBox;
        ImageView moreButton;
        TextView authText;
        public ShareViewHolder(View view, boolean lookupViews){
            super(view);
            // Holders from a(View) leave every field null.
            if(!lookupViews){
                return;
            }
            this.avatar = view.findViewById(R.id.img_avatar);
            this.name = view.findViewById(R.id.tv_title);
            this.authIcon = view.findViewById(R.id.img_auth);
            this.checkBox = view.findViewById(R.id.cbx_checked);
            this.moreButton = view.findViewById(R.id.img_more);
            this.authText = view.findViewById(R.id.tv_auth);
        }
    }

    public CloudShareAdapter(Context context) {
        super(context);
    }

    public CloudShareAdapter(Context context, List<HxShareInfo> items){
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder a(View view) {
        return new ShareViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup viewGroup, int viewType, boolean isItem) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType==0){
            // Create a new view.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cm_item_classify, viewGroup, false);
            // Header rows get no click listener and no tag, so onClick only ever receives views
            // from share rows.
            viewHolder = new IndexViewHolder(v, true);
        } else {
            // Create a new view.
            View v = inflater.inflate(R.layout.cloud_item_share_content,
                    viewGroup, false);
            viewHolder = new ShareViewHolder(v, true);
            // The adapter handles both the row and its more button, and onClick tells them apart
            // by view id.
            viewHolder.itemView.setOnClickListener(this);
            ((ShareViewHolder) viewHolder).moreButton.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public int c(int position) {
        HxShareInfo item = items.get(position);
        // The values 0 and 1 match the two branches of a(ViewGroup, int, boolean).
        return item.getUserid()==null?0:1;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int pos, boolean isItem) {
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int pos, List<Object> payloads, boolean isItem) {
        HxShareInfo item = items.get(pos);
        if(viewHolder instanceof IndexViewHolder){
            ((IndexViewHolder)viewHolder).indexView.setText(item.getUsername());
        } else if(viewHolder instanceof ShareViewHolder){
            ShareViewHolder vholder = (ShareViewHolder)viewHolder;
            AppHelper.loadCircleAvatar(context, vholder.avatar, item.getAvatar(),item.getUsername());
            vholder.name.setText(item.getUsername());

            // hasOnlyRead is checked before hasModify, so an entry that reports both shows the
            // read icon. An entry with neither shows the fixed label text instead of an icon.
            if(item.hasOnlyRead()){
                vholder.authText.setVisibility(View.GONE);
                vholder.authIcon.setVisibility(View.VISIBLE);
                vholder.authIcon.setImageResource(R.drawable.cloud_ic_item_share_read);
            } else if(item.hasModify()){
                vholder.authText.setVisibility(View.GONE);
                vholder.authIcon.setVisibility(View.VISIBLE);
                vholder.authIcon.setImageResource(R.drawable.cloud_ic_item_share_edit);
            } else {
                vholder.authIcon.setVisibility(View.GONE);
                vholder.authText.setText("文件所有者");
                vholder.authText.setVisibility(View.VISIBLE);
            }

            // Both tags are reset on every bind, so recycled views point at their current
            // position.
            vholder.itemView.setTag(pos);
            vholder.moreButton.setTag(pos);
            // In selection mode the checkbox replaces the more button and is checked when
            // getSelectedItems() contains this entry.
            if(isSelectionMode()){
                vholder.checkBox.setVisibility(View.VISIBLE);
                boolean contains = getSelectedItems().contains(item);
                vholder.checkBox.setChecked(contains);
                vholder.moreButton.setVisibility(View.GONE);
            } else {
                vholder.checkBox.setVisibility(View.GONE);
                if(selectable){
                    vholder.moreButton.setVisibility(View.VISIBLE);
                } else {
                    vholder.moreButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Calls no notify method, so the new value shows only on rows bound afterwards.
     */
    public void setSelectable(boolean selectable){
        this.selectable = selectable;
    }

    public void setListener(ShareClickListener listener) {
        this.shareClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        int pos = (Integer) view.getTag();
        HxShareInfo item = items.get(pos);

        int id = view.getId();
        switch (id){
            case R.id.img_more:
                if(shareClickListener!=null){
                    shareClickListener.onMoreClick(view, pos, item);
                }
                break;
            default:
                // A row tap toggles selection only in selection mode, but onShareClick runs in
                // both modes, after any toggle.
                if(isSelectionMode()){
                    toggleSelection(item);
                }
                if(shareClickListener!=null){
                    shareClickListener.onShareClick(view, pos, item);
                }
                break;
        }
    }

    public static interface ShareClickListener{
        public void onShareClick(View view, int position, HxShareInfo shareInfo);
        public void onMoreClick(View view, int position, HxShareInfo shareInfo);
    }
}
