/*
 * Draws a voice message bubble whose width grows with the clip's duration, with a speaker icon,
 * duration text and, for received messages, a red unplayed dot outside the bubble. direction, read
 * once from the im_mode attribute, picks colours, icons and a mirrored layout: sent (1) puts the
 * icon right and the text left, and received puts the icon left and the text right. For received
 * messages the view also reserves room for the dot. setDuration maps seconds to progress 0 to 100,
 * which onMeasure turns into width. While playing, onDraw cycles three frames by scheduling its
 * own redraw 200 ms later.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 音频组件
 * <p>
 */

public class ImVoiceView extends View
{
    /**
     * Holds three animation frames for the chosen direction, f1 to f3 in order.
     */
    private List<Drawable> frames;  // 播放帧list

    /**
     * The still icon uses the same resource as the third frame, so stopping shows the last frame.
     */
    private Drawable speakerIcon;   //播放按钮

    /**
     * Advances once per playing draw and wraps to 0 at the list size.
     */
    private int frameIndex;  //播放索引

    /**
     * 0 to 100; sets where the bubble width sits between minWidth and maxWidth.
     */
    private int progress;  // 音频时长进度值

    private int iconSize;   // 播放按钮大小

    private int iconMargin;  // 播放按钮伸缩后的margin

    private int textSize;   // 音频文字大小

    private int textPadding; // 音频文字左右padding

    private String text;    // 音频时长文字

    private int textColor;  // 音频文字颜色

    private int color; // 背景颜色

    private int pressedColor; // 按下状态背景

    private int maxWidth; // 限制条形展示最大宽度

    private int minWidth; // 限制条形展示最小宽度

    private boolean pressed;

    /**
     * 1 selects the sent look; init and onDraw treat every other value like 0.
     */
    private int direction = 0; // 方向， 0 - 接收 ，1 - 发送

    private boolean playing;

    /**
     * Only received bubbles read it: the dot shows while neither playing nor played.
     */
    private boolean played; // 已播放

    private int gap;

    private int dotRadius;

    private int cornerRadius;

    private Paint paint;

    private int dotColor = 0xfffa5c5c;

    public ImVoiceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImVoiceView(Context context)
    {
        this(context, null);
    }

    public ImVoiceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs)
    {
        if(attrs != null){
            // Without attrs (code-created views) direction stays 0, the received look.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            direction = typedArray.getInt(R.styleable.ImLayout_im_mode, 0);
            typedArray.recycle();
        }

        frames = new ArrayList<>();
        if(direction == 1){
            textColor = 0xffffffff; // 文字颜色
            color = 0xff5ec6fb; // 背景颜色
            pressedColor = 0xff3c85c0; // 按下状态背景
            speakerIcon = getResources().getDrawable(R.drawable.cht_ic_to_voice_f3);
            Drawable frame1 = getResources().getDrawable(R.drawable.cht_ic_to_voice_f1);
            frames.add(frame1);
            Drawable frame2 = getResources().getDrawable(R.drawable.cht_ic_to_voice_f2);
            frames.add(frame2);
            Drawable frame3 = getResources().getDrawable(R.drawable.cht_ic_to_voice_f3);
            frames.add(frame3);
        }else {
            textColor = 0xff93999d;
            color = 0xffffffff;
            pressedColor = 0xffdedede;

            speakerIcon = getResources().getDrawable(R.drawable.cht_ic_from_voice_f3);
            Drawable frame1 = getResources().getDrawable(R.drawable.cht_ic_from_voice_f1);
            frames.add(frame1);
            Drawable frame2 = getResources().getDrawable(R.drawable.cht_ic_from_voice_f2);
            frames.add(frame2);
            Drawable frame3 = getResources().getDrawable(R.drawable.cht_ic_from_voice_f3);
            frames.add(frame3);
        }

        minWidth = DensityUtils.dpToPx(getContext(), 60f);
        maxWidth = DensityUtils.dpToPx(getContext(), 227f);
        iconSize = DensityUtils.dpToPx(getContext(), 18f);
        iconMargin = DensityUtils.dpToPx(getContext(), 5f);
        textSize = DensityUtils.dpToPx(getContext(), 11f);
        textPadding = DensityUtils.dpToPx(getContext(), 9f);
        dotRadius = DensityUtils.dpToPx(getContext(), 3f);
        gap = DensityUtils.dpToPx(getContext(), 5f);
        cornerRadius = DensityUtils.dpToPx(context, 6f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setClickable(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is minWidth plus progress percent of the range; with dp values taken as px,
        // progress 50 gives 60 + 0.5 * 167 = 143.5, cut to 143. The width spec is ignored, while
        // height takes the spec's size.
        int setWidth = (int) (minWidth+progress/100f*(maxWidth-minWidth));

        if(direction == 0){
            // Received bubbles add the gap and the dot diameter (5 + 6 dp) for the dot drawn right
            // of the bubble.
            setWidth += gap+2*dotRadius;
        }
        setMeasuredDimension(setWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void dispatchSetPressed(boolean pressed)
    {
        super.dispatchSetPressed(pressed);
        if (this.pressed != pressed) {
            this.pressed = pressed;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();

        canvas.save();
        if(direction == 1){
            RectF rectF = new RectF(0, 0, width, height);
            if(pressed){
                paint.setColor(pressedColor);
            }else{
                paint.setColor(color);
            }

            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            // 绘制播放按钮图标
            Rect rect = new Rect();
            rect.left = width - iconSize - iconMargin;
            rect.top = (height-iconSize)/2;
            rect.right = rect.left + iconSize;
            rect.bottom = rect.top + iconSize;
            if(playing){
                // Wrapping before the read keeps the index inside the three frames.
                if(frameIndex >= frames.size()) frameIndex = 0;
                Drawable drawable = frames.get(frameIndex);
                drawable.setBounds(rect);
                drawable.draw(canvas);
                ++frameIndex;
                // Queues the next frame; each draw queues another 200 ms later, so one cycle takes
                // 600 ms, until setPlaying(false) sends the next draw to the still icon and the
                // loop ends.
                postInvalidateDelayed(200);
            }else{
                speakerIcon.setBounds(rect);
                speakerIcon.draw(canvas);
            }

            //绘制文字
            if(!TextUtils.isEmpty(text)){
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.LEFT);
                // Centres the text vertically: ascent is negative, so the baseline sits half the
                // text height below the middle.
                canvas.drawText(text, textPadding, height/2-(paint.ascent() + paint.descent())/2f, paint);
            }

        }else{
            // Bubble width excludes the gap and dot on the right, which onMeasure added.
            width = width - gap - 2*dotRadius;
            RectF rectF = new RectF(0, 0, width, height);

            if(pressed){
                paint.setColor(pressedColor);
            }else{
                paint.setColor(color);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            // 绘制播放按钮图标
            Rect rect = new Rect();
            rect.left = iconMargin;
            rect.top = (height-iconSize)/2;
            rect.right = rect.left + iconSize;
            rect.bottom = rect.top + iconSize;
            if(playing){
                if(frameIndex >= frames.size()) frameIndex = 0;
                Drawable drawable = frames.get(frameIndex);
                drawable.setBounds(rect);
                drawable.draw(canvas);
                ++frameIndex;
                postInvalidateDelayed(200);
            }else{
                speakerIcon.setBounds(rect);
                speakerIcon.draw(canvas);
            }

            //绘制文字
            if(!TextUtils.isEmpty(text)){
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.RIGHT);
                // Right-aligned against the bubble's own right edge, not the view's.
                canvas.drawText(text, width-textPadding, height/2-(paint.ascent() + paint.descent())/2f, paint);
            }

            // 绘制未播放小红点
            if(!playing && !played){
                paint.setColor(dotColor);
                paint.setStyle(Paint.Style.FILL);
                // Dot centre at bubble edge + gap + radius, so it ends exactly at the view's right
                // edge.
                canvas.drawCircle(width+gap+dotRadius, height/2f, dotRadius, paint);
            }
        }
        canvas.restore();
    }


    /**
     * Maps seconds to progress linearly up to 30: 7 gives 23, 15 gives 50, 30 gives 100. One
     * second or less, including 0 and negative values, shows 1'' at progress 0, and above 30 the
     * width stays at 100 while the text shows the real value. A layout is requested only when
     * progress changes, since width depends only on it; otherwise a redraw shows the new text.
     */
    public void setDuration(long duration){
        int newProgress;
        if(duration <= 1){  // 一秒
            newProgress = 0;
            text = "1''";
        }else if(duration <= 30){
            newProgress = (int)(duration*100/30);
            text = duration+"''";
        }else{
            newProgress = 100;
            text = duration+"''";
        }

        if(newProgress != progress){
            progress = newProgress;
            requestLayout();
        }else{
            progress = newProgress;
            invalidate();
        }
    }

    public void setPlayed(boolean played)
    {
        this.played = played;
        invalidate();
    }

    public void setPlaying(boolean playing){
        // Setting true starts the frame loop through this redraw, resuming from wherever
        // frameIndex was left.
        this.playing = playing;
        invalidate();
    }
}
