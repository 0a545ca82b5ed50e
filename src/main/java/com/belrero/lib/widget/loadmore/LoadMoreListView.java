/*
 * A ListView with a non-selectable footer that starts a load-more when the list is scrolled to its
 * end or the footer is tapped. Three flags, canLoadMore, loading and textHidden, decide both
 * whether startLoadMore calls the listener and what the footer shows. The caller must end each
 * load with setLoadComplete before another can start. The list keeps its own scroll listener and
 * forwards events to the caller's listener, and an observer on the caller's adapter refreshes the
 * footer when its data changes.
 */
package com.belrero.lib.widget.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.lib.R;

/**
 * ListView with a "load more" footer. While load-more is allowed, scrolling to the end or tapping
 * the footer calls the listener once; setLoadComplete() ends that load.
 */
public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View footerView;
    private TextView tvFooter;
    private ProgressBar pbFooter;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener userScrollListener;
    private ListAdapter userAdapter;
    private boolean canLoadMore;
    private boolean loading;
    private boolean textHidden;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Refreshes the footer when rows are added or cleared, so "no data" hides it again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.lib_load_more_footer, this, false);
        tvFooter = (TextView) footerView.findViewById(R.id.lib_tv_load_more);
        pbFooter = (ProgressBar) footerView.findViewById(R.id.lib_pb_load_more);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable, so item clicks do not fire for the footer; its own click listener
        // handles taps.
        addFooterView(footerView, null, false);
        // Set through super, because the override below only stores the caller's listener and
        // leaves this one in place.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                // Reaching the end and stopping there starts a load.
                if (state == SCROLL_STATE_IDLE && isAtEnd()) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only fires while the list is moving. onScroll also runs on layout, so a refill
                // that leaves the end in view while idle does not chain loads.
                if (scrollState != SCROLL_STATE_IDLE && isAtEnd()) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        updateFooter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Removes the observer from the old adapter, so its changes stop affecting the footer.
        if (userAdapter != null) {
            userAdapter.unregisterDataSetObserver(dataObserver);
        }
        userAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Allows or stops loading more; allowing it shows the footer text again. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (canLoadMore) {
            textHidden = false;
        }
        updateFooter();
    }

    /** Ends the current load and resets the footer. */
    public void setLoadComplete() {
        loading = false;
        updateFooter();
    }

    /** Hides the footer text until load-more is allowed again. */
    public void hideLoadMoreText() {
        textHidden = true;
        updateFooter();
    }

    /** Plays a short entrance animation of the rows. */
    public void startAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0f, 1f);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setDuration(300);
        setLayoutAnimation(new LayoutAnimationController(set, 0.15f));
        startLayoutAnimation();
    }

    private boolean isAtEnd() {
        int total = getCount();
        // Counts include headers and the footer, and at least one data row is required. For
        // example, 1 header, 10 rows and the footer give 12, so the last visible position must
        // reach 11, the footer.
        return total > getHeaderViewsCount() + getFooterViewsCount() && getLastVisiblePosition() >= total - 1;
    }

    private void startLoadMore() {
        // loading stays true until setLoadComplete, so repeated scroll events or taps call the
        // listener once per load.
        if (!canLoadMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        // Guards calls made before init has inflated the footer.
        if (footerView == null) {
            return;
        }
        // Counts only the caller's rows, not the header and footer wrapper that ListView uses.
        boolean hasData = userAdapter != null && userAdapter.getCount() > 0;
        // With no rows and no load in progress, both footer views are hidden.
        if (textHidden || (!hasData && !loading)) {
            tvFooter.setVisibility(View.GONE);
            pbFooter.setVisibility(View.GONE);
            return;
        }
        tvFooter.setVisibility(View.VISIBLE);
        pbFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Loading takes priority; otherwise canLoadMore picks between the "load more" and "no
        // more" texts.
        if (loading) {
            tvFooter.setText(R.string.lib_loading_more);
        } else if (canLoadMore) {
            tvFooter.setText(R.string.lib_load_more);
        } else {
            tvFooter.setText(R.string.lib_no_more);
        }
    }
}
