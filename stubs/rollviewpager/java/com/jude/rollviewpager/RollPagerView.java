// Stands in for RollPagerView's RollPagerView: the support ViewPager, turning to the next page every
// few seconds while it is on screen, and reporting taps on a page.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RollPagerView extends ViewPager {

    private static final int DELAY = 4000;

    private OnItemClickListener mOnItemClickListener;

    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count);
            }
            postDelayed(this, DELAY);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Called by the adapter when one of its pages is tapped. */
    public void onItemClick(int position) {
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mRoll, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }
}
