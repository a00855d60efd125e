/*
 * Wraps a growing list of items for a RecyclerView and can add one text footer after them.
 * Subclasses create and bind the item rows; this class picks the row type by position, builds the
 * footer view itself and sets the footer's text from hasMoreData at bind time. Each setter calls
 * notifyDataSetChanged, so the whole list is rebound after any change.
 */
package com.zalrara.rwxt.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrara.rwxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with an optional footer row after the items: "加载中..." while more data may come,
 * "没有更多了" otherwise. getItemCount is 0 for an empty list without footer.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOTER = 1;

    protected List<T> dataList = new ArrayList<>(); // 数据，不为null
    private Context context;
    private boolean hasMoreData = false; // 是否还有更多数据
    private boolean hasFooter = false; // 是否显示footer

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    public T getItemData(int position) {
        return dataList.get(position);
    }

    /**
     * Appends a page; a null list adds nothing.
     */
    public void setDataList(List<T> list) {
        if (list != null) {
            // Items are only appended, never replaced; this method only ever makes dataList grow.
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        this.hasMoreData = hasMoreData;
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with the footer on give 11 rows, with the footer at position 10. No
        // items and no footer give 0 rows.
        return dataList.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the footer, and only while hasFooter is on. With 0 items and
        // the footer on, position 0 is the footer.
        return hasFooter && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp.
            footer.setPadding(0, 30, 0, 30);
            footer.setTextColor(context.getResources().getColor(R.color.color_999));
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(hasMoreData ? "加载中..." : "没有更多了");
        } else {
            // The cast is unchecked. Every non-footer holder came from onCreateItemViewHolder, so
            // it is a VH.
            onBindItemViewHolder((VH) holder, position);
        }
    }
}
