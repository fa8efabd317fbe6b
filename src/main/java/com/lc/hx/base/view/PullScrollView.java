/*
 * Lets the single child of a ScrollView be pulled down past the top, moving a separate header view
 * along at a slower rate, then springs both back on release. Touches reach onTouchEvent both from
 * onInterceptTouchEvent and directly. ACTION_DOWN records the finger and the header bounds.
 * ACTION_MOVE runs handleMove once the drag is over 10 px and mostly vertical, and ACTION_UP or
 * ACTION_CANCEL runs restoreHeader. handleMove latches a direction in pullState and, while pulling
 * down, lays out content and header by hand; restoreHeader animates them back and calls the
 * OnTurnListener if the header moved far enough. setHeader must be called before the first touch,
 * because ACTION_DOWN reads the header's bounds.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.lc.hx.R;

public class PullScrollView extends ScrollView {

    private static final String TAG = "PullScrollView";
    // 拉伸比率：内容位移为手指拖动距离乘以该值，下拉头位移再乘以一次该值
    private static final float DRAG_RATIO = 0.5f;
    // 下拉头实际移动距离大于该值时，松手才通知翻页监听器
    private static final int TRIGGER_OFFSET = 100;
    /**
     * Pixel size from the pullHeaderHeight attribute, -1 when absent; handleMove caps the downward
     * drag at this value.
     */
    private int headerHeight;
    /**
     * Pixel size from pullFooterHeight, -1 when absent; it is subtracted from the header bottom to
     * bound how far the content may move.
     */
    private int footerHeight;
    // 下拉头
    private View header;
    // 实际的 content
    private View content;
    // 用于记录正常的 content 位置
    private Rect contentRect = new Rect();
    // 手指按下时的屏幕坐标
    private PointF downPoint = new PointF();
    // 是否正在下拉
    private boolean isPulling = false;
    // 用于标记是否重置downY
    private boolean needResetDownY = false;

    /**
     * Header bounds captured at ACTION_DOWN; restoreHeader lays the header back out at these.
     */
    private int initialHeaderTop;
    private int initialHeaderBottom;

    /**
     * Header bounds from the latest pulling move; restoreHeader uses headerTop both for the
     * animation start and for the turn threshold.
     */
    private int headerTop;
    private int headerBottom;

    /**
     * Direction of the current drag, latched by handleMove; it is reset to NORMAL only while
     * scrollY is 0.
     */
    private enum PullState {UP, DOWN, NORMAL}

    private PullState pullState = PullState.NORMAL;

    private OnTurnListener onTurnListener;

    public PullScrollView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullScrollView);
            if (a != null) {
                headerHeight = (int) a.getDimension(R.styleable.PullScrollView_pullHeaderHeight, -1);
                footerHeight = (int) a.getDimension(R.styleable.PullScrollView_pullFooterHeight, -1);
                a.recycle();
            }
        }
    }

    /**
     * @param header 头部视图
     */
    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * @param listener 翻页监听者
     */
    public void setOnTurnListener(OnTurnListener listener) {
        this.onTurnListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        // ScrollView 中只能放一个直接子控件
        if (getChildCount() > 0) {
            // Without a child, content stays null and onTouchEvent skips all pull handling.
            content = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getScrollY() == 0) {
            // Set whenever scrolling lands on the top; handleMove then moves the drag origin to
            // the current finger, so the pull is measured from where the top was reached and not
            // from the original touch.
            needResetDownY = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Feeds every intercepted event through onTouchEvent, so the down point and pull offsets
        // are tracked even for gestures that start on a child; the return value still follows
        // ScrollView's own intercept decision.
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    // headerTop and headerBottom start equal to the initial bounds, so a release
                    // without any pulling move gives a zero offset.
                    headerTop = initialHeaderTop = header.getTop();
                    headerBottom = initialHeaderBottom = header.getBottom();
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    float delta = Math.abs(event.getY() - downPoint.y);
                    // Ignores moves of 10 px or less, and moves that are more horizontal than
                    // vertical.
                    if (delta > 10 && delta > Math.abs(event.getX() - downPoint.x)) {
                        // Stops a spring-back animation still running from the last release before
                        // the views are laid out again.
                        header.clearAnimation();
                        content.clearAnimation();
                        handleMove(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isPullingBack()) {
                        restoreHeader();
                    }
                    // While scrolled away from the top, the latched direction carries over into
                    // the next gesture.
                    if (getScrollY() == 0) {
                        pullState = PullState.NORMAL;
                    }
                    isPulling = false;
                    break;
            }
        }
        // While pulling, the event is consumed here and ScrollView never sees it, so it does not
        // scroll; otherwise ScrollView handles the event, and if it throws, the exception is
        // logged and false is returned.
        boolean result = isPulling;
        if (!isPulling) {
            // 事件不消耗的话，一般会收不到 ACTION_UP 事件
            try {
                result = super.onTouchEvent(event);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return result;
    }

    /**
     * 处理移动效果，核心代码
     */
    private void handleMove(MotionEvent event) {
        // At the top the direction is unlatched, and the origin is moved at most once per arrival
        // at the top.
        if (getScrollY() == 0) {
            pullState = PullState.NORMAL;
            if (needResetDownY) {
                needResetDownY = false;
                downPoint.y = event.getY();
            }
        }
        float deltaY = event.getY() - downPoint.y;
        // The direction is chosen on the first nonzero offset after NORMAL and then kept: a drag
        // that starts upward stays UP even if the finger later moves down.
        if (deltaY < 0 && pullState == PullState.NORMAL) {
            pullState = PullState.UP;
        } else if (deltaY > 0 && pullState == PullState.NORMAL) {
            pullState = PullState.DOWN;
        }
        deltaY = 0;
        if (pullState == PullState.UP) {
            deltaY = event.getY() - downPoint.y < 0 ? event.getY() - downPoint.y : 0;
            // An upward drag never pulls, so ScrollView scrolls as usual.
            isPulling = false;
        } else if (pullState == PullState.DOWN) {
            deltaY = event.getY() - downPoint.y;
            // Pulling begins once the drag distance reaches the current scroll offset; e.g. at
            // scrollY 30, a 40 px downward drag starts it. Once set, isPulling stays true until
            // release.
            if (getScrollY() <= deltaY) {
                isPulling = true;
            }
            // Clamps the drag to the range 0..headerHeight.
            if (deltaY < 0) {
                deltaY = 0;
            } else {
                deltaY = deltaY > headerHeight ? headerHeight : deltaY;
            }
        }
        if (isPulling) {
            // The content's resting bounds are captured once per pull and cleared by
            // restoreHeader.
            if (contentRect.isEmpty()) {
                contentRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
            }
            // The header moves a quarter of the drag and the content half of it: a 120 px drag
            // moves the header 30 px and the content 60 px.
            headerTop = (int) (initialHeaderTop + deltaY * DRAG_RATIO * DRAG_RATIO);
            headerBottom = (int) (initialHeaderBottom + deltaY * DRAG_RATIO * DRAG_RATIO);
            int contentTop = (int) (contentRect.top + deltaY * DRAG_RATIO);
            int contentBottom = (int) (contentRect.bottom + deltaY * DRAG_RATIO);
            int height = headerBottom - footerHeight;
            // Views are moved only while the content top stays at or above headerBottom minus
            // footerHeight; past that point the previous layout stays.
            if (contentTop <= height) {
                content.layout(contentRect.left, contentTop, contentRect.right, contentBottom);
                header.layout(header.getLeft(), headerTop, header.getRight(), headerBottom);
            }
        }
    }

    /**
     * 执行回退动画
     */
    private void restoreHeader() {
        // The layout below jumps the header back at once, and the animation draws it from its
        // pulled offset down to zero, so it appears to slide back over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, Math.abs(initialHeaderTop - headerTop), 0);
        animation.setDuration(200);
        header.startAnimation(animation);
        header.layout(header.getLeft(), initialHeaderTop, header.getRight(), initialHeaderBottom);

        animation = new TranslateAnimation(0, 0, content.getTop() - contentRect.top, 0);
        animation.setDuration(200);
        content.startAnimation(animation);
        content.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        // Emptying the rect makes isPullingBack false until the next pull captures it again.
        contentRect.setEmpty();
        // 下拉距离超过阈值时通知翻页监听器
        if (headerTop > initialHeaderTop + TRIGGER_OFFSET) {
            if (onTurnListener != null) {
                onTurnListener.onTurn();
            }
        }
    }

    /**
     * 是否需要执行回退动画
     */
    private boolean isPullingBack() {
        // contentRect is non-empty only between the first pulling move and restoreHeader.
        return !contentRect.isEmpty() && isPulling;
    }

    /**
     * 翻页监听器.<br/>
     */
    public interface OnTurnListener {
        public void onTurn();
    }
}
