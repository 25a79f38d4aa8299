// Stands in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx): told when the list refreshes.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
