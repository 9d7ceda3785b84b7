/*
 * Loads further pages for a RecyclerView backed by a BizExpensingTimelinePagerAdapter as the user
 * scrolls toward the bottom. Scroll state changes drive it: while dragging or settling the
 * position ratio is tested, the lock is claimed once, and the request is issued when the list
 * comes to rest. The request shows the adapter's footer and hands off to the subclass's
 * onNextPage; the subclass then calls onPageComplete or onPagingFailure, which hide the footer and
 * decide whether the lock is released.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.java.sdk.logging.Log;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BizExpensingPagingFooterScrollListener extends RecyclerView.OnScrollListener {

    static private final String TAG = "BizExpensingPagingFooterScrollListener";

    static private final float DEFAULT_PAGINATION_FACTOR = 0.7F;

    private RecyclerView recyclerView;
    private BizExpensingTimelinePagerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Held while a page is loading and kept after the last page, so later scrolls start no new
     * requests; compareAndSet ensures a single claim per page.
     */
    private final AtomicBoolean paginationLock = new AtomicBoolean(false);
    private float paginationFactor = DEFAULT_PAGINATION_FACTOR;
    /**
     * Carries the crossed threshold from the dragging or settling state to the idle state, where
     * it is cleared before paging.
     */
    private boolean shouldDoPaging = false;

    public void bind(RecyclerView recyclerView,
                     BizExpensingTimelinePagerAdapter adapter,
                     SwipeRefreshLayout refreshLayout) {

        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                newState == RecyclerView.SCROLL_STATE_SETTLING) {
            if (getScrollFactor() >= paginationFactor) {
                if (paginationLock.compareAndSet(false, true)) {
                    shouldDoPaging = true;
                }
            }
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE && shouldDoPaging) {
            shouldDoPaging = false;
            page();
        }
    }

    private float getScrollFactor() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The divisor is the last position index, so seeing the final item gives 1.0; for example
        // 21 items with position 14 last visible give 14 / 20 = 0.7. A list of one item yields 0,
        // and a missing adapter throws from requireNonNull.
        int itemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() - 1;
        int lastVisiblePosition = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : 0;
        return itemCount == 0 ? 0 : (float)lastVisiblePosition / (float)itemCount;
    }

    public void setPaginationFactor(float paginationFactor) {
        // A factor of 0 pages on any drag; 1 waits until the final position is visible.
        if (paginationFactor < 0 || paginationFactor > 1) {
            throw new IllegalArgumentException("Pagination factor must be between 0 and 1");
        } else {
            this.paginationFactor = paginationFactor;
        }
    }

    public void onPageComplete(boolean hasMoreItems) {
        boolean needsNextPage = true;
        if (hasMoreItems && recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // When new items still leave the second-to-last position as the last fully visible
                // one while position 0 is not the first fully shown, the user remains at the end,
                // so another page starts right away and the lock is not released.
                if (firstVisiblePosition != 0 && lastVisiblePosition == (layoutManager.getItemCount() - 2)) {
                    page();
                    needsNextPage = false;
                }
            }
        }

        if (needsNextPage) {
            // Not paging again right away: unlock only if more items exist, and hide the footer
            paginationLock.set(!hasMoreItems);
            if (adapter != null) {
                adapter.hideFooter();
            }
        }
    }

    public void onPagingFailure() {
        // Clearing the lock allows a retry on the next qualifying scroll.
        paginationLock.set(false);
        if (adapter != null) {
            adapter.hideFooter();
        }
    }

    private void page() {
        // Needs refreshLayout whenever adapter is non-null; no footer is shown during a swipe
        // refresh, yet the load still starts.
        if (adapter != null && !(refreshLayout.isRefreshing())) {
            adapter.showFooter();
        }
        Log.v(TAG, "onNextPage()");
        onNextPage();
    }

    /**
     * Subclasses start the load here; if neither onPageComplete nor onPagingFailure follows, the
     * lock stays held and paging stops.
     */
    abstract public void onNextPage();
}
