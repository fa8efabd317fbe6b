/*
 * A horizontal bar that rebuilds one equal-width column per BottomEntity, an icon with optional
 * text, and reports clicks by index. Enabling is tied to the view's selected state: setSelected
 * turns all buttons on or off, and setBottomEntities reapplies the last state to new buttons. The
 * two calls can therefore come in either order.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;

import java.util.List;

/**
 * 底部操作栏：一排图标（可带文字）按钮；setSelected(false) 时按钮置灰不可点
 */
public class BottomView extends LinearLayout {

    /** 底部按钮 */
    public static class BottomEntity {
        public final int iconRes;
        public final String text;

        public BottomEntity(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    public interface BottomSelectListener {
        /** 第 position 个按钮被点击 */
        void onBottomItemClick(View view, int position);
    }

    private BottomSelectListener listener;
    /** 按钮是否可用；未调用 setSelected 前可用 */
    private boolean itemsEnabled = true;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Keeps a background set in XML; only a view without one gets the light grey.
        if (getBackground() == null) setBackgroundColor(0xFFF7F7F7);
    }

    public void setBottomSelectListener(BottomSelectListener listener) {
        this.listener = listener;
    }

    public void setBottomEntities(List<BottomEntity> entities) {
        removeAllViews();
        int iconSize = DensityUtils.dp2px(getContext(), 24f);
        // A null list leaves the bar empty after removeAllViews.
        for (int i = 0; entities != null && i < entities.size(); i++) {
            BottomEntity entity = entities.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            // Vertical padding is a quarter of the 24dp icon, that is 6dp above and below.
            item.setPadding(0, iconSize / 4, 0, iconSize / 4);
            ImageView image = new ImageView(getContext());
            image.setImageResource(entity.iconRes);
            item.addView(image, new LayoutParams(iconSize, iconSize));
            if (!TextUtils.isEmpty(entity.text)) {
                TextView text = new TextView(getContext());
                text.setText(entity.text);
                text.setTextSize(11);
                text.setTextColor(0xFF1B1B1B);
                item.addView(text);
            }
            // Copied to a final local so each click listener reports its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) listener.onBottomItemClick(v, position);
                }
            });
            // Width 0 with weight 1 shares the bar equally, so four buttons each get a quarter.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // New buttons follow the last setSelected value; before any call they are enabled.
        applyEnabled();
    }

    /** 有选中条目时按钮可用，否则置灰 */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Stored so that buttons added later by setBottomEntities get the same state.
        itemsEnabled = selected;
        applyEnabled();
    }

    private void applyEnabled() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(itemsEnabled);
            // Disabled buttons ignore clicks and fade to 40% opacity.
            child.setAlpha(itemsEnabled ? 1f : 0.4f);
        }
    }
}
