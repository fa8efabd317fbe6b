/*
 * Builds a horizontal row of text buttons from the action list and lets the listener style or drop
 * each one. It then shows the row in a focusable PopupWindow whose bottom centre sits at the given
 * screen point. Only one popup is kept: show dismisses the previous one, and a click dismisses
 * before reporting the action.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;

import java.util.List;

/**
 * 长按条目时在其上方弹出的一排文字操作（复制、删除...）
 */
public class ActionPopup {

    public interface ActionPopupListener {
        /**
         * 显示前对每个操作调用
         *
         * @param anchor   长按的条目
         * @param itemView 操作按钮
         * @param index    操作序号
         * @return false 时不显示该操作
         */
        boolean onPrepareItem(View anchor, View itemView, int index);

        /**
         * @param anchor   长按的条目
         * @param position 条目位置（show 传入）
         * @param index    点击的操作序号
         */
        void onItemClick(View anchor, int position, int index);
    }

    private final Context context;
    private PopupWindow popupWindow;

    public ActionPopup(Context context) {
        this.context = context;
    }

    /**
     * 在屏幕坐标 (x, y) 上方居中弹出
     */
    public void show(final View anchor, final int position, int x, int y, List<String> actions,
                     final ActionPopupListener listener) {
        // Closes any popup from an earlier show, since only one PopupWindow reference is kept.
        dismiss();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setBackgroundColor(0xEE333333);
        int padding = DensityUtils.dp2px(context, 12f);
        for (int i = 0; i < actions.size(); i++) {
            TextView item = new TextView(context);
            item.setText(actions.get(i));
            item.setTextColor(0xFFFFFFFF);
            item.setTextSize(14);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            // The listener sees the already styled button and may change it. A dropped action
            // leaves a gap in the numbering, so index refers to the position in actions, not in
            // the row.
            if (listener != null && !listener.onPrepareItem(anchor, item, i)) continue;
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Closed before the listener runs, so a listener that calls show again keeps
                    // its new popup instead of having it dismissed.
                    dismiss();
                    if (listener != null) listener.onItemClick(anchor, position, index);
                }
            });
            panel.addView(item);
        }
        // With every action dropped nothing is shown, and the earlier popup stays closed.
        if (panel.getChildCount() == 0) return;
        // Measured here because the position below needs the panel's size before any layout pass.
        panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(panel, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Centres the panel on x with its bottom edge at y: for x 500, y 800 and a 200 by 60
        // panel, the top-left corner is (400, 740).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                x - panel.getMeasuredWidth() / 2, y - panel.getMeasuredHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        // Cleared in every case, so a later dismiss finds nothing to close.
        popupWindow = null;
    }
}
