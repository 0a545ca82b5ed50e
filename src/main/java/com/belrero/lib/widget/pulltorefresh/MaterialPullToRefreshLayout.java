/*
 * Takes the touch stream in dispatchTouchEvent, ahead of the children. The down is recorded and
 * passed on. A move that goes downward past the touch slop while checkCanDoRefresh agrees turns
 * the gesture into a pull, cancels it for the children, and drags content and indicator by half
 * the finger distance. Releasing at or past refreshOffset calls startRefresh; anything short of it
 * snaps back through refreshComplete. The fields refreshing, pulling and offset carry this state
 * between events. autoRefreshed is never reset, so the automatic refresh runs at most once per
 * layout instance.
 */
package com.belrero.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belrero.lib.R;

/**
 * Pull-down-to-refresh container for one content view. Pulling the content down (when it cannot
 * scroll up and the layout is enabled) past a threshold calls the handler's onRefresh(); the
 * layout also refreshes once by itself after the handler is set and the layout is on screen.
 * refreshComplete() ends a refresh.
 */
public class MaterialPullToRefreshLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;

    private PtrHandler ptrHandler;
    private ProgressBar indicator;
    private final int touchSlop;
    private final int indicatorSize;
    private final int refreshOffset;
    private final int maxOffset;

    private boolean refreshing;
    private boolean autoRefreshed;
    private boolean disableHorizontalMove;
    private boolean pulling;
    private boolean horizontalMove;
    private float downX;
    private float downY;
    private float offset;

    /**
     * Posted from both setPtrHandler and onAttachedToWindow, so it re-checks autoRefreshed and the
     * handler when it runs; it shows the indicator but leaves the content in place.
     */
    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            if (autoRefreshed || ptrHandler == null) {
                return;
            }
            autoRefreshed = true;
            refreshing = true;
            // Puts the indicator's bottom edge at refreshOffset: with the 36 dp indicator and the
            // 56 dp offset, its top sits 20 dp below the layout's top.
            indicator.setTranslationY(refreshOffset - indicatorSize);
            indicator.setVisibility(View.VISIBLE);
            ptrHandler.onRefresh();
        }
    };

    public MaterialPullToRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialPullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialPullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = (int) (36 * density);
        refreshOffset = (int) (56 * density);
        maxOffset = (int) (120 * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so the indicator draws above the content; getContent
        // skips it.
        ensureIndicator();
    }

    private void ensureIndicator() {
        if (indicator != null) {
            return;
        }
        indicator = new ProgressBar(getContext());
        indicator.setId(R.id.lib_ptr_indicator);
        indicator.setIndeterminate(true);
        indicator.setBackgroundResource(R.drawable.lib_bg_ptr_indicator);
        int padding = indicatorSize / 6;
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(indicator, lp);
    }

    public void setPtrHandler(PtrHandler handler) {
        // Also created here for layouts built in code, where onFinishInflate never runs.
        ensureIndicator();
        this.ptrHandler = handler;
        // An already attached layout gets no further onAttachedToWindow, so the auto refresh is
        // posted here.
        if (isAttachedToWindow() && !autoRefreshed) {
            post(autoRefresh);
        }
    }

    /** When true, a gesture that starts sideways never turns into a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        this.disableHorizontalMove = disable;
    }

    /** Ends the refresh and moves the content back. */
    public void refreshComplete() {
        ensureIndicator();
        refreshing = false;
        offset = 0;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
        indicator.animate().cancel();
        indicator.setVisibility(View.GONE);
        indicator.setTranslationY(0);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ptrHandler != null && !autoRefreshed) {
            post(autoRefresh);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A refresh still queued is removed; autoRefreshed is still false then, so the next attach
        // posts it again.
        removeCallbacks(autoRefresh);
        super.onDetachedFromWindow();
    }

    /** The first child other than the indicator. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        // Touches go to the children unchanged during a running refresh, and whenever the layout
        // is disabled or lacks a handler or content.
        if (!isEnabled() || ptrHandler == null || content == null || (refreshing && !pulling)) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                horizontalMove = false;
                super.dispatchTouchEvent(ev);
                // Returning true keeps the following moves coming here even if no child took the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!pulling) {
                    // The sideways latch holds for the rest of the gesture, blocking a later pull.
                    if (disableHorizontalMove && !horizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontalMove = true;
                    }
                    if (!horizontalMove && dy > touchSlop && dy > Math.abs(dx)
                            && ptrHandler.checkCanDoRefresh(this, content)) {
                        pulling = true;
                        // The children get a cancel so they drop their pressed or scrolling state;
                        // they see no more of this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pulling) {
                    // Offset is half the distance beyond the slop, kept between 0 and maxOffset;
                    // e.g. at density 2 with a 16 px slop, a 256 px drag gives 120 px, past the
                    // 112 px refreshOffset.
                    offset = Math.max(0, Math.min(maxOffset, (dy - touchSlop) * DRAG_RATE));
                    content.setTranslationY(offset);
                    indicator.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
                    indicator.setTranslationY(offset - indicatorSize);
                    indicator.setRotation(offset * 2);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A cancel never refreshes, however far the pull went.
                    if (offset >= refreshOffset && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh(content);
                    } else {
                        refreshComplete();
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void startRefresh(View content) {
        refreshing = true;
        // The content settles at refreshOffset, and offset is set to match.
        offset = refreshOffset;
        content.animate().translationY(refreshOffset).setDuration(150).start();
        indicator.setVisibility(View.VISIBLE);
        indicator.setTranslationY(refreshOffset - indicatorSize);
        ptrHandler.onRefresh();
    }
}
