/*
 * Shows one call-record bubble. initView reads the im_mode attribute, inflates the layout and
 * picks a white or blue background. setCallStateBody then chooses the icon, text color and status
 * text from the call type and call state strings. dispatchDraw clips all children to a rounded
 * rectangle and paints a translucent dark mask over them while pressed; dispatchSetPressed
 * triggers that redraw.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.entity.HxCallStateBody;

public class ImCallView extends LinearLayout {
    private ImageView iconView;
    private TextView stateView;

    /**
     * 0, the default when the attribute is absent, selects the white style; any other value
     * selects the blue style.
     */
    private int mode = 0;
    private int cornerRadius;

    /**
     * Last pressed state seen, so a redraw is requested only when it changes.
     */
    private boolean pressed;
    private Paint paint;

    public ImCallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImCallView(Context context) {
        this(context, null);
    }

    public ImCallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            mode = typedArray.getInt(R.styleable.ImLayout_im_mode, 0);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.cht_view_im_call, this);
        View rlay = findViewById(R.id.llay_content);
        iconView = (ImageView) findViewById(R.id.img_type);
        stateView = (TextView) findViewById(R.id.tv_state);

        if (mode == 0) {
            rlay.setBackgroundColor(0xffffffff);
        } else {
            rlay.setBackgroundColor(0xff5EC6FB);
        }

        // Clears the skip-draw flag so this view goes through its full draw pass.
        setWillNotDraw(false);

        // Radius of the rounded clip applied in dispatchDraw.
        cornerRadius = DensityUtils.dpToPx(context, 6f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setClickable(true);
    }

    public void setCallStateBody(HxCallStateBody stateBody) {
        // The text color is reset on every call because state "3" overrides it with red; without
        // this, a reused view would keep red text for other states.
        if (mode == 0) {
            stateView.setTextColor(0xff1B1B1B);
        } else {
            stateView.setTextColor(0xffffffff);
        }

        // Call type "0" uses the audio icons and any other type uses the video icons; state "3"
        // replaces either one with its red variant.
        if ("0".equals(stateBody.getCalltype())) {
            iconView.setImageResource(mode == 0 ? R.drawable.cht_ic_audio_gray : R.drawable.cht_ic_audio_white);
            if ("3".equals(stateBody.getCallstate())) {
                iconView.setImageResource(R.drawable.cht_ic_audio_red);
            }
        } else {
            iconView.setImageResource(mode == 0 ? R.drawable.cht_ic_video_gray : R.drawable.cht_ic_video_white);
            if ("3".equals(stateBody.getCallstate())) {
                iconView.setImageResource(R.drawable.cht_ic_video_red);
            }
        }

        if ("0".equals(stateBody.getCallstate())) {
            // Call time is in seconds; a value of zero or below leaves text null and shows 00:00.
            int time = AppHelper.parseIntOrDefault(stateBody.getCalltime());
            String text = null;
            if (time > 0) {
                // Splits the seconds: 3725 gives hours 1, mins 2, seconds 5, shown as 01:02:05;
                // 125 gives 02:05 with no hour part.
                int mins = time % 3600 / 60;
                int hours = time / 3600;
                int seconds = time % 60;
                if (hours > 0) {
                    text = String.format("%02d:%02d:%02d", hours, mins, seconds);
                } else {
                    text = String.format("%02d:%02d", mins, seconds);
                }
            }
            if (text != null) {
                stateView.setText(String.format("通话时长 %s", text));
            } else {
                stateView.setText("通话时长 00:00");
            }
        } else if ("1".equals(stateBody.getCallstate())) {
            // The wording depends on the side: white mode says the other party cancelled, blue
            // mode says cancelled, tap to call back.
            stateView.setText(mode == 0 ? "对方已取消" : "已取消，点击回拨");
        } else if ("2".equals(stateBody.getCallstate())) {
            // White mode says rejected, blue mode says the other party rejected.
            stateView.setText(mode == 0 ? "已拒绝" : "对方已拒绝");
        } else if ("3".equals(stateBody.getCallstate())) {
            stateView.setTextColor(0xfffa5c5c);
            stateView.setText("未接听，点击回拨");
        } else {
            // Every other state, including a null one, shows busy, not answered.
            stateView.setText("忙线未接听");
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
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
        // The clip is set before super.dispatchDraw so the children themselves are cut to the
        // rounded corners.
        canvas.clipPath(path);

        super.dispatchDraw(canvas);

        // Drawn after the children so the mask darkens them while the view is pressed.
        if (pressed) {
            // mask
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331B1B1B);
            canvas.drawRect(new Rect(0, 0, w, h), paint);
        }
    }
}
