/*
 * An ImageView that, when showCircle is true, paints a small marker over the image, offset up and
 * right of the center by centerMove. Two discs in ringColor are drawn and then a smaller disc in
 * innerCircleColor, so a ring of ringColor stays visible around the inner disc. None of the
 * setters trigger a redraw.
 */
package com.lc.hx.svg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lc.common.util.DensityUtils;

public class SvgCircleImageView extends ImageView {

    /**
     * 画笔
     */
    private Paint paint = new Paint();

    /**
     * 小圆距离大圆圆心距离
     */
    private int centerMove = 22;
    /**
     * Inner radius in dp. ringWidth is also in dp, while centerMove is used as raw pixels.
     */
    private int innerCircle = 3;
    private int ringWidth = 1;

    //是否有小园点
    private boolean showCircle = true;
    //小圆
    private int innerCircleColor = Color.YELLOW;
    //外圆
    private int ringColor = Color.WHITE;


    public SvgCircleImageView(Context context) {
        super(context);
    }

    public SvgCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getInnerCircleColor() {
        return innerCircleColor;
    }

    public void setInnerCircleColor(int innerCircleColor) {
        this.innerCircleColor = innerCircleColor;
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    public int getInnerCircle() {
        return innerCircle;
    }

    public void setInnerCircle(int innerCircle) {
        this.innerCircle = innerCircle;
    }

    public int getCenterMove() {
        return centerMove;
    }

    public void setCenterMove(int centerMove) {
        this.centerMove = centerMove;
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        if (isShowCircle()) {
            // 绘制 初始位置的圆
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // 文字居中
            int x = (getWidth()) / 2;
            // Computes a text baseline centered on the view, which comes out as h/2 - (bottom +
            // top)/2. It serves as the marker's vertical reference.
            int y = ((getHeight()) / 2) - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;

            //小圆半径
            int radius = DensityUtils.dp2px(getContext(), getInnerCircle());

            //外圆线宽
            int strokeWidth = DensityUtils.dp2px(getContext(), getRingWidth());

            int y1 = (y - centerMove);
            int x1 = (x + centerMove);
            //外圆画笔
            paint.setColor(getRingColor());
            paint.setStrokeWidth(strokeWidth);
            // The paint style stays at its default FILL, so each call draws a filled disc and the
            // stroke width does not change its size.
            canvas.drawCircle(x1, y1, radius + strokeWidth, paint);

            //外圆画笔
            paint.setColor(getRingColor());
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(x1, y1, radius + 1 + strokeWidth / 2, paint);

            paint.setColor(getInnerCircleColor());
            paint.setStrokeWidth(radius);
            // The inner disc covers the center of the ring discs, leaving their outer band
            // visible.
            canvas.drawCircle(x1, y1, radius, paint);
            // Requests another draw from inside onDraw, so the view keeps redrawing for as long as
            // showCircle is true.
            invalidate();
        }

    }


}
