/*
 * Binds a list of ContentInfo entries to RecyclerView rows that show an icon and a title, and
 * forwards row taps to the base adapter's listener. onBindViewHolder stores each row's position as
 * a view tag keyed by the layout resource id, and the shared onClick reads that tag back to report
 * which position was tapped, so one listener instance serves every row.
 */
package com.lc.hx.base.view.navigation.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.base.view.navigation.entity.ContentInfo;

import java.util.List;

/**
 * 描述: 导航栏内容适配器
 */
public class NavContentAdapter extends BaseRecyclerAdapter<ContentInfo, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used only as the key for setTag and getTag; binding and onClick must use the same key, or
     * onClick would find no Integer to cast.
     */
    private static final int itemLayoutRes = R.layout.nav_item_content;

    public NavContentAdapter(Context context, List items) {
        super(context, items);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout params from the row's
        // root element.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_item_content, null);
        return new ContentViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder vh = (ContentViewHolder) holder;
        ContentInfo item = items.get(position);
        // A null icon shows the folder drawable; otherwise the icon string is parsed as a Uri,
        // with the same drawable as placeholder while it loads.
        if (item.getIcon() == null) {
            ImageLoader.with(context)
                    .load(R.drawable.cloud_ic_folder)
                    .placeholder(R.drawable.cloud_ic_folder)
                    .into(vh.avatarView);
        } else {
            ImageLoader.with(context)
                    .load(Uri.parse(item.getIcon()))
                    .placeholder(R.drawable.cloud_ic_folder)
                    .into(vh.avatarView);
        }

        vh.titleView.setText(item.getTitle());
        vh.itemView.setOnClickListener(this);
        // The tag is rewritten on every bind, so a recycled row reports its current position
        // rather than the one it was first bound to.
        vh.itemView.setTag(itemLayoutRes, position);
    }

    @Override
    public void onClick(View v) {
        // listener comes from BaseRecyclerAdapter; with none set, the tap is ignored.
        int position = (int) v.getTag(itemLayoutRes);
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding does not search the view
     * tree again.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatarView;
        TextView titleView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CornerImageView) itemView.findViewById(R.id.img_avatar);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
