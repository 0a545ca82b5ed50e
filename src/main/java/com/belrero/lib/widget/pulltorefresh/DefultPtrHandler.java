/*
 * Leaves only onRefresh to subclasses and allows a refresh when content is null or no visible view
 * anywhere in its tree can scroll further up, found by a depth-first walk over the children.
 */
package com.belrero.lib.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * PtrHandler that allows a refresh when no part of the content can scroll further up.
 */
public abstract class DefultPtrHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(MaterialPullToRefreshLayout frame, View content) {
        return content == null || !canScrollUp(content);
    }

    private static boolean canScrollUp(View view) {
        // A hidden view and all its children never block a refresh.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public abstract void onRefresh();
}
