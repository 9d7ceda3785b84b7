/*
 * Requests the next page of a RecyclerView's data once scrolling nears its end. During a drag or
 * fling the scroll fraction is compared with the threshold; crossing it claims the pagination
 * lock, and the request waits until scrolling goes idle. page() shows the adapter's footer and
 * calls the subclass's onNextPage, which must answer with onPageComplete or onPagingFailure to
 * release the lock and hide the footer. bind supplies the views and registers the listener, so no
 * scroll events arrive before it runs.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.java.sdk.logging.Log;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PagingFooterScrollListener extends RecyclerView.OnScrollListener {

    static private final String TAG = "PagingFooterScrollListener";

    static private final float DEFAULT_PAGINATION_FACTOR = 0.7F;

    private RecyclerView recyclerView;
    private TimelinePagerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * True from the moment a page is claimed until the load reports back; compareAndSet lets only
     * one scroll event claim each page.
     */
    private final AtomicBoolean paginationLock = new AtomicBoolean(false);
    private float paginationFactor = DEFAULT_PAGINATION_FACTOR;
    /**
     * Set when the threshold is crossed mid-scroll so the request fires once, on the next idle
     * state.
     */
    private boolean shouldDoPaging = false;

    public void bind(RecyclerView recyclerView,
                     TimelinePagerAdapter adapter,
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
        // Subtracting one lets the ratio reach 1 at the final position: with 11 items and position
        // 7 last visible, 7 / 10 = 0.7, which meets the default threshold. A single item gives 0.
        int itemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() - 1;
        int lastVisiblePosition = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : 0;
        return itemCount == 0 ? 0 : (float)lastVisiblePosition / (float)itemCount;
    }

    public void setPaginationFactor(float paginationFactor) {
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

                // If position 0 isn't the first fully visible item and the second-to-last position
                // is the last fully shown, the list still sits at its end after the load, so the
                // next page is requested at once with the lock still held.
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
        // Releasing the lock lets the next scroll past the threshold retry the same page.
        paginationLock.set(false);
        if (adapter != null) {
            adapter.hideFooter();
        }
    }

    private void page() {
        // refreshLayout must be set whenever adapter is; the footer is skipped during a swipe
        // refresh, but onNextPage is called either way.
        if (adapter != null && !(refreshLayout.isRefreshing())) {
            adapter.showFooter();
        }
        Log.v(TAG, "onNextPage()");
        onNextPage();
    }

    abstract public void onNextPage();
}
