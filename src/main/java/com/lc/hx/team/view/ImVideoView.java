/*
 * Draws a video message thumbnail: the ImageView image clipped to a rounded rectangle over a grey
 * placeholder, a bottom bar with size text at left and duration text at right, and one centre
 * overlay chosen by state. startUpload, startDownload and startPlaying each set one of uploading,
 * downloading or playing and clear the other two, and reset clears all three. Playing draws a
 * gradient ring turned by a Handler tick, upload and download draw a pie of their percent, and
 * otherwise the play icon is drawn. setSize fits the video's pixel size into measuredWidth and
 * measuredHeight through computeSize, and onMeasure uses them once both are positive.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

/**
 * 描述 视频组件
 * <p>
 */

public class ImVideoView extends ImageView
{
    /**
     * Caps the long side in computeSize: the width of a landscape video, the height of any other;
     * setMaxDistance replaces it.
     */
    private int maxWidth; //视频宽度阈值

    /**
     * Floor for that same long side.
     */
    private int minWidth;  //缩略图最小宽度，小于则使用最小宽度绘制

    /**
     * Caps the short side; setMaxSecondDis replaces it.
     */
    private int maxHeight;  //缩略图短边最大值

    /**
     * Size changes of at most this many pixels (2 dp) do not trigger requestLayout in setSize.
     */
    private int layoutThreshold; //布局变化时的变化阈值，更小就无需请求layout

    /**
     * Both stay 0 until setSize runs; while either is 0, onMeasure keeps ImageView's own
     * measurement.
     */
    private int measuredWidth;  //计算后的宽度

    private int measuredHeight; //计算后的高度

    private int cornerRadius; // 圆角

    private Drawable playIcon;

    private int playSize;  // 播放按钮大小

    /**
     * Mirrors the view's pressed state so onDraw can add the dark mask while a finger is down.
     */
    private boolean pressed;

    private int barHeight; // 底部条高度

    private int barColor = 0x331b1b1b; // 底部条颜色

    private String sizeText; // 文件大小文字

    private String durationText; // 播放时长文字

    private int textColor = 0xffffffff; // 文字颜色

    private int textSize; // 文字 大小

    private int textPadding; // 文字左右边距

    private int maskColor = 0x331b1b1b; // 蒙层颜色

    /**
     * onDraw checks playing first, then uploading, then downloading, so if two were ever set
     * playing would win.
     */
    private boolean uploading;  // 正在上传

    private boolean downloading; // 正在下载

    private boolean playing; //播放中

    /**
     * Percent from 0 to 100, turned into a sweep angle; 25 gives 90 degrees.
     */
    private int uploadProgress; // 上传进度

    private int downloadProgress; // 下载进度

    private int uploadColor = 0xffffffff; // 上传进度颜色

    private int downloadColor = 0xffffffff; // 下载进度颜色

    private int spinnerSize; // 进度条大小

    private int strokeWidth; // 进度条笔画宽度

    private int rotation; // 进度条旋转角度

    /**
     * Created on the first playing draw with the view centre at that moment, then reused.
     */
    private SweepGradient sweepGradient; // 进度条渐变

    private Handler handler; // 旋转logic

    private static final int placeholderColor = 0xffe8e8e8; // 占位图背景

    private Paint paint;

    public ImVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        loadHandler();
    }

    public ImVideoView(Context context)
    {
        this(context, null);
    }

    public ImVideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void loadHandler(){
        // Spinner tick for the playing state: 20 degrees every 50 ms, so 18 ticks or 900 ms per
        // turn. It reschedules itself until startUpload, startDownload, reset or detaching from the
        // window removes message 0; attaching again resumes it while playing.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                //播放加载中
                rotation += 20;
                if(rotation >= 360)
                    rotation = 0;
                invalidate();
                handler.sendEmptyMessageDelayed(0, 50);

            }
        };
    }

    private void init(Context context, AttributeSet attrs)
    {
        setScaleType(ScaleType.CENTER_CROP);
        maxWidth = DensityUtils.dpToPx(context, 227f);
        minWidth = DensityUtils.dpToPx(context, 60f);
        maxHeight = DensityUtils.dpToPx(context, 130f);
        layoutThreshold = DensityUtils.dpToPx(context, 2f);
        cornerRadius = DensityUtils.dpToPx(context, 6f);
        textSize = DensityUtils.dpToPx(context, 11f);
        textPadding = DensityUtils.dpToPx(context, 10f);
        barHeight = DensityUtils.dpToPx(context, 18f);
        playSize = DensityUtils.dpToPx(context, 40f);
        playIcon = getResources().getDrawable(R.drawable.cht_ic_im_play);
        spinnerSize = DensityUtils.dpToPx(context, 32f);
        strokeWidth = DensityUtils.dpToPx(context, 2f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setClickable(true);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed)
    {
        super.dispatchSetPressed(pressed);
        // Redraws only when the pressed state actually changes, since it only toggles the mask.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts the playing spin after re-attachment; the hasMessages check avoids a second
        // chain.
        if(playing && !handler.hasMessages(0)){
            handler.sendEmptyMessageDelayed(0, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before setSize both fields are 0, so the size ImageView measured stands.
        if(measuredWidth > 0 && measuredHeight > 0){
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        canvas.save();
        RectF rect = new RectF(0, 0, width, height);
        Path path = new Path();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Everything drawn after this, including the image, is clipped to the rounded corners
        // until the final restore.
        canvas.clipPath(path);

        // 占位图
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(placeholderColor);
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        // The image goes over the placeholder, so the grey shows where there is no image or it is
        // transparent.
        super.onDraw(canvas);

        //底部遮罩
        if(!playing && (!TextUtils.isEmpty(durationText) || !TextUtils.isEmpty(sizeText))){
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(barColor);
            canvas.drawRect(0, height - barHeight, width, height, paint);
        }

        //绘制播放时长
        if(!TextUtils.isEmpty(durationText) && !playing){
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            float x = width - textPadding;
            // Centres text in the bar: ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline below the bar's middle; with barHeight 18, ascent -10 and
            // descent 3, y is height - 9 + 3.5 = height - 5.5.
            float y = height - barHeight/2 - (paint.ascent() + paint.descent())/2f;
            canvas.drawText(durationText, x, y, paint);
        }

        // 绘制文件大小
        if(!TextUtils.isEmpty(sizeText) && !playing){
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = textPadding;
            float y = height - barHeight/2 - (paint.ascent() + paint.descent())/2f;
            canvas.drawText(sizeText, x, y, paint);
        }

        // choose status
        if(uploading || downloading || playing || pressed){
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawRect(new Rect(0, 0, width, height), paint);
        }

        if(playing){ //绘制正在播放

           // Paired with the restore below so the spinner's rotation does not affect the final
           // restore of the clip.
           canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            float centerX = width/2f;
            float centerY = height/2f;
            int radius = spinnerSize/2;
            RectF rectF = new RectF();
            rectF.left = centerX - radius;
            rectF.right = centerX + radius;
            rectF.top = centerY - radius;
            rectF.bottom = centerY + radius;

            if(sweepGradient == null){
                // Sweeping from opaque white to fully transparent white gives a ring that fades
                // along its length; rotating the canvas makes the fade spin.
                sweepGradient = new SweepGradient(centerX, centerY, 0xffffffff, 0x00ffffff);
            }
            paint.setShader(sweepGradient);

            canvas.rotate(rotation, centerX, centerY);
            // A full 360-degree stroked arc is the whole ring; the movement comes only from
            // canvas.rotate.
            canvas.drawArc(rectF, 0, 360, false, paint);
            canvas.restore();
        }else if(uploading){ //绘制上传进度

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(uploadColor);
            float centerX = width/2f;
            float centerY = height/2f;
            int radius = playSize/2;
            RectF rectF = new RectF();
            rectF.left = centerX - radius;
            rectF.right = centerX + radius;
            rectF.top = centerY - radius;
            rectF.bottom = centerY + radius;
            // Pie starts at 12 o'clock (-90 degrees) and goes clockwise; progress 50 gives 180
            // degrees, a half disc with playSize as its diameter.
            float angle = uploadProgress/100f*360;
            canvas.drawArc(rectF, -90, angle, true, paint);

        }else if(downloading){ // 绘制下载进度

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(downloadColor);
            float centerX = width/2f;
            float centerY = height/2f;
            int radius = playSize/2;
            RectF rectF = new RectF();
            rectF.left = centerX - radius;
            rectF.right = centerX + radius;
            rectF.top = centerY - radius;
            rectF.bottom = centerY + radius;

            float angle = downloadProgress/100f*360;
            canvas.drawArc(rectF, -90, angle, true, paint);

        }else{ //绘制播放按钮
            canvas.save();
            // Centres the play icon; a 40 px icon in a 200x120 view is placed at (80,40).
            float x = (width-playSize)/2f;
            float y = (height-playSize)/2f;
            canvas.translate(x, y);
            playIcon.setBounds(0, 0, playSize, playSize);
            playIcon.draw(canvas);
            canvas.restore();
        }

        // Undoes the first save, removing the rounded clip.
        canvas.restore();
    }

    /**
     * Fits a video of width x height into the thumbnail while keeping its aspect ratio. The long
     * side is clamped to [minWidth, maxWidth], the other side is scaled to match, and if that side
     * exceeds maxHeight it is capped and the long side rescaled. With dp values taken as px:
     * 1920x1080 gives 227x127; 720x1280 gives 127x227; 500x500 goes to the portrait branch as
     * 227x227, then width exceeds 130, so the result is 130x130.
     */
    private void computeSize(int width, int height){
        if(width > height){ // 横图
            measuredWidth = Math.min(maxWidth, width);// 缩放到阀值
            measuredWidth = Math.max(minWidth, measuredWidth);//最小宽度
            measuredHeight = (int)((height*1.0f/width)*measuredWidth);

            //长图
            if(measuredHeight > maxHeight){
                measuredHeight = maxHeight;
                measuredWidth = (int)((width*1.0f/height)*measuredHeight);
            }
        }else{ //竖图
            measuredHeight = Math.min(maxWidth, height);// 缩放到阀值
            measuredHeight = Math.max(minWidth, measuredHeight);//最小高度
            measuredWidth = (int)((width*1.0f/height)*measuredHeight);

            //长图
            if(measuredWidth > maxHeight){
                measuredWidth = maxHeight;
                measuredHeight = (int)((height*1.0f/width)*measuredWidth);
            }
        }
    }

    /**
     * 开始上传，进度条展示模式
     * @param progress
     */
    public void startUpload(int progress){
        // Shows the upload pie and stops the spinner tick; calling it again with a new progress
        // only changes the angle.
        this.uploading = true;
        this.downloading = false;
        this.playing = false;
        this.uploadProgress = progress;
        handler.removeMessages(0);
        invalidate();
    }

    /**
     * 开始下载，进度条展示模式
     * @param progress
     */
    public void startDownload(int progress){
        this.uploading = false;
        this.downloading = true;
        this.playing = false;
        this.downloadProgress = progress;
        // Stops the spinner tick, since only the playing state animates.
        handler.removeMessages(0);
        invalidate();
    }

    /**
     * 开始播放，进度条展示模式
     */
    public void startPlaying(){
        this.uploading = false;
        this.downloading = false;
        this.playing = true;
        // Starts the tick only if none is queued, so repeated calls do not speed up the spin.
        if(!handler.hasMessages(0)){
            handler.sendEmptyMessageDelayed(0, 50);
        }
        invalidate();
    }

    /**
     * 重置
     */
    public void reset(){
        // Redraws only if some state was set; the press mask still follows pressed.
        if(uploading || downloading || playing){
            this.uploading = false;
            this.downloading = false;
            this.playing = false;
            handler.removeMessages(0);
            invalidate();
        }
    }

    public void setDurationText(String text){
        // No invalidate here; the new text appears on the next redraw triggered elsewhere.
        this.durationText = text;
    }

    public void setSizeText(String text){
        // Likewise no redraw; an empty or null text hides the left label, and the bar too if both
        // are empty.
        this.sizeText = text;
    }

    public void setSize(int width, int height){
        computeSize(width, height);
        // Asks for layout only when a dimension differs from the current one by more than
        // layoutThreshold; current 227x127 and new 228x128 cause none, while a view not yet laid
        // out (size 0) always relayouts.
        if(Math.abs(getWidth()-measuredWidth) > layoutThreshold || Math.abs(getHeight() - measuredHeight) > layoutThreshold){
            requestLayout();
        }
    }

    public void setPlaySize(int size){
        // Also the diameter of the upload and download pies; no redraw is requested.
        playSize = size;
    }

    public void setMaxDistance(int maxDistance)
    {
        // Takes effect at the next setSize; the current measured size is unchanged.
        this.maxWidth = maxDistance;
    }

    public void setMinDistance(int minDistance)
    {
        this.minWidth = minDistance;
    }

    public void setMaxSecondDis(int dis)
    {
        // Like the other limits, applied only by the next computeSize.
        this.maxHeight = dis;
    }

}
