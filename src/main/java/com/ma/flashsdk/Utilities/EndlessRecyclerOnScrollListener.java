/*
 * Watches a grid's scrolling and asks the subclass for the next page when the user nears the end.
 * mLoading blocks more requests until the item count grows past the total seen when the last
 * request was made. Swapping the RecyclerView's adapter starts the count over from page 1.
 */
package com.ma.flashsdk.Utilities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per page when a grid is scrolled down to its last rows.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 4;

    private GridLayoutManager mGridLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private int mPreviousTotal = 0;
    private boolean mLoading = false;
    /**
     * Page 1 counts as already shown, so the first onLoadMore receives 2.
     */
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(GridLayoutManager gridLayoutManager) {
        mGridLayoutManager = gridLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A new adapter means a new list (new category or search): paging starts over.
        if (recyclerView.getAdapter() != mAdapter) {
            mAdapter = recyclerView.getAdapter();
            mPreviousTotal = 0;
            mLoading = false;
            mCurrentPage = 1;
        }

        int totalItemCount = mGridLayoutManager.getItemCount();
        int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();

        // The page asked for has arrived once the total grows.
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
        }
        // With 20 items and item 15 the last visible, 15+4=19 meets 20-1=19, so page 2 is asked
        // for and 20 is stored. No further request is made until the count grows past 20.
        if (!mLoading && totalItemCount > 0
                && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            mPreviousTotal = totalItemCount;
            mLoading = true;
            mCurrentPage++;
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
