/*
 * Shows a contact-card bubble. initView reads im_mode, inflates the layout, and sets the divider
 * visibility, background and text colors for the white or blue style. setCardBody fills the
 * avatar, name and phone, plus an attribution line only when one exists. Drawing uses the same
 * rounded clip and pressed mask as ImCallView, redrawn from dispatchSetPressed.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxCardBody;

/**
 * 名片信息布局
 */
public class ImCardView extends LinearLayout {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView telView;
    private TextView infoView;

    /**
     * 0, the default when the attribute is absent, selects the white style; any other value
     * selects the blue style.
     */
    private int mode = 0;
    private int cornerRadius;

    private boolean pressed;
    private Paint paint;

    public ImCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImCardView(Context context) {
        this(context, null);
    }

    public ImCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            mode = typedArray.getInt(R.styleable.ImLayout_im_mode, 0);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.cht_view_im_card, this);
        View rlay = findViewById(R.id.llay_content);
        avatarView = (CircleImageView) findViewById(R.id.img_card_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        telView = (TextView) findViewById(R.id.tv_utel);
        infoView = (TextView) findViewById(R.id.tv_info);

        View line = findViewById(R.id.v_line);
        // White mode shows the divider and uses dark name and phone text with gray info text; blue
        // mode hides the divider and makes all text white.
        if (mode == 0) {
            line.setVisibility(View.VISIBLE);
            rlay.setBackgroundColor(0xffffffff);
            nameView.setTextColor(0xff1B1B1B);
            telView.setTextColor(0xff1B1B1B);
            infoView.setTextColor(0xff93999D);
        } else {
            line.setVisibility(View.GONE);
            rlay.setBackgroundColor(0xff5EC6FB);
            nameView.setTextColor(0xffffffff);
            telView.setTextColor(0xffffffff);
            infoView.setTextColor(0xffffffff);
        }

        // Clears the skip-draw flag so this view goes through its full draw pass; cornerRadius is
        // the radius of the clip in dispatchDraw.
        setWillNotDraw(false);
        cornerRadius = DensityUtils.dpToPx(context, 6f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setClickable(true);
    }

    public void setCardBody(HxCardBody body) {
        // The name is passed along with the image source to the avatar loader.
        AppHelper.loadCircleAvatar(getContext(), avatarView, body.getImgSrc(), body.getName());
        nameView.setText(body.getName());
        telView.setText(body.getTel());
        // Visibility is set on both branches so a previous body's hidden or shown state does not
        // carry over; null or empty text hides the line.
        if (TextUtils.isEmpty(body.getAttribution())) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(body.getAttribution());
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        // Invalidates only on a real change, which avoids redundant redraws.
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
        // Clipping before super.dispatchDraw cuts the children themselves to the rounded corners.
        canvas.clipPath(path);

        super.dispatchDraw(canvas);

        // Drawn after the children so the translucent mask lies over them while the view is
        // pressed.
        if (pressed) {
            // mask
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331B1B1B);
            canvas.drawRect(new Rect(0, 0, w, h), paint);
        }
    }
}
