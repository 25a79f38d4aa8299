package net.quararix.yiweitong.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import net.quararix.yiweitong.BaseFragment;

/**
 * The password / fingerprint / face tabs of the door pages; a tap asks the host for that page.
 */
public class OpenNavigatorView extends NavigatorView implements NavigatorView.onClickListener {
    private static final String[] ACTIONS = {"ACTION://PASSWD", "ACTION://FINGERPRINT", "ACTION://FACE"};

    public OpenNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs, new String[]{"密码开门", "指纹开门", "人脸开门"});
        // The view is its own listener, so a later setOnClickListener call replaces this behavior.
        setOnClickListener(this);
    }

    /**
     * The context must implement OnFragmentInteractionListener, or a tap throws
     * ClassCastException.
     */
    @Override
    public void onItemClick(View view, int position) {
        ((BaseFragment.OnFragmentInteractionListener) getContext()).onFragmentInteraction(Uri.parse(ACTIONS[position]));
    }
}
