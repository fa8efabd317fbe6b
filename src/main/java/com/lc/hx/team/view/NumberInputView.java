/*
 * Shows up to four entered digits as centred text in fixed slots, with a grey underline for each
 * empty slot. Width is computed from the slot count, slot width and gaps, and height follows the
 * spec. digits is the one list that drawing and the edit methods share; addDigit, removeLast and
 * setTextList change it and redraw.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lc.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字输入View 可输入4位数字，展示横线和数字
 */

public class NumberInputView extends View
{

    private int maxCount = 4; // 最多输入数字位数
    private int itemWidth; // 每位的宽度
    private int gap; // 间距
    private int lineColor = 0xffbfbfbf; // 未填充数字横线颜色
    private int strokeWidth; // 描边宽度
    private int textSize; // 字体大小

    private List<String> digits;

    private int textColor = 0xff08a1ef; // 数字颜色

    public NumberInputView(Context context)
    {
        super(context);
        digits = new ArrayList<>();
        init();
    }

    public NumberInputView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        digits = new ArrayList<>();
        init();
    }

    public NumberInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        digits = new ArrayList<>();
        init();
    }


    private Paint paint;
    private void init(){
        gap = DensityUtils.dpToPx(getContext(), 21f);
        itemWidth = DensityUtils.dpToPx(getContext(), 18f);
        strokeWidth = DensityUtils.dpToPx(getContext(), 1f);
        textSize = DensityUtils.dpToPx(getContext(), 30f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Four 18 dp slots, each preceded by a 21 dp gap, plus a trailing gap: (18 + 21) * 4 + 21
        // = 177 dp.
        setMeasuredDimension((itemWidth+gap)*maxCount+gap, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int height = getHeight();

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Baseline set so the digits are vertically centred on the same line as the underlines.
        float baseline = height/2f - (paint.ascent() + paint.descent())/2f;
        // Caps drawing at four in case setTextList supplies a longer list.
        int count = Math.min(maxCount, digits.size());
        for(int i=0; i<count; ++i){
            // Slot i starts after i + 1 gaps and i slots: slot 1 starts at 21 * 2 + 18 = 60 dp.
            float startX = gap*(i+1)+itemWidth*i;
            float centerX = startX + itemWidth/2f;

            canvas.drawText(digits.get(i), centerX, baseline, paint);

        }

        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        float baseY = height/2f;
        // Continues from the first empty slot, so filled slots show a digit and no line.
        for(int i=count; i<maxCount; ++i){
            float startX = gap*(i+1)+itemWidth*i;
            float endX = itemWidth + startX;
            canvas.drawLine(startX, baseY, endX, baseY, paint);
        }
    }

    /**
     * 添加数字
     * @param text
     * @return boolean 成功：true，已满：false
     */
    public boolean addDigit(String text){
        // Rejects a fifth entry and returns false; the text is not checked to be a single digit.
        if(digits.size() < maxCount){
            digits.add(text);
            invalidate();
            return true;
        }
        return false;
    }

    public boolean isFull(){
        return digits.size() >= maxCount;
    }

    public List<String> getTextList(){
        // Returns the list itself, not a copy; changes made through it show on the next redraw.
        return digits;
    }

    public void setTextList(List<String> textList){
        // Adopts the caller's list as storage, so later addDigit and removeLast modify that same
        // list.
        this.digits = textList;
        invalidate();
    }

    /**
     * 删除最后一位
     */
    public void removeLast(){
        // Does nothing when empty, so extra delete presses are harmless.
        if(digits.size() > 0){
            digits.remove(digits.size()-1);
            invalidate();
        }
    }
}
