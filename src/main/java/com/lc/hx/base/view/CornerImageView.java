/*
 * Clips its content to a rounded rectangle inset by innerPadding. It draws either the image or,
 * for avatars with text to show, a coloured rounded rectangle with the name's last two characters
 * centred. setTextWithResource chooses between the two by whether the text is empty, and
 * subclasses change the shape through getCornerRadius.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 圆角图片；作为头像时，没有图片可显示时画出名称（末两个字）于底色之上
 */
public class CornerImageView extends AppCompatImageView {
    /** 无头像时的底色 */
    private static final int TEXT_BACKGROUND = 0xFF5B8FF9;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 圆角半径(px) */
    private float corner;
    /** 是否作为头像（可显示名称） */
    private boolean avatar = true;
    private boolean showText;
    private String text;
    /** 图片与视图边缘的间距(px) */
    private int innerPadding;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        // Default radius of 4dp in pixels.
        corner = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(TEXT_BACKGROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 圆角半径，单位dp */
    public void setCorner(int cornerDp) {
        corner = cornerDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** false：普通图片，不显示名称 */
    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** 图片内缩 padding(px)，留出边框位置 */
    public void setInnerPadding(int padding) {
        innerPadding = padding;
        invalidate();
    }

    /**
     * 有名称时显示名称，否则显示图片资源
     */
    public void setTextWithResource(String text, int resId) {
        this.text = text;
        showText = !TextUtils.isEmpty(text);
        // The image is removed when text is shown so no earlier picture stays under it; otherwise
        // the resource is shown and the text is not drawn.
        if (showText) setImageDrawable(null);
        else setImageResource(resId);
        invalidate();
    }

    /** 当前圆角半径(px) */
    protected float getCornerRadius(float width, float height) {
        return corner;
    }

    /** 显示的文字：名称的末两个字 */
    String displayText() {
        // onDraw calls this only with non-empty text: a four-character name shows its last two
        // characters, and one or two characters show whole.
        return text.length() > 2 ? text.substring(text.length() - 2) : text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Computed from the padded size, so CircleImageView's half-side matches the inset area: a
        // 100px view with 10px padding gives radius 40.
        float radius = getCornerRadius(w - 2 * innerPadding, h - 2 * innerPadding);
        bounds.set(innerPadding, innerPadding, w - innerPadding, h - innerPadding);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        // Text is drawn only for avatars with showText on and non-empty text; every other case
        // draws the image through the parent, clipped.
        if (avatar && showText && !TextUtils.isEmpty(text)) {
            canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
            // Text size is a third of the shorter side, so a 270px view gets 90px text.
            textPaint.setTextSize(Math.min(w, h) / 3f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their average from the
            // centre puts the glyphs' vertical middle on the view's centre.
            canvas.drawText(displayText(), w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
        } else {
            // The parent draws the image under the rounded clip set above.
            super.onDraw(canvas);
        }
        canvas.restore();
    }
}
