package net.quararix.yiweitong.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder for ListBaseAdapter; getView finds a child by id once and keeps it for later binds.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; one cache per row view, reused across binds.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        // A missing id is stored as null and looked up again on the next call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
