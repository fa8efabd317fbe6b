/*
 * A card for a read-and-burn message, built from an inflated layout with an icon, a seconds label
 * and a hint line. Colors are set once from im_mode in the same scheme as the note card. setBody
 * fills the seconds, picks the hint wording from the burned flag and the mode, and picks the icon
 * from the body's concrete type. dispatchDraw adds the rounded clip and the pressed overlay.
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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.entity.HxVoiceBody;

public class ImReadBurnView extends LinearLayout {

    private TextView secondsView;

    private TextView hintView;

    private ImageView iconView;

    /**
     * Picks the color scheme, and the hint wording for a message not yet burned. HORIZONTAL
     * addresses the reader; any other mode speaks of the other party reading.
     */
    private int orientation = HORIZONTAL;

    private Paint paint;

    private int cornerRadius;
    private boolean pressed;

    public ImReadBurnView(Context context) {
        this(context, null);
    }

    public ImReadBurnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImReadBurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            orientation = typedArray.getInt(R.styleable.ImLayout_im_mode, HORIZONTAL);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.cht_view_im_read_burn, this);
        View llLayContent = findViewById(R.id.llay_content);
        iconView = (ImageView) findViewById(R.id.img_icon);
        // Kept local because only its color changes; its text comes from the layout.
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        secondsView = (TextView) findViewById(R.id.tv_seconds);
        hintView = (TextView) findViewById(R.id.tv_hint);
        View lineView = findViewById(R.id.v_line);

        if (orientation == HORIZONTAL) {
            lineView.setVisibility(VISIBLE);
            llLayContent.setBackgroundColor(Color.WHITE);
            secondsView.setTextColor(0xff1B1B1B);
            nameView.setTextColor(0xff1B1B1B);
        } else {
            lineView.setVisibility(GONE);
            llLayContent.setBackgroundColor(0xff5EC6FB);
            secondsView.setTextColor(Color.WHITE);
            nameView.setTextColor(Color.WHITE);
        }

        setWillNotDraw(false);

        cornerRadius = DensityUtils.dp2px(context, 6.0F);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setClickable(true);
    }

    public void setBody(HxMessageBody messageBody) {
        // A null body leaves every field as it was.
        if (messageBody != null) {
            // The seconds label is set only when time is non-empty. Otherwise it keeps whatever
            // text it showed before.
            if (!TextUtils.isEmpty(messageBody.getTime())) {
                secondsView.setText(messageBody.getTime() + "s");
            }

            // When canReadFired() is true, the hint says the message has been burned.
            if (messageBody.canReadFired()) {
                hintView.setText("消息已焚毁");
            } else {
                if (orientation == HORIZONTAL) {
                    hintView.setText("消息将在您阅读后定时焚毁");
                } else {
                    hintView.setText("消息将在对方阅读后定时焚毁");
                }
            }

            // The icon's selected state mirrors the same flag, for icon drawables that change with
            // selection.
            iconView.setSelected(messageBody.canReadFired());

            // Icons are chosen by the body's concrete type. Any type not listed here falls back to
            // the text icon.
            if (messageBody instanceof HxImgListBody) {
                iconView.setImageResource(R.drawable.cht_sel_read_image);
            } else if (messageBody instanceof HxVoiceBody) {
                iconView.setImageResource(R.drawable.cht_sel_read_voice);
            } else if (messageBody instanceof HxVideoBody) {
                iconView.setImageResource(R.drawable.cht_sel_read_video);
            } else {
                iconView.setImageResource(R.drawable.cht_sel_read_txt);
            }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        if (this.pressed != pressed) {
            this.pressed = pressed;
            // Redraws only when the pressed state changes.
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        Path newPath = new Path();
        newPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipped before the children are drawn, so the content and the pressed overlay share the
        // rounded corners.
        canvas.clipPath(newPath);

        super.dispatchDraw(canvas);

        if (pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331B1B1B);
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawRect(rect, paint);
        }
    }
}
