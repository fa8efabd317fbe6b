/*
 * Vertical text wheel, measured five rows tall around a focused middle row. A drag shifts the
 * drawn rows live, and on release the selection moves by the rounded number of rows dragged, or by
 * one row for a tap above or below the middle. The e listener is told only when the index changes.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the qqtheme WheelPicker's (cn.qqtheme.framework) WheelView, a library no registry
 * serves: a vertical wheel of text items; dragging turns it one row at a time and the row that
 * stops in the middle is selected. WheelView.a_2 is its divider config and WheelView.e its
 * selection listener, under their obfuscated names.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private int selectedIndex;
    private String label = "";
    private boolean useWeight;
    private int textColorFocus = Color.parseColor("#0288CE");
    private int textColorNormal = Color.parseColor("#BBBBBB");
    private a_2 dividerConfig = new a_2();
    private e onItemSelectListener;
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColor(int colorNormal, int colorFocus) {
        textColorNormal = colorNormal;
        textColorFocus = colorFocus;
        invalidate();
    }

    public void setTextColor(int colorFocus) {
        textColorFocus = colorFocus;
        invalidate();
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public boolean isUseWeight() {
        return useWeight;
    }

    public void setDividerConfig(a_2 config) {
        if (config != null) {
            dividerConfig = config;
        }
        invalidate();
    }

    public void setOnItemSelectListener(e listener) {
        onItemSelectListener = listener;
    }

    private int itemHeight() {
        return (int) (textPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int shift = Math.round(dragOffset / itemHeight);
        int center = Math.max(0, Math.min(items.size() - 1, selectedIndex - shift));
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - center) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == center ? textColorFocus : textColorNormal);
            String text = i == center ? items.get(i) + label : items.get(i);
            canvas.drawText(text, centerX, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        if (dividerConfig.visible) {
            dividerPaint.setColor(dividerConfig.color);
            float inset = getWidth() * dividerConfig.ratio;
            canvas.drawLine(inset, centerY - itemHeight / 2f, getWidth() - inset, centerY - itemHeight / 2f, dividerPaint);
            canvas.drawLine(inset, centerY + itemHeight / 2f, getWidth() - inset, centerY + itemHeight / 2f, dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            // A release moves the wheel only by the whole rows already dragged, with no fling or
            // smooth scroll, unlike the library's wheel, which keeps turning after a fling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int shift = Math.round(dragOffset / itemHeight());
                dragOffset = 0;
                if (shift == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap above or below the middle turns the wheel by one row.
                    shift = event.getY() < getHeight() / 2f - itemHeight() / 2f ? 1
                            : event.getY() > getHeight() / 2f + itemHeight() / 2f ? -1 : 0;
                }
                // The index is clamped at both ends, so this wheel never wraps round, unlike the
                // library's, which loops unless cycling is disabled.
                int index = Math.max(0, Math.min(items.size() - 1, selectedIndex - shift));
                boolean changed = index != selectedIndex;
                selectedIndex = index;
                invalidate();
                if (changed && onItemSelectListener != null) {
                    onItemSelectListener.a(index);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The divider lines' settings, under their obfuscated names: a(ratio) the share of the width
     * left out at each end, c(color) the colour.
     */
    public static class a_2 {

        private boolean visible = true;
        private int color = Color.parseColor("#83CDE6");
        private float ratio = 0.1f;

        public a_2 a(float ratio) {
            this.ratio = Math.max(0f, Math.min(0.5f, ratio));
            return this;
        }

        public a_2 a(boolean visible) {
            this.visible = visible;
            return this;
        }

        public a_2 c(int color) {
            this.color = color;
            return this;
        }
    }

    /** Told, under its obfuscated name a(index), when the wheel stops on another item. */
    public interface e {

        void a(int index);
    }
}
