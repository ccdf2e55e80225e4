/*
 * Scroll listener that calls loadMoreItems once a linear RecyclerView has been scrolled to its
 * last item. The subclass supplies isLoading and isLastPage, which block the call while a request
 * is in flight or after the last page.
 */
package com.prisaria.app.helpers;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int pageSize;

    public abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public PaginationListener(LinearLayoutManager layoutManager , int pageSize ) {
        this.layoutManager = layoutManager;
        this.pageSize = pageSize ;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // With 5 items, 3 visible and first visible position 2, the sum 3+2 reaches 5 and the
            // next page is requested; the position check skips the -1 returned when nothing is
            // shown, and a list shorter than pageSize never asks for more.
            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && (firstVisibleItemPosition >= 0) && (totalItemCount >= pageSize))
            {
                loadMoreItems();
            }
        }
    }
}
