/*
 * Draws a row of page dots for a bound ViewPager, with a filled dot on the current page. The
 * indicator registers itself as the pager's page-change listener and passes those events on to an
 * optional outer listener. Each page selection triggers a redraw. When divideIndex is set, the
 * pages form consecutive segments, and only the dots of the segment holding the current page are
 * drawn. Dots sit in slots 4 radii wide. onMeasure and onDraw use the same spacing, so the
 * measured width fits all pages of the adapter.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lc.hx.R;
import com.lc.hx.base.view.indicator.PageIndicator;

import java.util.List;

public class CircleDivideIndicator extends View implements PageIndicator {
    private static final int UNSET_INDEX = -1;

    /**
     * pagePaint fills every dot, strokePaint outlines them, and fillPaint paints the dot of the
     * current page over the rest.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Radius in pixels. It sets the dot size, the 4r slot spacing in onDraw and measureWidth, and
     * the 2r height in measureHeight.
     */
    private float radius;
    /**
     * Page counts of consecutive segments, in pager order. When this is null, one dot is drawn per
     * page of the whole adapter.
     */
    private List<Integer> divideIndex;

    public CircleDivideIndicator(Context context) {
        this(context, null);
    }

    public CircleDivideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDivideIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //Load defaults from resources
        if (!isInEditMode()) {
            // The layout editor skips this block, so there the paints keep their construction
            // defaults and radius stays 0.
            final Resources res = getResources();
            final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
            final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
            final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
            final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
            final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);

            //Retrieve styles attributes
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

            // Each styled attribute falls back to the resource default read above when the layout
            // or style leaves it out.
            pagePaint.setStyle(Paint.Style.FILL);
            pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_cpi_pageColor, defaultPageColor));

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_cpi_strokeColor, defaultStrokeColor));
            strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_cpi_strokeWidth, defaultStrokeWidth));

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_cpi_fillColor, defaultFillColor));

            radius = a.getDimension(R.styleable.CirclePageIndicator_cpi_radius, defaultRadius);

            // The background is read from the same styleable and applied only when the layout sets
            // one, so a missing attribute keeps the view's current background.
            Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
            if (background != null) {
                setBackgroundDrawable(background);
            }

            // The TypedArray must be recycled after the last read from it.
            a.recycle();
        }
    }

    /**
     * Every paint and radius setter invalidates, so the next draw uses the new value.
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public List<Integer> getDivideIndex() {
        return divideIndex;
    }

    /**
     * No invalidate here, so a new segment list shows on the next redraw, for example after a page
     * selection.
     */
    public void setDivideIndex(List<Integer> divideIndex) {
        this.divideIndex = divideIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager is bound, and nothing is drawn while its adapter has no
        // pages.
        if (viewPager == null) {
            return;
        }
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        int dotCount = count;

        // 特殊处理：只画当前页所在分段的圆点
        if (divideIndex != null) {
            // Walks the segments to find the one holding currentItem, then rebases the item into
            // that segment. With segments [3, 4] and item 5, the first segment covers 0..2 and the
            // second 3..6, so currentItem becomes 2 and dotCount becomes 4. If the segments end
            // before the item, the full count and the raw item stay in use.
            int start = 0;
            for (int pagerNum : divideIndex) {
                final int end = start + pagerNum;
                if (currentItem >= start && currentItem < end) {
                    currentItem = currentItem - start;
                    dotCount = pagerNum;
                    break;
                } else {
                    start = end;
                }
            }
        }

        final int width = getWidth();
        final int left = getPaddingLeft();
        final int right = getPaddingRight();
        final int top = getPaddingTop();

        // Each dot gets a slot 4r wide: a 2r circle plus 2r of gap.
        final float radius4 = this.radius * 4;
        final float r = this.radius;
        final float innerRadius = r;
        final float itemY = top + r;
        // Shifts the block of dotCount slots toward the middle of the padded width, then moves r
        // into the first slot to reach a circle centre. With width 100, no padding, r 5 and 4
        // dots: 5 + (50 - 40) = 15, giving centres 15, 35, 55 and 75.
        final float itemX = left + r + ((width - left - right) / 2.0f - dotCount * radius4 / 2.0f);

        // When a stroke is set, the page fill shrinks by half the stroke width so that it sits
        // inside the outline.
        float radius = innerRadius;
        if (this.strokePaint.getStrokeWidth() > 0) {
            radius -= this.strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw other pages
        for (int iLoop = 0; iLoop < dotCount; iLoop++) {
            final float dX = iLoop * radius4 + itemX;
            // A fully transparent page paint skips the fill draw.
            if (this.pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, itemY, radius, this.pagePaint);
            }
            //Only paint stroke if a stroke width was specified
            if (radius != innerRadius) {
                // radius differs from innerRadius only when the stroke width is above 0, so an
                // outline is drawn only when a stroke width is set.
                canvas.drawCircle(dX, itemY, this.radius, this.strokePaint);
            }
        }
        //Draw the filled circle for the current page
        final float cx = radius4 * currentItem + itemX;
        canvas.drawCircle(cx, itemY, this.radius, this.fillPaint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, which avoids re-registering the listener.
        if (viewPager == view) {
            return;
        }

        if (viewPager != null) {
            // A pager holds a single listener set this way, so the old pager is cleared before the
            // indicator moves to the new one.
            viewPager.setOnPageChangeListener(null);
        }

        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // The indicator takes the pager's listener slot. Other code should register through
        // setOnPageChangeListener on the indicator to keep receiving page events.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void bindViewPager(ViewPager view, int initialPosition) {
        // The pager must be bound first, because setCurrentItem throws while no pager is set.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Redraws directly after moving the pager, so the dot also updates when the pager reports
        // no page change.
        viewPager.setCurrentItem(item);
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Redrawing on selection moves the filled dot and may switch the visible segment.
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result;
        // An exact size is used as given. With no pager there is no page count, so the offered
        // size is used in every mode.
        if (measureMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = measureSize;
        } else {
            final int count = viewPager.getAdapter().getCount();
            // Width is count slots of 4r, matching the spacing in onDraw, plus 1 px of rounding
            // slack. With r 5, 4 pages and no padding, that is 80 + 1 = 81.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 4 * radius) + 1);
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, measureSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (measureMode == MeasureSpec.EXACTLY) {
            result = measureSize;
        } else {
            // Height is one dot diameter plus vertical padding plus 1 px. With r 5 and no padding,
            // that is 10 + 1 = 11.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, measureSize);
            }
        }
        return result;
    }
}
