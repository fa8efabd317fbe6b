/*
 * Draws one horizontal row of outlined tags straight onto the canvas, with no child views.
 * initStyle fixes the sizes in dp and sets the colours, and setItemList stores the strings and
 * requests a redraw. onDraw lays the tags out left to right and stops at the first later tag that
 * would pass the right edge. It clips a tag's width to the view and ends text that no longer fits
 * with "...".
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lc.common.util.DensityUtils;

import java.util.List;

public class LabelSinglePanel extends View {

    private List<String> items;
    private int textSize;   //文字大小
    private int textColor;   //文字及边框颜色
    private int strokeWidth;    //边框宽度
    private int backgroundColor;
    private int paddingHorizontal;      //左右padding间距
    private int itemSpacing;    //每个标签间的间距
    private int itemHeight;     //标签高度
    private Paint paint;        //画笔

    public LabelSinglePanel(Context context) {
        super(context);
        initStyle();
    }

    public LabelSinglePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public LabelSinglePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        Context context = getContext();
        // Sizes are converted from dp to px once, here, so later drawing works in pixels.
        textSize = DensityUtils.dp2px(context, 15.0F);
        textColor = 0xFF93999D;
        strokeWidth = 1;
        backgroundColor = 0xFFdedede;
        paddingHorizontal = DensityUtils.dp2px(context, 7.0F);
        itemSpacing = DensityUtils.dp2px(context, 7.0F);
        itemHeight = DensityUtils.dp2px(context, 24.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 设置标签列表
     * @param items
     */
    public void setItemList(List<String> items) {
        this.items = items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items != null && items.size() > 0) {
            canvas.save();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Tags are centred vertically: a 40 px view with 24 px tags gives top 8 and bottom 32.
            int top = (viewHeight - itemHeight) / 2;
            int bottom = top + itemHeight;
            int left = 0;
            for (int i = 0; i < items.size(); ++i) {
                String item = items.get(i);
                //计算标签宽度,左边界加上标签宽度和padding区域则是本标签的右边界
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                // Width is the text plus padding on both sides. With text 60 px and padding 14 px,
                // right = left + 88.
                int right = left + (int) paint.measureText(item) + paddingHorizontal * 2;
                //判断下个标签是否能够放下，若不能放下则停止绘制
                if (left != 0 && right > viewWidth) {
                    break;
                }
                //若此标签的宽度可以容下，则判断其修剪后的宽度文字内容是否超过边界，再超过的话则需要修剪文字并添加...省略说明
                right = Math.min(right, viewWidth);
                float width = paint.measureText(item);
                int secWidth = right - left - paddingHorizontal * 2;
                if (width > secWidth) {
                    float restWidth = paint.measureText("...");
                    int count = paint.breakText(item, 0, item.length(), true, secWidth - restWidth, null);
                    item = item.substring(0, count) + "...";
                }
                //绘制文字内容
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // This baseline centres the text box on viewHeight / 2; top is negative. Example:
                // top -16, bottom 4, viewHeight 40 gives 20 - (10 - 16) = 26.
                int baseline = viewHeight / 2 - ((fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top);
                canvas.drawText(item, (left + right) / 2, baseline, paint);
                //绘制边框
                RectF rectF = new RectF(left, top, right, bottom);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawRoundRect(rectF, itemHeight, itemHeight, paint);
                // The next tag starts itemSpacing px after this one's right edge.
                left = right + itemSpacing;
            }
            canvas.restore();
        }
    }
}
