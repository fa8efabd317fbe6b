/*
 * Vertical index strip that draws a column of letters and reports which letter the finger is over.
 * The constructor reads colours, backgrounds and text size from styled attributes, and init
 * measures "A" once. onMeasure uses that size for wrap sizing, and onDraw splits the height evenly
 * among letters. dispatchTouchEvent maps touch Y to a letter, highlights it, shows it in an
 * optional popup TextView and calls the listener when the letter changes. Release or cancel
 * restores the idle look.
 */
package com.lc.hx.base.view.sort;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

/**
 * 字母选择控件,可以设置字母text的颜色、选中字母的颜色、默认背景、按下时的背景和字母大小
 */
public class Sidebar extends View {

    /**
     * Default set: star, A to Z, then #, 28 entries in all; setLetter replaces it.
     */
    private String[] letters = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    /**
     * Minus one means nothing is highlighted. onDraw gives selectedColor only to the entry at this
     * index.
     */
    private int selectedIndex = -1;// 突出显示的字符位置
    private Paint paint = new Paint();
    private TextView textView;// 字母显示悬浮的TextView
    private Drawable background;
    private int textColor;
    private int selectedColor;
    private Drawable selectedBackground;
    private float textSize;
    /**
     * Bounds of "A" at textSize, used by onMeasure as the size of one letter.
     */
    private Rect textBounds;
    private int padding;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
        // Any attribute absent from the layout falls back to its given default; text size defaults
        // to 13sp converted to pixels.
        textColor = typedArray.getColor(R.styleable.SideBar_sideTextColor, 0xFF93999D);
        selectedColor = typedArray.getColor(R.styleable.SideBar_sideSelectedColor, Color.parseColor("#6a7073"));
        background = typedArray.getDrawable(R.styleable.SideBar_sideBackground);
        selectedBackground = typedArray.getDrawable(R.styleable.SideBar_sideSelectedBackground);
        textSize = typedArray.getDimension(R.styleable.SideBar_sideTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        typedArray.recycle();
        init();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setLetter(String[] letters) {
        // Null or empty arrays are ignored, so at least one letter always remains for the
        // per-letter divisions in onDraw and dispatchTouchEvent. requestLayout lets a wrap-content
        // height follow the new count.
        if (null != letters && letters.length > 0) {
            this.letters = letters;
            requestLayout();
        }
    }

    public void clearLetters() {
        // One entry keeps letters.length at 1 rather than 0, so the integer division in onDraw
        // cannot throw.
        letters = new String[]{""};
        requestLayout();
    }

    @TargetApi(16)
    private void init() {
        if (null != background) {
            setBackground(background);
        }
        // 4dp in pixels, added to each letter's height in onMeasure.
        padding = DensityUtils.dp2px(getContext(), 4);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        textBounds = new Rect();
        paint.getTextBounds("A", 0, "A".length(), textBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int height = getHeight();// 获取对应高度
        int width = getWidth();// 获取对应宽度
        // Each letter gets an equal integer band. With height 560 and 28 letters a band is 20 px,
        // and letter i's baseline sits at the band's bottom edge, 20 * (i + 1).
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        // 避免后续可能改变大小
        paint.setTextSize(textSize);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == selectedIndex ? selectedColor : textColor);
            // Centres each letter by its own measured width.
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
        }
        canvas.restore();
    }

    @TargetApi(16)
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener l = listener;
        // Proportional mapping: y 95 on a 560 px strip with 28 letters gives 95 / 560 * 28 = 4.75,
        // truncated to index 4, which is "D" in the default set.
        final int index = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.

        switch (action) {
            // UP, or CANCEL when a parent takes the gesture, restores the normal look, clears the
            // highlight and hides the popup text.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null != background)
                    setBackground(background);
                else
                    setBackgroundColor(Color.argb(0, 0, 0, 0));

                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // DOWN and MOVE both land here, and each re-applies the pressed background.
                if (null != selectedBackground) {
                    setBackground(selectedBackground);
                }

                // The listener and popup fire only when the finger crosses into a different band.
                // Indexes outside the array, from drags beyond the strip, are ignored and leave
                // the last letter highlighted.
                if (oldSelectedIndex != index) {// 当前选中的和上一次不同时
                    if (index >= 0 && index < letters.length) {
                        if (l != null) {
                            l.onTouchingLetterChanged(letters[index]);
                        }
                        if (textView != null) {
                            textView.setText(letters[index]);
                            textView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP keep arriving.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Unless the spec is EXACTLY, the height is one "A" height plus padding per letter, and
        // the width is twice the width of "A". With 30 px text and 12 px padding, 28 letters need
        // 28 * 42 = 1176 px.
        int calculatedHeight = letters.length * (textBounds.height() + padding);
        int calculatedWidth = textBounds.width() * 2;// 确保显示得全

        int realWidth = specModeWidth == MeasureSpec.EXACTLY ? specSizeWidth : calculatedWidth;
        int realHeight = specModeHeight == MeasureSpec.EXACTLY ? specSizeHeight : calculatedHeight;

        setMeasuredDimension(realWidth, realHeight);
    }


    /**
     * 向外公开的接口
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the letter now under the finger, once per change of letter.
         */
        void onTouchingLetterChanged(String s);
    }
}
