/*
 * Binds ContentInfo entries to header rows of icon and title, and styles the last row apart from
 * the others. Each bind tags the row with its position under the layout resource id, and onClick
 * reads it back and passes it to the base adapter's listener. Every row but the last gets the
 * click listener, an enabled title in one fixed colour, no padding and a visible icon. The last
 * row loses its listener and gets a disabled title in another colour, 62dp of right padding and a
 * hidden icon.
 */
package com.lc.hx.base.view.navigation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.base.view.navigation.entity.ContentInfo;

import java.util.List;

/**
 * 描述: 导航栏头部适配器
 */
public class NavHeadAdapter extends BaseRecyclerAdapter<ContentInfo, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Tag key shared by binding and onClick; both must use it for the position lookup to work.
     */
    private static final int itemLayoutRes = R.layout.nav_item_head;

    public NavHeadAdapter(Context context, List<ContentInfo> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_item_head, null);
        return new HeadViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder vh = (HeadViewHolder) holder;
        ContentInfo item = items.get(position);
        // A null icon falls back to the cloud_ic_right drawable, which also serves as the
        // placeholder while a Uri icon loads.
        if (item.getIcon() == null) {
            ImageLoader.with(context)
                    .load(R.drawable.cloud_ic_right)
                    .placeholder(R.drawable.cloud_ic_right)
                    .into(vh.avatarView);
        } else {
            ImageLoader.with(context)
                    .load(Uri.parse(item.getIcon()))
                    .placeholder(R.drawable.cloud_ic_right)
                    .into(vh.avatarView);
        }

        vh.titleView.setText(item.getTitle());
        vh.itemView.setOnClickListener(this);
        vh.itemView.setTag(itemLayoutRes, position);

        // Which row is last depends on getItemCount at bind time. If items are appended, the old
        // last row keeps its disabled style until it is rebound, for example after
        // notifyDataSetChanged.
        if (position != getItemCount() - 1) {
            // Every visual property is set in both branches because holders are recycled;
            // otherwise a holder once bound as the last row would keep its hidden icon and
            // disabled title.
            vh.itemView.setOnClickListener(this);
            vh.titleView.setEnabled(true);
            vh.titleView.setTextColor(Color.parseColor("#ff08a1ef"));
            vh.titleView.setPadding(0, 0, 0, 0);
            vh.avatarView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener makes the final row untappable, so onClick never receives its
            // position.
            vh.itemView.setOnClickListener(null);
            vh.titleView.setEnabled(false);
            vh.titleView.setTextColor(Color.parseColor("#ffbfbfbf"));
            // The 62dp right padding is applied only to the final row, where the icon is gone.
            vh.titleView.setPadding(0, 0, DensityUtils.dp2px(context, 62), 0);
            vh.avatarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored at bind time; with no listener set, the tap is dropped.
        int position = (int) v.getTag(itemLayoutRes);
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatarView;
        TextView titleView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            avatarView = (CornerImageView) itemView.findViewById(R.id.img_avatar);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
