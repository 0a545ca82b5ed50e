package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the served 2.x lives in
 * another package. The layout handed to an OnRefreshListener.
 */
public interface RefreshLayout {

    /** Ends the refreshing state and hides the header. */
    void finishRefresh();
}
