package com.zalrara.rwxt.recyclerview.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the list is scrolled down to its last row while the static
 * loadMore flag is on. Built with a null layout manager, it takes the RecyclerView's own.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Static, so one value is shared by every ScrollListener.
     */
    public static boolean loadMore = false; // 是否可加载更多
    private RecyclerView.LayoutManager layoutManager;
    private int loadedCount = -1; // 上次触发加载时的条目数，离开底部后重置

    public ScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static void setLoadMore(boolean more) {
        loadMore = more;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }
        int count = layoutManager.getItemCount();
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager.
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Leaving the last row resets loadedCount, so a later return to the bottom can load again.
        if (last < count - 1) {
            loadedCount = -1;
        } else if (loadMore && dy > 0 && count != loadedCount) {
            loadedCount = count;
            onLoadMore();
        }
    }
}
