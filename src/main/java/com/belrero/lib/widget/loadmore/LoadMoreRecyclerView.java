/*
 * Wraps the caller's adapter in a HeaderAndFooterWrapper that carries one footer row, and keeps
 * that row's text and spinner in step with three states: a load running, more to load, and nothing
 * more. Three triggers all funnel into startLoadMore: scrolling down to the last position, the
 * scroll coming to rest there, and a tap on the footer. There the loading flag lets only the first
 * trigger reach the listener. An observer on the caller's adapter refreshes the footer when items
 * are inserted, removed or reset. The caller must end every load, or the flag stays set and no
 * further load starts.
 */
package com.belrero.lib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrero.lib.R;
import com.belrero.lib.adapter.rv.wrapper.HeaderAndFooterWrapper;

/**
 * RecyclerView with a "load more" footer row. While load-more is allowed, scrolling to the end
 * or tapping the footer calls the listener once; setCanLoadMore() or notifyDataSetChanged() ends
 * that load.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View footerView;
    private TextView tvFooter;
    private ProgressBar pbFooter;
    /**
     * The caller's own adapter, as opposed to the wrapper that getAdapter() returns; kept to
     * unregister the observer when the adapter is replaced and to count only the caller's items.
     */
    private Adapter<?> userAdapter;
    private OnLoadMoreListener loadMoreListener;
    /**
     * False until setCanLoadMore(true), so no load starts before the caller allows it.
     */
    private boolean canLoadMore;
    /**
     * While true, every trigger is ignored and the footer shows the spinner.
     */
    private boolean loading;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateFooter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateFooter();
        }
    };

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the row layout params are set on the next line; the same
        // footer view is handed to each wrapper built in setAdapter.
        footerView = LayoutInflater.from(context).inflate(R.layout.lib_load_more_footer, null);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvFooter = (TextView) footerView.findViewById(R.id.lib_tv_load_more);
        pbFooter = (ProgressBar) footerView.findViewById(R.id.lib_pb_load_more);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooter();
    }

    /** Shows the adapter's items followed by the footer row. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the old adapter first, or its changes would keep redrawing this footer.
        if (userAdapter != null) {
            userAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        userAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(dataObserver);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addFootView(footerView);
        super.setAdapter(wrapper);
        updateFooter();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        loading = false;
        updateFooter();
    }

    /** Refreshes the shown items and ends the current load. */
    public void notifyDataSetChanged() {
        loading = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        updateFooter();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls count, so scrolling back up near the end does not trigger a load.
        if (dy > 0 && isAtEnd()) {
            startLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Covers the list settling at the end after a drag or fling.
        if (state == SCROLL_STATE_IDLE && isAtEnd()) {
            startLoadMore();
        }
    }

    private boolean isAtEnd() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // An empty caller adapter never counts as being at the end, so an empty list does not load
        // by scrolling.
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || userAdapter == null
                || userAdapter.getItemCount() == 0) {
            return false;
        }
        // Compared against the wrapper's count, not userAdapter's; e.g. if the wrapper reports 21
        // positions, this holds once position 20 is on screen.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (!canLoadMore || loading || loadMoreListener == null) {
            return;
        }
        // Set before the listener runs, so a listener that calls setCanLoadMore or
        // notifyDataSetChanged synchronously clears it afterwards instead of having it
        // overwritten.
        loading = true;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        boolean hasData = userAdapter != null && userAdapter.getItemCount() > 0;
        // Empty list with no load running: text and spinner are hidden, so the footer row shows
        // nothing.
        if (!hasData && !loading) {
            tvFooter.setVisibility(View.GONE);
            pbFooter.setVisibility(View.GONE);
            return;
        }
        tvFooter.setVisibility(View.VISIBLE);
        // The text follows a fixed priority: loading first, then more available, then nothing
        // more.
        pbFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            tvFooter.setText(R.string.lib_loading_more);
        } else if (canLoadMore) {
            tvFooter.setText(R.string.lib_load_more);
        } else {
            tvFooter.setText(R.string.lib_no_more);
        }
    }
}
