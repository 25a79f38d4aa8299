/*
 * Builds a horizontal row of text tabs of equal width, one per title. Each tab reports its
 * position to a single listener when tapped. select colours the chosen tab with the primary colour
 * and the rest grey. Subclasses supply the titles and may register themselves as the listener.
 */
package net.quararix.yiweitong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;

/**
 * A row of equal tabs; a tap reports the tab's position to the listener, select highlights one.
 */
public class NavigatorView extends LinearLayout {

    /**
     * Receives the tapped tab view and its index among the titles.
     */
    public interface onClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private onClickListener mListener;

    public NavigatorView(Context context, AttributeSet attrs, String[] titles) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < titles.length; i++) {
            // Each click listener keeps its own copy, so tab 2 always reports 2.
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // 30 px of vertical padding, not dp, so the tab height varies with screen density.
            tab.setPadding(0, 30, 0, 30);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly: three tabs each get a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * An overload with the custom listener type; View's own
     * setOnClickListener(View.OnClickListener) still exists beside it.
     */
    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because the constructor adds only TextViews.
            TextView tab = (TextView) getChildAt(i);
            // A position outside the range, such as -1, leaves every tab unselected and grey.
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.gray));
        }
    }
}
