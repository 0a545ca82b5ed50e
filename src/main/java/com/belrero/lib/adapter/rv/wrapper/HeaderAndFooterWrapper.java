/*
 * Presents headers, then the inner adapter's items, then footers as one list. getItemViewType
 * gives headers and footers their own type ranges, so onCreateViewHolder can return their fixed
 * views and onBindViewHolder can shift other positions by the header count. Example: with 2
 * headers, 5 items and 1 footer, getItemCount is 8. Positions 0 and 1 get types 100000 and 100001,
 * positions 2 to 6 are inner positions 0 to 4, and position 7 gets type 200000 + 7 - 2 - 5 =
 * 200000.
 */
package com.belrero.lib.adapter.rv.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrero.lib.adapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before and footer views after its items. Headers and
 * footers take a whole row in a GridLayoutManager. Changes of the wrapped adapter are passed on.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header types run from 100000 upward and footer types from 200000, so the inner adapter's
    // view types must stay outside these ranges.
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Every inner change is forwarded as a full refresh rather than a range, since inner
        // positions differ from the wrapper's by the header count.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // Adding a header does not notify the RecyclerView; the header appears on the next
        // refresh.
        headerViews.add(view);
    }

    public void addFootView(View view) {
        footerViews.add(view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooter(int position) {
        // Example: with 2 headers and 5 items, positions 7 and up are footers.
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER + position;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER + position - getHeadersCount() - getRealItemCount();
        }
        // Inner positions start after the headers.
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Footer types are tested first because they also satisfy viewType >= TYPE_HEADER.
        if (viewType >= TYPE_FOOTER && viewType - TYPE_FOOTER < footerViews.size()) {
            view = footerViews.get(viewType - TYPE_FOOTER);
        } else if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < headerViews.size()) {
            view = headerViews.get(viewType - TYPE_HEADER);
        }
        if (view != null) {
            // A header or footer without layout params gets full width and wrap-content height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header or footer View itself becomes the holder's item view, so each such view
            // is shown in one holder.
            return new ViewHolder(view.getContext(), view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and footers are fixed views and need no binding.
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        // Shifts back to inner positions; with 2 headers, position 2 binds inner item 0.
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + footerViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The inner adapter still receives the attach call.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The existing lookup is kept so inner items keep their own span sizes at inner
            // positions.
            final GridLayoutManager.SpanSizeLookup innerLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        // Headers and footers span the whole grid row.
                        return gridLayoutManager.getSpanCount();
                    }
                    // With no existing lookup, each inner item takes one span.
                    return innerLookup == null ? 1 : innerLookup.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }
}
