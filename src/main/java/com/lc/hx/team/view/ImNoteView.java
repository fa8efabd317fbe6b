/*
 * A LinearLayout card for a note message. It inflates a thumbnail and title, and colors them once
 * by im_mode: a white background with a divider and dark text in HORIZONTAL mode, otherwise a blue
 * background with no divider and white text. setNoteBody fills the title and loads the thumbnail
 * through ImageLoader. dispatchDraw clips the children to a rounded rectangle and lays a dark
 * overlay on top while pressed.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.HxNoteBody;

public class ImNoteView extends LinearLayout {

    private CornerImageView avatarView;

    private TextView nameView;

    /**
     * Read only in init, so the color scheme is fixed for the life of the view.
     */
    private int orientation = HORIZONTAL;

    private Paint paint;

    private int cornerRadius;
    /**
     * Last pressed state seen by dispatchSetPressed, which picks whether dispatchDraw paints the
     * overlay.
     */
    private boolean pressed;

    public ImNoteView(Context context) {
        this(context, null);
    }

    public ImNoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImNoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            orientation = typedArray.getInt(R.styleable.ImLayout_im_mode, HORIZONTAL);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.cht_view_im_note, this);
        View llLayContent = findViewById(R.id.llay_content);
        avatarView = (CornerImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        View lineView = findViewById(R.id.v_line);

        if (orientation == HORIZONTAL) {
            lineView.setVisibility(VISIBLE);
            llLayContent.setBackgroundColor(Color.WHITE);
            nameView.setTextColor(0xff1B1B1B);
        } else {
            lineView.setVisibility(GONE);
            llLayContent.setBackgroundColor(0xff5EC6FB);
            nameView.setTextColor(Color.WHITE);
        }

        setWillNotDraw(false);

        cornerRadius = DensityUtils.dp2px(context, 6.0F);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Being clickable lets touches set the pressed state, which reaches dispatchSetPressed and
        // drives the overlay.
        setClickable(true);
    }

    public void setNoteBody(HxNoteBody noteBody) {
        // noteBody must be non-null, since it is dereferenced at once.
        nameView.setText(noteBody.getTxt());

        // The thumbnail URL is built from the file id. The image is requested at size 500 and
        // crossfades in over the placeholder.
        String url = AppHelper.buildThumbnailUrl(noteBody.getFileid());
        ImageLoader.with(getContext())
                .load(url)
                .placeholder(R.drawable.cm_image_placeholder)
                .override(500)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatarView);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        if (this.pressed != pressed) {
            this.pressed = pressed;
            // Redraws only when the pressed state flips.
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        Path newPath = new Path();
        newPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is set before super.dispatchDraw, so the children and the overlay share the
        // rounded corners. This view's background is drawn earlier and is not clipped here.
        canvas.clipPath(newPath);

        super.dispatchDraw(canvas);

        // Drawn after the children, so the translucent fill darkens the whole card.
        if (pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331B1B1B);
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawRect(rect, paint);
        }
    }
}
