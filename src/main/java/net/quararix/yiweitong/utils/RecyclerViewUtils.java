/*
 * Wraps a data adapter in an LRecyclerViewAdapter whose one header is a centred grey text line. It
 * then gives the recycler a vertical linear layout and that wrapping adapter. Callers then set the
 * header text and visibility and register listeners through this helper. Refresh and load-more go
 * to the recycler, and row taps go to the wrapping adapter.
 */
package net.quararix.yiweitong.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * Sets up a list fragment's LRecyclerView: a vertical list of the data adapter's rows under a
 * header line for the record count, with refresh, load-more and row taps passed through.
 */
public class RecyclerViewUtils {

    /**
     * The list passed in; it receives the layout manager, the adapter and the refresh and
     * load-more listeners.
     */
    private LRecyclerView mRecycler;
    /**
     * The header-adding wrapper that the recycler actually shows; row clicks are registered here,
     * not on the data adapter.
     */
    private LRecyclerViewAdapter mViewAdapter;
    /**
     * The text line inside the header frame, reached through getHeader and setHeaderVisibility.
     */
    private TextView mHeader;

    public RecyclerViewUtils(Context context, LRecyclerView recycler, RecyclerView.Adapter adapter) {
        mRecycler = recycler;

        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.GRAY);
        // 8 dp in pixels: at a density of 2.0 the padding is 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mHeader.setPadding(padding, padding, padding, padding);
        // The frame takes no height while the line is gone.
        FrameLayout header = new FrameLayout(context);
        // RecyclerView layout params, because the frame becomes an item view of the list.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(mHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mViewAdapter = new LRecyclerViewAdapter(adapter);
        // The header is added before the adapter is set, so the first layout already shows it.
        mViewAdapter.addHeaderView(header);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecycler.setAdapter(mViewAdapter);
    }

    /**
     * Callers set the record count text on this view.
     */
    public TextView getHeader() {
        return mHeader;
    }

    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        return mViewAdapter;
    }

    /**
     * GONE also collapses the wrapping frame to zero height, while INVISIBLE keeps the line's
     * space.
     */
    public void setHeaderVisibility(int visibility) {
        mHeader.setVisibility(visibility);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRecycler.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mRecycler.setOnLoadMoreListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Registered on the wrapping adapter, which tells header rows apart from data rows.
        mViewAdapter.setOnItemClickListener(listener);
    }
}
