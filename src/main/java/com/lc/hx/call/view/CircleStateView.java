/*
 * Circular avatar view. When no image drawable is set, it fills an oval with a color picked from
 * the user name's hash and draws an avatar resource over it; with an image, MaskImageView draws it
 * through the oval mask from createMaskBitmap. setMptyUser picks the resource by protocol code,
 * uses the name (or the phone number when the name is empty) for the color, and sets a state
 * label. onDraw overlays a tinted oval with that label centred whenever a label is set.
 */
package com.lc.hx.call.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.MaskImageView;
import com.lc.hx.transfer.entity.HxMptyUser;

/**
 * 圆形的状态图像视图
 */

public class CircleStateView extends MaskImageView {

    private Paint          paint;
    /**
     * Starts at the first color, so an empty name with the default resource matches the initial
     * state and forces no redraw.
     */
    private int avatarColor  = avatarColors[0];
    private int defaultAvatarRes = R.drawable.cm_ic_avatar_default;
    private int stateTextColor    = Color.WHITE;
    private int stateBackgroundColor;
    private int stateTextSize;
    private String stateText;

    public CircleStateView(Context context) {
        super(context);
        initPaint();
    }

    public CircleStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);

        stateBackgroundColor = getContext().getResources().getColor(R.color.norm_forty_six);
        stateTextSize = DensityUtils.dpToPx(getContext(), 12);
    }


    public void setAvatar(String userName) {
        updateAvatar(userName, R.drawable.cm_ic_avatar_default);
    }

    /**
     * 更新头像
     */
    public void updateAvatar(String userName, int resId) {
        int avatarColorIndex = 0;
        if (!TextUtils.isEmpty(userName)) {
            // Math.abs after % keeps the index in range for negative hash codes: a hash of -7 with
            // 5 colors gives -2, and the index becomes 2.
            avatarColorIndex = Math.abs(userName.hashCode() % avatarColors.length);
        }
        // Redraws only when the color or the resource actually changes.
        if (avatarColors[avatarColorIndex] != avatarColor || resId != defaultAvatarRes) {
            avatarColor = avatarColors[avatarColorIndex];
            defaultAvatarRes = resId;
            invalidate();
        }
    }

    public void setMptyUser(HxMptyUser hxMptyUser) {
        // Clearing the image drawable makes onDraw take the default-avatar path.
        setImageDrawable(null);
        int avatarRes = R.drawable.cm_ic_avatar_default;
        if ("2".equals(hxMptyUser.getCommprotocol())) {
            avatarRes = R.drawable.call_ic_avatar_telephone;
        } else if ("3".equals(hxMptyUser.getCommprotocol())) {
            avatarRes = R.drawable.call_ic_avatar_phone;
        }
        String userName = TextUtils.isEmpty(hxMptyUser.getUsername()) ? hxMptyUser.getUsertel() : hxMptyUser.getUsername();
        updateAvatar(userName, avatarRes);

        // State codes not listed here leave stateText null, so no overlay is drawn.
        if ("0".equals(hxMptyUser.getState())) {
            stateText = "未接听";
        } else if ("2".equals(hxMptyUser.getState())) {
            stateText = "已挂断";
        } else if ("3".equals(hxMptyUser.getState())) {
            stateText = "呼叫失败";
        } else if ("4".equals(hxMptyUser.getState())) {
            stateText = "呼叫中";
        } else {
            stateText = null;
        }
        invalidate();
    }

    @Override
    public Bitmap createMaskBitmap(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // The paint is shared with onDraw, so it is reset here to drop any color, typeface or text
        // settings left over from drawing.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);

        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawOval(rectF, paint);
        return bmp;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (drawable == null) {
            // default avatar is drawed
            paint.setColor(avatarColor);

            RectF rectF = new RectF(0, 0, w, h);
            canvas.drawOval(rectF, paint);

            Resources res = getResources();
            // The resource drawable is stretched over the full view bounds.
            Drawable defaultDrawable = res.getDrawable(defaultAvatarRes);
            if (defaultDrawable != null) {
                defaultDrawable.setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                defaultDrawable.draw(canvas);
            }

        } else {
            super.onDraw(canvas);
        }

        if (!TextUtils.isEmpty(stateText)) {
            paint.setColor(stateBackgroundColor);
            // The tinted oval covers the whole avatar before the label is drawn on it.
            RectF stateRectF = new RectF(0, 0, w, h);
            canvas.drawOval(stateRectF, paint);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(stateTextColor);
            paint.setTextSize(stateTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float x = w / 2f;
            // Ascent is negative and descent positive, so subtracting their half-sum centres the
            // text vertically. With ascent -11 and descent 3 on a 100 px view, the baseline is 50
            // + 4 = 54.
            float y = h / 2.0f - (paint.ascent() + paint.descent()) / 2.0f;
            canvas.drawText(stateText, x, y, paint);
        }
    }
}
