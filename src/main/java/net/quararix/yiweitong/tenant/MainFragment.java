package net.quararix.yiweitong.tenant;

import android.support.v4.app.Fragment;

/**
 * Placeholder for the adapter's position 3; nothing navigates there and it shows nothing.
 */
public class MainFragment extends Fragment {

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        // There are no arguments to keep when the fragment is recreated.
        fragment.setArguments(null);
        return fragment;
    }
}
