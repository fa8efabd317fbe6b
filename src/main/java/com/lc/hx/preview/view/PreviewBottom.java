/*
 * A bottom toolbar for the preview screen: it inflates a fixed layout holding a write area,
 * comment, star and svg icons plus an unread badge, and exposes setters that switch each icon
 * between two looks. Every constructor runs the same initialisation, so the badge starts hidden
 * and all three icons start in their "off" state. Callers then drive the look through the
 * set*Enable methods and setCommentUnread, and reach the child views through the getters.
 */
package com.lc.hx.preview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.b.b_2;
import com.flyco.tablayout.widget.MsgView;
import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

/**
 * Compound view whose children come from pre_bottom_layout, not from child views declared in XML.
 */
public class PreviewBottom extends RelativeLayout {


    private LinearLayout llayWrite;

    private ImageView imgComment;

    private MsgView msgView;

    private ImageView imgStar;

    private ImageView imgSvg;

    public PreviewBottom(Context context) {
        super(context);
        initView();
    }

    public PreviewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout, so findViewById on the returned view finds them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_bottom_layout, this);
        llayWrite = (LinearLayout) view.findViewById(R.id.llay_write);
        imgComment = (ImageView) view.findViewById(R.id.img_comment);
        imgStar = (ImageView) view.findViewById(R.id.img_star);
        imgSvg = (ImageView) view.findViewById(R.id.img_svg);
        msgView = (MsgView) view.findViewById(R.id.msg_view);
        // The badge is hidden until setCommentUnread receives a positive count.
        msgView.setVisibility(GONE);
        // Running the three setters here gives a defined initial tint, drawable and
        // selected/enabled state whatever the XML declares.
        setCommentEnable(false);
        setStarEnable(false);
        setSvgEnable(false);
    }


    /**
     * Any count of zero or below hides the badge. A positive count shows it, passes the count on,
     * and passes 18 dp by 14 dp converted to pixels for the current screen density, e.g. 54 by 42
     * px at density 3.
     */
    public void setCommentUnread(int msgNum) {
        if (msgNum > 0) {
            msgView.setVisibility(VISIBLE);
            b_2.a(msgView, msgNum); // 显示未读红点数量
            b_2.a(msgView, DensityUtils.dpToPx(getContext(), 18), DensityUtils.dpToPx(getContext(), 14));
        } else {
            msgView.setVisibility(GONE);
        }
    }

    public void setCommentEnable(boolean enable) {
        // The selected state is the only thing this method changes between the two cases, because
        // the tint is white in both branches.
        imgComment.setSelected(enable);
        if (enable) {
            imgComment.setColorFilter(Color.parseColor("#ffffffff"));
        } else {
            imgComment.setColorFilter(Color.parseColor("#ffffffff"));
        }
        invalidate();
    }

    /**
     * Enabled swaps to the add drawable tinted #FFD179, and disabled swaps to the del drawable
     * tinted white. The selected flag records which of the two is showing.
     */
    public void setStarEnable(boolean enable) {
        imgStar.setSelected(enable);
        if (enable) {
            imgStar.setImageResource(R.drawable.cloud_ic_preview_star_add);
            imgStar.setColorFilter(Color.parseColor("#FFD179"));
        } else {
            imgStar.setImageResource(R.drawable.cloud_ic_preview_star_del);
            imgStar.setColorFilter(Color.parseColor("#ffffffff"));
        }
        invalidate();
    }

    public void setSvgEnable(boolean enable) {
        // This icon uses the enabled flag rather than selected, so when it is off the view also
        // stops reacting to clicks, and it is shown greyed with #5e5e5e.
        imgSvg.setEnabled(enable);
        if (enable) {
            imgSvg.setColorFilter(Color.parseColor("#ffffffff"));
        } else {
            imgSvg.setColorFilter(Color.parseColor("#5e5e5e"));
        }
        invalidate();
    }

    /**
     * These getters return the views found in initView. They are only null if the layout lacks the
     * matching id.
     */
    public ImageView getImgComment() {
        return imgComment;
    }

    public ImageView getImgStar() {
        return imgStar;
    }

    public ImageView getImgSvg() {
        return imgSvg;
    }

    public LinearLayout getLlayWrite() {
        return llayWrite;
    }

}
