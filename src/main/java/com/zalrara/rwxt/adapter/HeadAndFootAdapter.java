/*
 * Wraps another RecyclerView adapter, placing header views before its items and footer views after
 * them. Each added view gets its own view type, with headers starting at 1000 and footers at 2000.
 * getItemViewType returns that type by position, and onCreateViewHolder maps it back to the stored
 * view. Every other view type, and every content position with the header count subtracted, is
 * passed to the inner adapter.
 */
package com.zalrara.rwxt.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class HeadAndFootAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    /**
     * The inner adapter's view types must stay clear of the ranges starting here, or
     * onCreateViewHolder would hand out a header or footer view in their place.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 1000;
    private static final int BASE_ITEM_TYPE_FOOTER = 2000;
    private SparseArray<View> headerViews = new SparseArray<>();
    private SparseArray<View> footerViews = new SparseArray<>();

    public HeadAndFootAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    private boolean isHeaderView(int pos) {
        return pos < getHeaderCounts();
    }

    private boolean isFooterView(int pos) {
        return pos >= getHeaderCounts() + getRealItemCount();
    }

    public int getHeaderCounts() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    public void addHeaderView(View view) {
        // Keys are the base plus the current count, so the i-th header has key 1000+i and keyAt(i)
        // returns it.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 items and 1 footer, positions 0–1 are headers with types 1000 and
        // 1001, positions 2–6 map to inner positions 0–4, and position 7 is the footer with type
        // 2000.
        if (isHeaderView(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterView(position)) {
            return footerViews.keyAt(position - getHeaderCounts() - getRealItemCount());
        } else {
            return innerAdapter.getItemViewType(position - getHeaderCounts());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already wrap their fixed views, so there is nothing to bind.
        if (isHeaderView(position) || isFooterView(position)) return;
        innerAdapter.onBindViewHolder(holder, position - getHeaderCounts());
    }

    @Override
    public int getItemCount() {
        return getHeaderCounts() + getFootersCount() + innerAdapter.getItemCount();
    }

}
