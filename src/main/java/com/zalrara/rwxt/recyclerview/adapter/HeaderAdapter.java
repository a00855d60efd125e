/*
 * Puts a header at position 0 by shifting BaseAdapter down one row. The row count gains one,
 * position 0 maps to the header type and holder, and every other position falls through to the
 * base logic with the header still counted. Example: 3 items plus the footer give 5 rows, with
 * items at 1 to 3 and the footer at 4.
 */
package com.zalrara.rwxt.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * BaseAdapter with one header row first. Item positions count the header: getItemData(position)
 * is the item at position - 1, and the last item's position equals getContentItemCount().
 */
public abstract class HeaderAdapter<T, HVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends BaseAdapter<T, VH> {
    protected static final int TYPE_HEADER = 2;

    public HeaderAdapter(Context context) {
        super(context);
    }

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(HVH holder, int position);

    /**
     * 内容条目数，不含header和footer
     */
    public int getContentItemCount() {
        return dataList.size();
    }

    @Override
    public T getItemData(int position) {
        return dataList.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The base count already includes the footer, so the footer test in super.getItemViewType,
        // which calls this override, still matches the new last row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            onBindHeaderViewHolder((HVH) holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
