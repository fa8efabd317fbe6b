/*
 * Builds and shows a centred toast from a custom layout with an icon and optional text.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.hx.R;

/**
 * 带图标的居中Toast
 */
public class ToastHelper {

    /**
     * @param iconRes  图标
     * @param text     文字，为空时只显示图标
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG
     */
    public static Toast show(Context context, int iconRes, String text, int duration) {
        // Uses the application context, so the inflated view and the toast keep no reference to an
        // activity.
        Context app = context.getApplicationContext();
        View view = LayoutInflater.from(app).inflate(R.layout.med_layout_toast, null);
        ((ImageView) view.findViewById(R.id.img_toast_icon)).setImageResource(iconRes);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast_text);
        textView.setText(text);
        // Null or empty text hides the text view, leaving only the icon.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The toast is returned so callers can cancel it early.
        return toast;
    }
}
