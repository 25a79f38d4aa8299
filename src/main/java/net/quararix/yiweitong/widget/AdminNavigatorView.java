package net.quararix.yiweitong.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The admin's five list tabs, in the order of AdminFragmentAdapter.
 */
public class AdminNavigatorView extends NavigatorView {

    public AdminNavigatorView(Context context, AttributeSet attrs) {
        // Positions 0 to 4 reach the listener in this order.
        super(context, attrs, new String[]{"人员", "记录", "酒店", "住宿", "危险"});
    }
}
