package net.quararix.yiweitong;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseFragment extends Fragment {


    public BaseFragment() {
        super();
    }

    /**
     * Callbacks a host can implement to give a fragment the last tab index or an arbitrary object.
     */
    public interface OnPreviousTabListener{
        int previousTabIndex();
    }

    public interface OnDataTransmissionListener{
        Object dataTransmission();
    }

    /**
     * Lets this fragment pass an interaction on to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        /**
         * Overload for when the interaction also carries an intent for the host to use.
         */
        void onFragmentInteraction(Uri uri, Intent intent);
    }
}
