package com.belrero.lib.widget.pulltorefresh;

import android.view.View;

/**
 * Callbacks of MaterialPullToRefreshLayout.
 */
public interface PtrHandler {

    /** Whether a pull-down on content may start a refresh now. */
    boolean checkCanDoRefresh(MaterialPullToRefreshLayout frame, View content);

    /** A refresh started: load the data, then call refreshComplete(). */
    void onRefresh();
}
