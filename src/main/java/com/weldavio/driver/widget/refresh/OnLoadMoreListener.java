/*
 * Scroll listener that tracks whether a drag or fling is in progress and, on each scroll, records
 * the item count and the last fully visible position. It reports onTop on every scroll and calls
 * onLoading when a user scroll shows the final item completely.
 */
package com.weldavio.driver.widget.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean isScrolled = false;
    private int countItem;
    private int lastItem;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only dragging and settling count as user scrolling. Idle resets the flag, so a layout
        // pass after scrolling has stopped does not trigger loading.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                isScrolled = true;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                isScrolled = true;
                break;
            default:
                isScrolled = false;
                break;

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Other layout managers leave countItem and lastItem at their old values, which start at
        // 0, and with 0 and 0 the load test stays false.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = recyclerView.getLayoutManager();
            countItem = layoutManager.getItemCount();
            lastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }

        boolean isTop;
        // With no children this counts as the top. Otherwise it is the top when the first child's
        // top edge is at or below 0.
        isTop = recyclerView.getChildCount() == 0 ? true : recyclerView.getChildAt(0).getTop() >= 0;

        onTop(isTop);

        // For example, with 20 items and position 19 fully visible while dragging, this calls
        // onLoading(20, 19). An empty list gives 0 and -1, which also passes this test.
        if (isScrolled && countItem != lastItem && lastItem == countItem - 1) {
            onLoading(countItem, lastItem);
        }


    }

    protected abstract void onLoading(int countItem, int lastItem);

    protected abstract void onTop(boolean isTop);
}
