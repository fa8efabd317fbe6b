/*
 * Shows an image-message bubble. initView reads im_mode, inflates the layout, and picks a white or
 * blue corner background and caption color. setImgListBody passes the image list to the inner
 * ImImageView, shows the first image's description, and shows a count badge for more than four
 * images. dispatchDraw clips the children to a rounded rectangle, masks them when pressed or
 * uploading, and draws a centered percentage while uploading. setProgress and resetProgress switch
 * the upload state and trigger that redraw.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxImgBody;

import java.util.List;

/**
 * Image layout
 */
public class ImImageLayout extends LinearLayout {
    private ImImageView imageView;
    private LinearLayout countLayout;
    private TextView countView;
    private TextView descView;

    private int mode = 0;
    private int textSize;
    private int cornerRadius;

    /**
     * Translucent dark overlay, shared by the pressed mask and the upload mask.
     */
    private int overlayColor = 0x331B1B1B;
    private int textColor = 0xffffffff;
    private Paint paint;

    /**
     * Drawn as-is followed by a percent sign, for example 42 shows "42%"; no clamping is applied.
     */
    private int progress;
    /**
     * Set by setProgress and cleared by resetProgress; while true, the mask and percentage are
     * drawn.
     */
    private boolean uploading;
    private boolean pressed;


    public ImImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImImageLayout(Context context) {
        this(context, null);
    }

    public ImImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            mode = typedArray.getInt(R.styleable.ImLayout_im_mode, 0);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.cht_view_image_layout, this);
        imageView = (ImImageView) findViewById(R.id.im_image);
        countLayout = (LinearLayout) findViewById(R.id.llay_count);
        countView = (TextView) findViewById(R.id.tv_count);
        descView = (TextView) findViewById(R.id.tv_info);

        // 0, the default when the attribute is absent, selects the white background; any other
        // value selects the blue one.
        if(mode == 0) {
            setBackgroundResource(R.drawable.cm_im_sel_bg_white_corner);
            descView.setTextColor(0xff1B1B1B);
        } else {
            setBackgroundResource(R.drawable.cm_im_sel_bg_blue_corner);
            descView.setTextColor(0xffffffff);
        }

        setWillNotDraw(false);
        textSize = DensityUtils.dpToPx(context, 11f);
        cornerRadius = DensityUtils.dpToPx(context, 5f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setClickable(true);
    }

    public void setImgListBody(List<HxImgBody> imgList) {
        // The list reaches the image view even when null or empty; in that case the description
        // and count views keep their previous visibility.
        imageView.setImageBody(imgList);
        if(imgList != null && imgList.size() > 0) {
            HxImgBody body = imgList.get(0);
            if(!TextUtils.isEmpty(body.getDesc())) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(body.getDesc());
            } else {
                descView.setVisibility(View.GONE);
            }

            // For example, 6 images show the badge "6图"; four or fewer hide it.
            if(imgList.size() > 4) {
                countLayout.setVisibility(View.VISIBLE);
                countView.setText(String.format("%d图", imgList.size()));
            } else {
                countLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        if (this.pressed != pressed) {
            this.pressed = pressed;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping before super.dispatchDraw cuts the images themselves to the rounded corners.
        canvas.clipPath(path);

        super.dispatchDraw(canvas);

        // Pressed and uploading share one mask, drawn once, so pressing an uploading item does not
        // darken it further.
        if (uploading || pressed) {
            // mask
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(overlayColor);
            canvas.drawRect(new Rect(0, 0, w, h), paint);
        }

        if(uploading) {
            // progress text over the mask
            String text = progress + "%";
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative and descent positive, so subtracting their average centers the
            // glyphs on h/2. For example, ascent -10 and descent 3 give baseY = h/2 + 3.5.
            float baseY = h / 2.0F - (paint.ascent() + paint.descent()) / 2.0F;
            canvas.drawText(text, w / 2.0F, baseY, paint);
        }
    }

    /**
     * Set progress
     */
    public void setProgress(int progress) {
        // Any call enables the upload mask, even at 100; only resetProgress removes it.
        uploading = true;
        this.progress = progress;
        invalidate();
    }

    /**
     * Reset progress
     */
    public void resetProgress() {
        uploading = false;
        progress = 0;
        invalidate();
    }
}
