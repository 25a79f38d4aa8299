// Stands in for LRecyclerView's LRecyclerView (com.github.jdsjlzx): a RecyclerView that refreshes on
// refresh() or when pulled down at its top, and asks for the next page when the last row of a list
// longer than the screen shows.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * This stub draws no pull-to-refresh header or loading footer, both of which the library's
 * LRecyclerView shows.
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    /** A refresh or a page load is running until refreshComplete. */
    private boolean mLoading;
    /** The last page came back empty: no load-more until the next refresh. */
    private boolean mNoMore;
    /** Where a drag started at the top of the list, or -1. */
    private float mPullStartY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void refresh() {
        mLoading = true;
        mNoMore = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Ends the running refresh or load; pageCount is the number of rows that page brought, and 0
     * means there are no more pages.
     */
    public void refreshComplete(int pageCount) {
        mLoading = false;
        mNoMore = pageCount <= 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPullStartY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && mPullStartY >= 0) {
            if (!mLoading && !canScrollVertically(-1) && e.getY() - mPullStartY > getHeight() / 5f) {
                refresh();
            }
            mPullStartY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    /** Called after scrolls and after layouts that change the visible rows. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLoadMoreListener == null || mLoading || mNoMore || getChildCount() == 0) {
            return;
        }
        // Rows off the screen mean the user scrolled to this last row; an emptied or short list asks for nothing.
        if (getAdapter().getItemCount() > getChildCount()
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
