/*
 * Requests the next page of a RecyclerView's data once a scroll moves the last visible item past a
 * fraction of the list. Each onScrolled callback checks the fraction and, if the lock can be
 * taken, calls page(), which attaches an inflated spinner as the adapter's footer and invokes the
 * subclass's onNextPage. The subclass reports back through onPageComplete or onPagingFailure,
 * which remove the footer and decide whether the lock is released.
 */
package io.moj.mobile.android.motion.ui.shared;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PagingScrollListener extends RecyclerView.OnScrollListener {

    static private final String TAG = "PagingScrollListener";

    static private final float DEFAULT_PAGINATION_FACTOR = 0.8F;

    private View footerView;
    private RecyclerView recyclerView;
    private RecyclerViewHeaderFooterAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Exposed by isPaging; it stays true after onPageComplete(false), so later scrolls trigger no
     * loads.
     */
    private final AtomicBoolean paginationLock = new AtomicBoolean(false);
    private float paginationFactor = DEFAULT_PAGINATION_FACTOR;

    public void bind(RecyclerView recyclerView,
                     RecyclerViewHeaderFooterAdapter adapter,
                     SwipeRefreshLayout refreshLayout) {

        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        this.footerView = inflater.inflate(R.layout.item_paging_loading_spinner, recyclerView, false);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrolled (RecyclerView recyclerView, int dx, int dy){
        super.onScrolled(recyclerView, dx, dy);
        if (getScrollFactor() >= paginationFactor) {
            if (paginationLock.compareAndSet(false, true)) {
                page();
            }
        }
    }

    public float getScrollFactor() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Divides by the full count, so the ratio stays below 1: with 10 items and position 8 last
        // visible, 8 / 10 = 0.8 meets the default. A LinearLayoutManager and an adapter must be
        // set.
        int itemCount = recyclerView.getAdapter().getItemCount();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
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
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // If position 0 isn't the first fully visible item while the final position is fully
            // shown, the end of the list is still on screen after the load, so another page is
            // requested without releasing the lock.
            if (firstVisiblePosition != 0 && lastVisiblePosition == (layoutManager.getItemCount() - 1)) {
                page();
                needsNextPage = false;
            }
        }
        if (needsNextPage) {
            // Not paging again right away: unlock only if more items exist, and remove the footer
            paginationLock.set(!hasMoreItems);
            if (adapter != null) {
                // Passing null removes the footer from the adapter's item count rather than hiding
                // it.
                adapter.setFooter(null);
            }
        }
    }

    public void onPagingFailure() {
        paginationLock.set(false);
        if (adapter != null) {
            adapter.setFooter(null);
        }
    }

    public boolean isPaging() {
        return paginationLock.get();
    }

    private void page() {
        // The footer view is inflated once in bind and reused for every page; refreshLayout must
        // be set whenever adapter is.
        if (adapter != null && !(refreshLayout.isRefreshing())) {
            adapter.setFooter(footerView);
        }
        Log.v(TAG, "onNextPage()");
        onNextPage();
    }

    abstract public void onNextPage();
}
