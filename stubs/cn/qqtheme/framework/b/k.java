package cn.qqtheme.framework.b;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Stand-in for the qqtheme WheelPicker's (cn.qqtheme.framework) picker base, a library no
 * registry serves, under the obfuscated names its callers use: a bottom dialog with cancel and
 * confirm over the wheels that the subclass makes in d(); confirm calls e(). y is the activity,
 * u the divider config, p the text size, m() makes a wheel, t() shows and l(style) sets the
 * window animation.
 */
public abstract class k {

    protected Activity y;
    protected WheelView.a_2 u = new WheelView.a_2();
    protected int p = 16;
    protected int textColor = Color.parseColor("#0288CE");
    private int animStyle;
    private boolean canceledOnTouchOutside = true;
    protected boolean cycleDisable = true;
    private Dialog dialog;

    public k(Activity activity) {
        y = activity;
    }

    /** Makes the wheels shown between the buttons. */
    protected abstract View d();

    /** Called when the user confirms. */
    protected abstract void e();

    protected WheelView m() {
        WheelView wheelView = new WheelView(y);
        wheelView.setTextColor(textColor);
        return wheelView;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAnimStyle(int style) {
        animStyle = style;
    }

    public void l(int style) {
        setAnimStyle(style);
    }

    /** Whether a tap outside the dialog closes it. */
    public void a(boolean cancelable) {
        canceledOnTouchOutside = cancelable;
    }

    /** Whether the wheels stop at their ends instead of wrapping round. */
    public void b(boolean disable) {
        cycleDisable = disable;
    }

    public void t() {
        show();
    }

    public void show() {
        dialog = new Dialog(y);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(y);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(y);
        TextView cancel = button("取消");
        TextView confirm = button("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                e();
            }
        });
        View gap = new View(y);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);
        root.addView(d());
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView button(String text) {
        TextView button = new TextView(y);
        button.setText(text);
        button.setTextColor(textColor);
        button.setPadding(40, 24, 40, 24);
        return button;
    }
}
