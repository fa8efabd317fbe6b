/*
 * Lays out one TextView per Tag in rows from left to right, starting a new row when the next tag
 * would pass the width, with one spacing gap between tags and between rows. setTags rebuilds the
 * children in the list's order, so child i shows tags.get(i), and refresh recolours each child
 * from its tag's checked flag. A click goes to the listener, which may change checked, and then
 * the colours are redrawn.
 */
package com.lc.hx.base.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：逐行排列，放不下时换行；选中的标签高亮
 */
public class TagView extends ViewGroup {
    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener listener;
    /**
     * The gap between tags and rows, and the basis of each tag's padding: 8dp, e.g. 16 px at
     * density 2.
     */
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> list) {
        tags.clear();
        tags.addAll(list);
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            // Stores the index so the click listener can report the tag's place in the list.
            tag.position = i;
            TextView view = new TextView(getContext());
            view.setText(tag.text);
            // Horizontal padding is 1.5 times the spacing and vertical padding is half of it: at
            // 16 px spacing that is 24 px on the sides and 8 px on the top and bottom.
            view.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2);
            view.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) listener.onTagClick(tag.position, tag);
                    // Redraws after the listener, so a checked flag it changed shows at once; the
                    // click itself toggles nothing.
                    refresh();
                }
            });
            addView(view);
        }
        refresh();
    }

    /** 按文字设置标签的选中状态 */
    public void setTagChecked(String text, boolean checked) {
        for (Tag tag : tags) {
            // Every tag with this text changes, so tags with the same text change together.
            if (tag.text.equals(text)) tag.checked = checked;
        }
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean checked = tags.get(i).checked;
            view.setBackgroundColor(checked ? 0xFF2D8CF0 : 0xFFF2F3F5);
            view.setTextColor(checked ? 0xFFFFFFFF : 0xFF1B1B1B);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A tag wraps only when its row already holds one (x > 0), so a tag wider than the row
            // still sits alone on its own row. E.g. with maxWidth 300, spacing 16 and widths 120
            // and 200: after the first tag x is 136, and 136 + 200 > 300, so the second tag starts
            // row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // x includes the trailing gap, and the wrap test above counts that gap too.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the rows already closed plus the last row and the padding; resolveSize
        // fits it to the parent's limit.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Repeats the wrap rule of onMeasure exactly, so the children land in the rows whose
            // height was measured.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
