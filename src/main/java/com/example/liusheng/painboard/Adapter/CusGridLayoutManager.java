/*
 * A GridLayoutManager whose scrolling setScrollEnabled can switch off. When off, both directions
 * report no scrolling. When on, the grid's own orientation decides as usual.
 */
package com.example.liusheng.painboard.Adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose scrolling can be turned off.
 */
public class CusGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public CusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both conditions must hold, so even with scrolling on, only the grid's own axis can
        // scroll.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
