/*
 * An ImageView that draws its drawable center-cropped inside a rounded clip. It leaves a white
 * band over the bottom padding and adds a translucent dark overlay while pressed. onDraw does all
 * the drawing without calling super, so scaleType and the image matrix have no effect.
 * dispatchSetPressed records the pressed state that onDraw reads.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

public class ImLocationView extends ImageView {

    /**
     * Stored and returned by getOrientation. onDraw does not read it.
     */
    private int orientation;

    private Paint paint;

    private int cornerRadius;
    /**
     * Pressed state last seen by dispatchSetPressed, which picks whether onDraw paints the
     * overlay.
     */
    private boolean pressed;

    public ImLocationView(Context context) {
        this(context, null);
    }

    public ImLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        orientation = ImLocationLayout.HORIZONTAL;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            orientation = typedArray.getInt(R.styleable.ImLayout_im_mode, ImLocationLayout.HORIZONTAL);
            typedArray.recycle();
        }

        cornerRadius = DensityUtils.dp2px(context, 6.0F);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        // Redraws only when the state actually changes.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int width = getWidth();
        final int height = getHeight();

        RectF bounds = new RectF(0, 0, width, height);
        Path newPath = new Path();
        newPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(newPath);

        Drawable drawable = getDrawable();

        // Drawing goes to an offscreen layer bounded by the view and is composited back at
        // restoreToCount.
        int saveCount = canvas.saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG);
        if (drawable != null) {
            // center-crop the drawable into the area above the bottom padding
            int drawHeight = height - getPaddingBottom();
            float widthRatio = (float) drawable.getIntrinsicWidth() / (float) width;
            float heightRatio = (float) drawable.getIntrinsicHeight() / (float) drawHeight;

            int destWidth;
            int destHeight;
            // The axis with the smaller ratio fills exactly, and the other overflows. Example: a
            // 400x200 drawable in a 100x100 view with bottom padding 20 gives drawHeight 80,
            // widthRatio 4 and heightRatio 2.5. The else branch then gives destWidth 160 and
            // destHeight 80.
            if (widthRatio <= heightRatio) {
                destHeight = (int) ((float) drawable.getIntrinsicHeight() / widthRatio);
                destWidth = width;
            } else {
                destWidth = (int) ((float) drawable.getIntrinsicWidth() / heightRatio);
                destHeight = drawHeight;
            }

            // Overflow is split evenly on both sides. In the example above, left is -30 and top is
            // 0, and the rounded clip trims the excess.
            int left = (width - destWidth) / 2;
            int top = (drawHeight - destHeight) / 2;
            int right = left + destWidth;
            int bottom = top + destHeight;

            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }

        // Painted after the image but before the white band, so the band stays pure white while
        // pressed.
        if (pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331B1B1B);
            canvas.drawRect(bounds, paint);
        }

        if (getPaddingBottom() > 0) {
            Rect rect = new Rect(0, height - getPaddingBottom(), width, height);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
        }

        canvas.restoreToCount(saveCount);
    }
}
