/*
 * Shows an emoji image in a small floating window just above the view that was touched. The
 * constructor builds a focusable, wrap-content popup that closes on outside touch, with a
 * transparent background around a rounded-corner image view. show() loads the image into that
 * view, as an animated GIF or as a still image, and then places the popup over the anchor. The
 * popup's width and height are taken to be a fixed 104dp when it is placed.
 */
package com.lc.hx.friend.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.ImageLoader;
import com.lc.hx.base.view.CornerImageView;

public class EmojiPreviewPopup extends PopupWindow {
    private Context context;
    private int popupSize;
    private final CornerImageView emojiImage;

    @SuppressLint("InflateParams")
    public EmojiPreviewPopup(Context context) {
        super(context);
        this.context = context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable has to be set for outside touches to dismiss the popup on older
        // platform versions. A transparent one keeps the content's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.frd_view_emoji, null, false);
        emojiImage = view.findViewById(R.id.img_emoji);
        emojiImage.setCorner(16);
        emojiImage.setAvatar(false);
        setContentView(view);
        // Assumed width and height of the popup content, used only to work out the offsets in
        // show().
        popupSize = DensityUtils.dp2px(context, 104);
    }

    public void show(final View anchor, String emojiPath, boolean gif) {
        if (gif) {
            // Animated emojis go through the GIF path with the source data cached on disk. Still
            // images use the loader's default caching.
            ImageLoader.with(context).asGif().load(emojiPath).diskCacheStrategy(DiskCacheStrategy.DATA).into(emojiImage);
        } else {
            ImageLoader.with(context).load(emojiPath).into(emojiImage);
        }
        // showAsDropDown places the popup below the anchor, so the y offset lifts it by its own
        // height plus the anchor's height plus a 38dp gap. The x offset shifts it left by half the
        // width difference. At density 3 with a 120px anchor: popupSize 312, x = -(192/2) = -96, y
        // = -(312+120+114) = -546. Because of Math.abs, the shift is to the left whichever of the
        // two views is wider.
        showAsDropDown(anchor, (int) -(Math.abs(popupSize - anchor.getWidth()) / 2f),
                -(popupSize + anchor.getHeight() + DensityUtils.dp2px(context, 38)));
    }
}
