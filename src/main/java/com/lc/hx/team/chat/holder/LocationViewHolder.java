/*
 * Inflates and binds the row for a location message. A full bind fills in the place name and
 * description. It then loads a map image into the layout's image view, cropped to a fixed square
 * size. Partial binds change nothing in this row.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.team.view.ImLocationLayout;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxMessage;

public class LocationViewHolder extends BaseViewHolder {
    public ImLocationLayout locationView;
    /**
     * Edge length in pixels of the square map image. It is computed by DensityUtils.dp2px from 300
     * and only for item holders; otherwise it stays 0.
     */
    private int imageSize;

    private LocationViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            locationView = itemView.findViewById(R.id.im_location_layout);
            imageSize = DensityUtils.dp2px(context, 300.0F);
        }
    }

    public static LocationViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.im_location_layout.
        int layoutRes = isSender ? R.layout.cht_item_location_sender : R.layout.cht_item_location_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new LocationViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        if(!isPartial){
            // Precondition: the body is an HxLocationBody or null. A null body skips the whole
            // row, including the position tag.
            HxLocationBody locationBody = (HxLocationBody)message.getMessageBody();
            if(locationBody != null){
                locationView.setLocationName(locationBody.getName());
                locationView.setLocationInfo(locationBody.getDesc());
                // A non-empty locUrl is used. When it is null or empty, TextUtils.isEmpty sends
                // the load to fullFileurl() instead.
                String url = TextUtils.isEmpty(locationBody.getLocUrl()) ? locationBody.fullFileurl() : locationBody.getLocUrl();
                // The placeholder shows until the image arrives, which then cross-fades in.
                // override asks for an imageSize by imageSize square.
                ImageLoader.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.cht_ic_image_default)
                        .override(imageSize, imageSize)
                        .into(locationView.getLocationView());
                locationView.setTag(R.id.img_avatar, position);
            }
        }
    }
}
