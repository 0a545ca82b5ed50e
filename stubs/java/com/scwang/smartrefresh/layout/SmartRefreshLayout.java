package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the served 2.x lives in
 * another package.
 * <p>
 * Wraps one content view (the child given in the layout). Dragging down while the view under the
 * finger cannot scroll further up pulls the content down and shows a text header above it.
 * Released past the header height, the layout stays open in the refreshing state and calls the
 * OnRefreshListener; finishRefresh() closes it again.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private final int touchSlop;
    private final int headerHeight;
    private final TextView header;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downX;
    private float downY;
    private float dragStartY;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Added first, so the content given in the layout is drawn over it.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        moveTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch.
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index >= 0) {
                        // Upward finger movement is clamped to zero, so pulling up does nothing
                        // here. This stub has no footer or load-more, which the library offers.
                        float pulled = Math.max(0, (ev.getY(index) - dragStartY) * DRAG_RATE);
                        moveTo(Math.min(pulled, headerHeight * 3));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void startGesture(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private void checkDragStart(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        if (dragging || refreshing || !isEnabled() || index < 0) {
            return;
        }
        View content = getContent();
        if (content == null || ev.getY(index) - downY <= touchSlop) {
            return;
        }
        if (canScrollUp(content, downX - content.getLeft() - content.getTranslationX(),
                downY - content.getTop() - content.getTranslationY())) {
            return;
        }
        dragging = true;
        dragStartY = downY + touchSlop;
        if (animator != null) {
            animator.cancel();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release(boolean released) {
        if (released && offset >= headerHeight) {
            refreshing = true;
            animateTo(headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else {
            animateTo(0);
        }
    }

    /** True when the view, or the one under (x, y) inside it, can still scroll up. */
    private boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + view.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + view.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScrollUp(child, cx, cy);
                }
            }
        }
        return false;
    }

    /**
     * The first child that is not the built-in header becomes the content, and any later child is
     * ignored. The library instead takes a RefreshHeader or RefreshFooter child from the layout as
     * its header or footer, while this stub always uses its own text header.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Moves the content down by the given distance and the header along above it. */
    private void moveTo(float distance) {
        offset = distance;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(distance);
        }
        header.setTranslationY(distance - headerHeight);
        header.setVisibility(distance > 0 ? VISIBLE : INVISIBLE);
        if (refreshing) {
            header.setText("正在刷新...");
        } else if (dragging) {
            header.setText(distance >= headerHeight ? "释放立即刷新" : "下拉刷新");
        }
    }
}
