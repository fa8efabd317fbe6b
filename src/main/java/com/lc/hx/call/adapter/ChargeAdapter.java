/*
 * Lists call rates for countries (HxCharge) with an alphabetical index header, avatar, country
 * name, dialing code and per-minute price. A row shows its index header only when it is the first
 * row of its keyword group, unless hideIndex turns headers off entirely. When a search keyword is
 * set, it is highlighted in the country name. indexOfKeyword gives the first position of a
 * keyword, and clicks on a row's content area are routed to OnChargeClickListener with the
 * position stored as a tag.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxCharge;

import java.util.List;

public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ChargeViewHolder> implements View.OnClickListener {
    private Context context;

    private List<HxCharge> charges;
    private String keyword;
    /**
     * The highlight color is resolved once in the constructor and reused on every bind.
     */
    private int highlightColor;
    // 是否隐藏索引
    private boolean hideIndex;
    // 监听器
    private OnChargeClickListener clickListener;

    public ChargeAdapter(Context context) {
        this(context, false);
    }

    public ChargeAdapter(Context context, boolean hideIndex) {
        this.context = context;
        this.hideIndex = hideIndex;
        this.highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_item_charge, parent, false);
        ChargeViewHolder viewHolder = new ChargeViewHolder(rootView);

        viewHolder.contentLayout.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChargeViewHolder holder, int position) {
        HxCharge charge = charges.get(position);
        String curIndex = charge.getKeyword();

        // The header is shown at position 0 and wherever the keyword differs from the previous
        // row. For example, keywords A, A, B show headers at positions 0 and 2.
        if(!hideIndex) {
            HxCharge preCharge = null;
            if(position > 0) preCharge = charges.get(position - 1);
            if (preCharge != null) {
                // 如果索引相同，则隐藏索引标签布局
                String preIndex = preCharge.getKeyword();
                if (preIndex.equals(curIndex)) {
                    holder.indexLayout.setVisibility(View.GONE);
                } else {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.indexLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.indexLayout.setVisibility(View.GONE);
        }

        // A null keyword leaves the index text as it was and does not cause an error.
        if(curIndex != null) holder.indexText.setText(curIndex.toUpperCase());
        // 头像
        ImageLoader.with(context)
                .load(AppHelper.buildServerUrl(charge.getAvatar()))
                .placeholder(R.drawable.cm_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.avatar);
        // 国家名称
        if(TextUtils.isEmpty(keyword)) {
            holder.title.setText(charge.getCname());
        }
        else {
            holder.title.setText(AppHelper.highlightText(charge.getCname(), keyword, highlightColor));
        }
        // 区号
        holder.subtitle.setText(String.format("+%d", charge.getCode()));
        // 计费
        holder.priceText.setText(String.format("CNY¥ %.2f元/分钟", charge.getVoice() / 100f));

        // Only the content layout has the click listener, so the tag is stored on it rather than
        // on the whole row.
        holder.contentLayout.setTag(position);
    }

    @Override
    public int getItemCount() {
        return charges == null ? 0 : charges.size();
    }

    static class ChargeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout indexLayout;
        TextView indexText;

        LinearLayout contentLayout;
        CircleImageView avatar;
        TextView title;
        TextView subtitle;
        TextView priceText;

        public ChargeViewHolder(View itemView) {
            super(itemView);

            indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_phone_price);
        }
    }

    public void setClickListener(OnChargeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<HxCharge> getCharges() {
        return charges;
    }

    public void setCharges(List<HxCharge> charges) {
        this.charges = charges;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // 获取首字母的位置
    public int indexOfKeyword(String keyword) {
        int pos = -1;
        for(int i = 0; i < getItemCount(); i ++) {
            HxCharge charge = charges.get(i);
            if(charge.getKeyword().equals(keyword)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();

        HxCharge charge = charges.get(position);
        if(clickListener != null) clickListener.onItemClick(this, v, position, charge);
    }

    public interface OnChargeClickListener {
        void onItemClick(ChargeAdapter adapter, View v, int position, HxCharge charge);
    }
}
