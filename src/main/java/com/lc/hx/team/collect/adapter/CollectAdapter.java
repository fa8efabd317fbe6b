/*
 * Shows collected items in RecyclerView rows and reports clicks to an ItemListener. The overridden
 * a methods delegate to newItemHolder, inflateItemHolder and bindItem, and g gives the list size,
 * or 0 while no list is set. bindItem stores each row's position in the view tags that onClick
 * reads back to find the collect. In select mode rows show a checkbox and clicks toggle cids in
 * selectedCids; otherwise clicks go to onItemClick or onMoreClick.
 */
package com.lc.hx.team.collect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.DateUtils;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxVideoBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectAdapter extends com.andview.refreshview.c.a_2
        implements View.OnClickListener {

    /**
     * Cids of the rows ticked in select mode. Every setSelectMode call empties it, and
     * getSelectedCids returns this same list object.
     */
    private List<String> selectedCids = new ArrayList<>();
    private List<HxCollect> collects;
    private ItemListener itemListener;
    private boolean selectMode = false;
    private Context context;
    /**
     * Remembers the name found for each fromid, storing an empty string when the lookup returns
     * null, so the friend service is not asked again for that id.
     */
    private Map<String, String> fromNameCache = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return newItemHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateItemHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItem((ItemHolder) holder, position, isItem);
    }

    public CollectAdapter(Context context) {
        this.context = context;
    }

    public ItemHolder newItemHolder(View itemView) {
        return new ItemHolder(itemView, false);
    }

    /**
     * Only inflated holders look up their child views, and only they get this adapter as click
     * listener on the row and on its more button.
     */
    public ItemHolder inflateItemHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frd_item_collect, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView, true);
        itemHolder.itemView.setOnClickListener(this);
        itemHolder.moreView.setOnClickListener(this);
        return itemHolder;
    }

    public void bindItem(ItemHolder holder, int position, boolean isItem) {
        // The avatar's earlier image request is cleared first, because the holder may have shown
        // another row before.
        ImageLoader.with(context)
                .clear(holder.avatarView);
        HxCollect collect = collects.get(position);
        holder.titleView.setText(collect.getGname());
        holder.nameView.setText(collect.getFilename());
        // The message type string is parsed as an int. Types 5020 and 5013 show a formatted size
        // from their parsed JSON body; other types show a sender name.
        int msgtype = Integer.parseInt(collect.getMsgtype());
        if(msgtype == 5020){
            HxFileBody fileBody = JSON.parseObject(collect.getMsginfo(), HxFileBody.class);
            holder.contentView.setText(FileUtils.formatFileSize(fileBody.getSize()));
        } else if (msgtype == 5013){
            HxVideoBody videoBody = JSON.parseObject(collect.getMsginfo(), HxVideoBody.class);
            holder.contentView.setText(FileUtils.formatFileSize(videoBody.getSize()));
        } else {
            // The sender name defaults to the group name; when a fromid is present, it comes from
            // the cache or the friend service instead. For example, two rows with the same fromid
            // call getGroupName once, and a null answer is cached as an empty string, so both rows
            // show blank text.
            String fromName = collect.getGname();
            if (collect.getFromid() != null) {
                fromName = fromNameCache.get(collect.getFromid());
                if (fromName == null) {
                    fromName = TransferClient.getInstance().getFriendService().getGroupName(collect.getFromid());
                    if (fromName == null) {
                        fromName = "";
                    }
                    fromNameCache.put(collect.getFromid(), fromName);
                }
            }
            holder.contentView.setText(fromName);
        }

        if (msgtype == 5014) {
            holder.avatarView.setImageResource(R.drawable.tm_ic_store_location);
        } else {
            // If the file id exists locally it is loaded as a path; otherwise a small thumbnail
            // URL is built from it. The image is loaded only when the icon chosen from the file
            // name is the image icon, which then serves as placeholder; any other icon is set
            // directly.
            boolean exists = AppHelper.fileExists(collect.getFileid());
            String smallThumbnail = exists ? collect.getFileid() : AppHelper.buildSmallThumbnailUrl(collect.getFileid());
            int resId = FileUtils.getFileIcon(collect.getFilename());
            if (resId == R.drawable.cloud_ic_range_image) {
                ImageLoader.with(context)
                        .load(smallThumbnail)
                        .override(500)
                        .placeholder(resId)
                        .into(holder.avatarView);
            } else {
                holder.avatarView.setImageResource(resId);
            }
        }
        try {
            Date date = DateUtils.parse(collect.getCreatetime(), DateUtils.SOURCE_PATTERN);
            StringBuilder sb = new StringBuilder();
            sb.append(AppHelper.formatDateRelative(date, DateUtils.DISPLAY_PATTERN));
            // An empty relative date is shown as "今天" (today). If parsing throws, the time text is
            // cleared.
            if (sb.length() > 0) {
                holder.timeView.setText(sb.toString());
            } else {
                holder.timeView.setText("今天");
            }
        } catch (Exception e) {
            holder.timeView.setText("");
        }
        // In select mode the more button is INVISIBLE, so it keeps its layout space, and a row is
        // checked only if its non-null cid is in selectedCids. Outside select mode the checkbox is
        // GONE and the more button gets the position tag that onClick needs.
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(collect.getCid() != null && selectedCids.contains(collect.getCid()));
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setTag(position);
        }
        // The row's tag is refreshed on every bind, because holders are reused for other
        // positions.
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        return collects == null ? 0 : collects.size();
    }

    public List<String> getSelectedCids() {
        return selectedCids;
    }

    public List<HxCollect> getCollects() {
        return collects;
    }

    /**
     * Keeps the list reference as given and does not notify; the caller must refresh the view.
     */
    public void setCollects(List<HxCollect> collects) {
        this.collects = collects;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Changing the mode also empties the selection; no refresh is triggered here.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.selectedCids.clear();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag holds the adapter position set in bindItem.
        int position = (int) view.getTag();
        HxCollect collect = collects.get(position);
        switch (view.getId()) {
            case R.id.img_more:
                if (itemListener != null) {
                    itemListener.onMoreClick(this, position, collect);
                }
                break;
            default:
                // Toggling happens only when a listener is set. A row with a null cid is not
                // toggled, but the listener is still told, and all rows are redrawn so their
                // checkboxes update.
                if (selectMode) {
                    if (itemListener != null) {
                        if (collect.getCid() != null) {
                            if (selectedCids.contains(collect.getCid())) {
                                selectedCids.remove(collect.getCid());
                            } else {
                                selectedCids.add(collect.getCid());
                            }
                        }

                        itemListener.onItemSelected(this, position);
                        notifyDataSetChanged();
                    }
                } else {
                    if (itemListener != null) {
                        itemListener.onItemClick(this, view, position, collect);
                    }
                }
        }
    }

    public interface ItemListener {
        void onItemClick(CollectAdapter adapter, View view, int position, HxCollect collect);

        void onMoreClick(CollectAdapter adapter, int position, HxCollect collect);

        void onItemSelected(CollectAdapter adapter, int position);
    }

    /**
     * With isItem false, none of the row views are looked up and all fields stay null.
     */
    class ItemHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView contentView;
        public ImageView moreView;
        public CornerImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public CheckBox checkBox;

        public ItemHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
                this.contentView = (TextView) itemView.findViewById(R.id.tv_content);
                this.avatarView = (CornerImageView) itemView.findViewById(R.id.img_avatar);
                this.moreView = (ImageView) itemView.findViewById(R.id.img_more);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
                this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.cbx_checked);
            }
        }
    }
}
