/*
 * Presents a wrapped adapter's items between an optional header view and an optional footer view,
 * each taking one extra position. Position queries check header and footer first, then shift the
 * position down by one when a header exists before delegating to the wrapped adapter. Header and
 * footer rows use StaticViewHolder and are never bound.
 */
package io.moj.mobile.android.motion.ui.shared;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View header;
    private View footer;
    private T wrappedAdapter;

    /**
     * Wrapped view types must differ from these two, or onCreateViewHolder would return the header
     * or footer view for them.
     */
    private static final int TYPE_HEADER = 998;
    private static final int TYPE_FOOTER = 999;

    public RecyclerViewHeaderFooterAdapter(T adapter) {
        this.wrappedAdapter = adapter;
    }

    public RecyclerViewHeaderFooterAdapter(T adapter, View header, View footer) {
        this.wrappedAdapter = adapter;
        this.header = header;
        this.footer = footer;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }

        if (isFooter(position)) {
            return TYPE_FOOTER;
        }

        // The position is shifted past the header when one is present, as in
        // onBindViewHolder.
        return wrappedAdapter.getItemViewType(getWrappedItemPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;

        if (viewType == TYPE_HEADER) {
            v = header;
        }

        if (viewType == TYPE_FOOTER) {
            v = footer;
        }

        return v != null ? new StaticViewHolder(v) : wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (isFooter(position) || isHeader(position)) {
            return;
        }

        wrappedAdapter.onBindViewHolder(holder, getWrappedItemPosition(position));
    }

    @Override
    public int getItemCount() {
        // Three wrapped items with both header and footer give five positions: header at 0, items
        // at 1 to 3 as wrapped 0 to 2, footer at 4.
        return wrappedAdapter.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    public T getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Only changes visibility; the footer keeps its position and count while gone.
     */
    public void showFooter(boolean show) {
        if (footer != null) {
            footer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private int getWrappedItemPosition(int position) {
        return position - (hasHeader() ? 1 : 0);
    }

    public void setHeader(View header) {
        this.header = header;
        onDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        onDataSetChanged();
    }

    private boolean hasHeader() {
        return header != null;
    }

    private boolean hasFooter() {
        return footer != null;
    }

    private void onDataSetChanged() {
        // new Handler() binds to the calling thread's Looper, so setHeader and setFooter must run
        // on a thread that has one, such as the main thread.
        wrappedAdapter.notifyDataSetChanged();

        // Notify this adapter on a later pass of the message loop
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private boolean isFooter(int position) {
        // Every position past the header and wrapped items counts as the footer.
        return position >= (wrappedAdapter.getItemCount() + (hasHeader() ? 1 : 0));
    }

    private boolean isHeader(int position) {
        return position < (hasHeader() ? 1 : 0);
    }

    private static class StaticViewHolder extends RecyclerView.ViewHolder {
        StaticViewHolder(View itemView) {
            super(itemView);
        }
    }
}
