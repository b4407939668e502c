/*
 * Moves all of its content vertically by scrolling itself to a negative Y, so the content's top
 * edge sits at minus scrollY. The three positions are just three target values for that offset. A
 * drag changes the offset directly, clamped between the open position and the lowest allowed one.
 * On release, settle picks a position from the fling velocity or the nearest distance, and
 * smoothScrollTo animates there with a Scroller that computeScroll advances. isSettling and
 * isDragging let the touch and layout code tell an animation or drag in progress. Every scroll
 * change reports progress and top to the listener.
 */
package com.weldavio.driver.widget.scroll_layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可上下拖动的底部面板：内容整体向下偏移，停在三个位置之一。
 * <ul>
 * <li>OPENED：内容顶部距本控件顶部 minOffset；</li>
 * <li>CLOSED：内容顶部距本控件顶部 maxOffset；</li>
 * <li>EXIT：只在底部露出 exitOffset 高（需 isSupportExit）。</li>
 * </ul>
 * 滑动中回调 onScrollProgressChanged：OPENED 为 0，CLOSED 为 1，继续向下到 EXIT 时大于 1；停下后回调 onScrollFinished。
 * 本控件需要背景（没有时给一个半透明黑色），调用方按进度调整背景透明度。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public interface OnScrollChangedListener {
        /**
         * 滑动进度：OPENED 为 0，CLOSED 为 1，向 EXIT 继续增大
         */
        void onScrollProgressChanged(float currentProgress);

        /**
         * 停在某个位置
         */
        void onScrollFinished(Status currentStatus);

        /**
         * 内容顶部到本控件顶部的距离，每次位置变化时回调
         */
        void onChildScroll(int top);
    }

    /**
     * Animation length grows linearly with distance, from 100 ms up to 400 ms for the full travel
     * range.
     */
    private static final int MIN_SCROLL_DURATION = 100;
    private static final int MAX_SCROLL_DURATION = 400;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private int minOffset = 0;
    private int maxOffset = 0;
    private int exitOffset = 0;
    private boolean isSupportExit = false;
    private boolean allowHorizontalScroll = false;

    private Status currentStatus = Status.OPENED;
    private OnScrollChangedListener listener;

    private float downX;
    private float downY;
    private float lastY;
    private boolean isDragging = false;
    private boolean isSettling = false;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the platform minimum means only clearly fast releases count as flings.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.parseColor("#80000000")));
        }
    }

    public int getMinOffset() {
        return minOffset;
    }

    /**
     * 打开时内容顶部到本控件顶部的距离（px）
     */
    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    /**
     * 收起时内容顶部到本控件顶部的距离（px）
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public int getExitOffset() {
        return exitOffset;
    }

    /**
     * 退出时底部露出的高度（px）
     */
    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public boolean isSupportExit() {
        return isSupportExit;
    }

    /**
     * 是否可以滑到 EXIT 位置
     */
    public void setSupportExit(boolean supportExit) {
        isSupportExit = supportExit;
    }

    /**
     * true 时横向滑动交给子控件，不拦截
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    /** 内容顶部到本控件顶部的距离 */
    private int contentTop() {
        // With minOffset 100, scrollY is -100 and the content sits 100 px below this view's top.
        return -getScrollY();
    }

    /** EXIT 时内容顶部到本控件顶部的距离：高度未知时用屏幕高度 */
    private int exitTop() {
        // Example: a height of 1920 and an exitOffset of 120 give 1800. The max keeps EXIT from
        // ever sitting above CLOSED.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return Math.max(maxOffset, height - exitOffset);
    }

    private int bottomLimit() {
        // Dragging and the animation-length range both use this as the lowest reachable top.
        return isSupportExit ? exitTop() : maxOffset;
    }

    private int topOf(Status status) {
        switch (status) {
            case EXIT:
                return exitTop();
            case CLOSED:
                return maxOffset;
            case OPENED:
            default:
                return minOffset;
        }
    }

    public void setToOpen() {
        smoothScrollTo(Status.OPENED);
    }

    public void setToClosed() {
        smoothScrollTo(Status.CLOSED);
    }

    public void setToExit() {
        if (!isSupportExit) {
            return;
        }
        smoothScrollTo(Status.EXIT);
    }

    private void smoothScrollTo(Status status) {
        // Stopping any running animation first lets a new target take over from wherever the
        // content is now.
        scroller.forceFinished(true);
        int targetTop = topOf(status);
        // dy is the change in scrollY. Going from CLOSED at 600 to OPENED at 100 moves scrollY
        // from -600 to -100, so dy is 500.
        int dy = -targetTop - getScrollY();
        // The status is set before the animation finishes, so getCurrentStatus already reports the
        // target while the content is still moving.
        currentStatus = status;
        // When the content is already in place, the finished callback fires at once and no
        // animation starts.
        if (dy == 0) {
            isSettling = false;
            if (listener != null) {
                listener.onScrollFinished(status);
            }
            return;
        }
        int range = Math.max(1, bottomLimit() - minOffset);
        // With a range of 500, a 500 px move takes 400 ms and a 250 px move takes 250 ms. The
        // floor of 1 avoids dividing by zero when both limits are equal.
        int duration = MIN_SCROLL_DURATION + (MAX_SCROLL_DURATION - MIN_SCROLL_DURATION) * Math.min(Math.abs(dy), range) / range;
        isSettling = true;
        scroller.startScroll(0, getScrollY(), 0, dy, duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current Y and requests another frame until the
        // scroller reports that it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (isSettling) {
            isSettling = false;
            // The target may have moved if the height changed while scrolling.
            scrollTo(0, -topOf(currentStatus));
            if (listener != null) {
                listener.onScrollFinished(currentStatus);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        int top = -t;
        if (maxOffset != minOffset) {
            // Progress is measured between OPENED and CLOSED. With offsets 100 and 600, a top of
            // 350 gives 0.5 and an EXIT top of 1800 gives 3.4. When the two offsets are equal,
            // progress is not reported but the top still is.
            listener.onScrollProgressChanged((float) (top - minOffset) / (maxOffset - minOffset));
        }
        listener.onChildScroll(top);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the panel at its status position once the real height is known.
        if (changed && !isSettling && !isDragging) {
            scrollTo(0, -topOf(currentStatus));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                isDragging = false;
                // Touches above the panel's content go through to what lies beneath.
                if (downY < contentTop()) {
                    return false;
                }
                // A touch during an animation stops it and takes the gesture at once, so the user
                // can catch the panel mid-move.
                if (isSettling) {
                    scroller.forceFinished(true);
                    isSettling = false;
                    isDragging = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // When horizontal scrolling is allowed and the move is mostly sideways, the
                // gesture is left to the children.
                if (allowHorizontalScroll && dx > dy) {
                    return false;
                }
                if (dy > touchSlop && dy > dx) {
                    isDragging = true;
                    // Resetting lastY here makes the drag start from this point, so the slop
                    // distance does not make the panel jump.
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a down event above the content means this view receives no further
        // events from that gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() < contentTop()) {
            return false;
        }
        // The tracker is created on first use and recycled on release or cancel, so each gesture
        // measures its own velocity.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                float y = event.getY();
                // Moves the content by the finger's change since the last event, then clamps it
                // between the open position and bottomLimit().
                int newTop = (int) (contentTop() + (y - lastY));
                newTop = Math.max(minOffset, Math.min(bottomLimit(), newTop));
                scrollTo(0, -newTop);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, and a negative value means upward.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                isDragging = false;
                settle(velocityY);
                return true;
            default:
                return true;
        }
    }

    /**
     * 松手后停到最近的位置；快速滑动时按方向停到下一个位置
     */
    private void settle(float velocityY) {
        int top = contentTop();
        Status target;
        // With offsets 100 and 600: a fast upward release at a top of 800 goes to CLOSED, and at
        // 400 it goes to OPENED. A fast downward release at a top below 600 goes to CLOSED. At 600
        // or more it goes to EXIT when supported, and otherwise to CLOSED.
        if (Math.abs(velocityY) > minFlingVelocity) {
            if (velocityY < 0) {
                target = top > maxOffset ? Status.CLOSED : Status.OPENED;
            } else {
                target = top < maxOffset ? Status.CLOSED : (isSupportExit ? Status.EXIT : Status.CLOSED);
            }
        } else {
            // Without a fling, the nearest position wins. Because the comparisons are strict, ties
            // prefer OPENED, then CLOSED.
            target = Status.OPENED;
            int best = Math.abs(top - minOffset);
            if (Math.abs(top - maxOffset) < best) {
                target = Status.CLOSED;
                best = Math.abs(top - maxOffset);
            }
            if (isSupportExit && Math.abs(top - exitTop()) < best) {
                target = Status.EXIT;
            }
        }
        smoothScrollTo(target);
    }
}
