// Stand-in for InfiniteScroll's InfiniteScrollListener (com.github.pwittchen.infinitescroll.library), a library no registry serves.
package com.github.pwittchen.infinitescroll.library;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls onScrolledToEnd once per list length when the last item comes into view. */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final int maxItemsPerRequest;
    private final LinearLayoutManager layoutManager;
    private int endSeenAt = -1;

    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        if (count < endSeenAt) endSeenAt = -1;
        // Calls onScrolledToEnd only once for each item count, unlike the library, which calls it
        // on every scroll event while the list's end shows.
        if (count < maxItemsPerRequest || count == endSeenAt) return;
        if (layoutManager.findLastVisibleItemPosition() == count - 1) {
            endSeenAt = count;
            onScrolledToEnd(layoutManager.findFirstVisibleItemPosition());
        }
    }

    public abstract void onScrolledToEnd(int firstVisibleItemPosition);
}
