/*
 * A horizontal RecyclerView showing a fixed palette of sixteen color swatches, where the swatch
 * aligned with the left padding edge counts as selected and a triangle is drawn under that spot.
 * Selection changes arrive by two paths: tapping a swatch scrolls it to the padding edge, and when
 * a drag or fling comes to rest the scroll listener snaps to the nearer swatch. Both paths report
 * the color through OnColorViewListener. The two static offsets are shared by every instance and
 * are recomputed whenever a ColorView is constructed.
 */
package com.lc.hx.svg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色列表
 *
 */
public class ColorView extends RecyclerView {
    /**
     * Left padding that centers a 42dp swatch on the screen (half the screen width minus 21dp). It
     * is static, so each new ColorView overwrites it. setStartPadding compares against it to
     * choose symmetric padding.
     */
    public static int centerStartPadding;
    /**
     * With a 1080-pixel-wide screen, gap is 180, so the value is (1080 - 360) / 2 + 90 = 450
     * pixels minus 21dp.
     */
    public static int indicatorOffsetX;
    private int triangleWidth;
    private int triangleHeight;
    private Drawable triangleDrawable;

    private LinearLayoutManager layoutManager;

    /**
     * X position of the selected swatch's left edge. The snap logic in the scroll listener and the
     * triangle in dispatchDraw both read it.
     */
    private int startPadding;

    /**
     * 16个颜色
     */
    private static List<Integer> colors = new ArrayList<>();
    static {
        colors.add(0xFFFA5C5C);
        colors.add(0xFFFFAA5F);
        colors.add(0xFFFFD179);
        colors.add(0xFFFFE596);
        colors.add(0xFF7BF2C3);
        colors.add(0xFF51E5AB);
        colors.add(0xFF42D692);
        colors.add(0xFF08A1EF);
        colors.add(0xFF5EC6FB);
        colors.add(0xFFA6DFFC);
        colors.add(0xFFF9BCD7);
        colors.add(0xFFF49AC1);
        colors.add(0xFFBE9CD2);
        colors.add(0xFF1B1B1B);
        colors.add(0xFFBFBFBF);
        colors.add(0xFFFFFFFF);
    }

    private OnColorViewListener listener;


    public ColorView(Context context) {
        super(context);
        init();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setStartPadding runs before layoutManager exists, which works only because it just sets
     * padding. The scroll listener reads layoutManager lazily and fires only after scrolling
     * starts.
     */
    private void init(){
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        int ww = DensityUtils.getScreenWidth(getContext());

        // 21 = item_color 视图中的 ColorView 的大小除以2
        centerStartPadding = ww / 2 - DensityUtils.dp2px(getContext(), 21);
        //屏幕宽度的六分之一作为间隔
        int gap = ww / 6;
        indicatorOffsetX = (ww - gap * 2) / 2 + gap / 2 - DensityUtils.dp2px(getContext(), 21);

        // By default the selected swatch sits in the middle of the screen.
        setStartPadding(centerStartPadding);

        // item 宽度
        final int itemWidth = DensityUtils.dp2px(getContext(), 42);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Snapping waits for the idle state, so it never fights an ongoing drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int position = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(position);
                    // If the first visible swatch sticks out more than half a swatch to the left
                    // of the padding edge, the next swatch is closer and is chosen. For example,
                    // with itemWidth 42, startPadding 100 and left 75: 75 - 100 = -25 < -21, so
                    // the next position is used.
                    if (view.getLeft() - startPadding < -itemWidth / 2){
                        position++;
                        // Advancing from the last swatch would run past the palette, so the
                        // position is clamped to the final index.
                        if (position >= colors.size()){
                            position = colors.size() - 1;
                        }
                    }
                    // An offset of 0 puts the item's left edge at the padded start, which is the
                    // selection spot.
                    scrollToItem(position);

                    // The listener fires on every settle, even if the color did not change.
                    if (listener != null){
                        listener.onColorSelected(ColorView.this, colors.get(position));
                    }
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        setAdapter(new ColorAdapter());

        // 设置这个属性,我们就可以监听到onDraw事件
        setWillNotDraw(false);

        triangleWidth = DensityUtils.dp2px(getContext(), 18f);
        triangleHeight = DensityUtils.dp2px(getContext(), 12f);
        triangleDrawable = getContext().getResources().getDrawable(R.drawable.svg_ic_triangle);
    }

    /**
     * Drawing after super.dispatchDraw puts the triangle on top of the swatches. It is centered
     * under the swatch at startPadding (startPadding + 21dp - triangleWidth / 2) and touches the
     * bottom edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 视图中的 ColorView 大小除以 2 + startPadding
        canvas.save();
        canvas.translate(startPadding + DensityUtils.dp2px(getContext(), 21) - triangleWidth / 2, getHeight() - triangleHeight);
        triangleDrawable.setBounds(0, 0, triangleWidth, triangleHeight);
        triangleDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Searches the palette linearly, comparing the unboxed ints. A color that is not in the
     * palette falls back to the first swatch. The listener is not notified.
     */
    public void selectColor(int color){
        boolean select = false;
        for (int i = 0; i < colors.size(); i ++){
            if (colors.get(i) == color){
                select = true;
                scrollToItem(i);
                break;
            }
        }
        if (!select){
            scrollToItem(0);
        }
    }

    public void scrollToItem(int position){
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * findFirstVisibleItemPosition returns a negative value when no child is laid out, so the
     * index is clamped into 0..15 before the palette lookup.
     */
    public int getSelectedColor(){
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position < 0){
            position = 0;
        } else if (position >= colors.size()){
            position = colors.size() - 1;
        }
        return colors.get(position);
    }

    /**
     * Centered padding is symmetric. Otherwise the right padding is screen width - start - 42dp,
     * so the last swatch can still scroll to the start edge. For example: 1080 - 200 - 84 = 796 at
     * density 2.
     */
    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
        if (startPadding == centerStartPadding){
            setPadding(this.startPadding, 0, this.startPadding, 0);
        } else {
            setPadding(this.startPadding, 0, DensityUtils.getScreenWidth(getContext()) - this.startPadding - DensityUtils.dp2px(getContext(), 42), 0);
        }
    }

    public void setOnColorViewListener(OnColorViewListener listener) {
        this.listener = listener;
    }

    public interface OnColorViewListener{
        void onColorSelected(ColorView sender, int color);
    }

    /**
     * Raw Adapter type, so onBindViewHolder casts the holder. A single click listener serves every
     * item.
     */
    private class ColorAdapter extends RecyclerView.Adapter
            implements OnClickListener {

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.svg_item_color, parent, false);
            ColorViewHolder viewHolder = new ColorViewHolder(view);
            viewHolder.itemView.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            int color = colors.get(position);
            colorHolder.itemView.setBackgroundColor(color);
            // The tag is reset on every bind, so a recycled view always carries its current
            // position for onClick.
            colorHolder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored by onBindViewHolder, scrolls that swatch to the selection
            // spot, and reports its color at once.
            int position = (int) v.getTag();
            scrollToItem(position);

            if (listener != null){
                listener.onColorSelected(ColorView.this, colors.get(position));
            }
        }
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder{

        public ColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
