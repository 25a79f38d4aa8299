// Stands in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx): told when the next page is wanted.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
