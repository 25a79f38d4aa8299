/*
 * Passes every broadcast it receives, whatever its action, to the listener given at construction.
 * Which broadcasts arrive depends only on the filter the receiver is registered with. The listener
 * must not be null, or onReceive throws.
 */
package net.quararix.yiweitong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwitchDataChangeBroadcastReceiver extends BroadcastReceiver {

    public interface SwitchDataChangeListener {
        void onSwitchDataChange();
    }

    private SwitchDataChangeListener mListener;

    public SwitchDataChangeBroadcastReceiver(SwitchDataChangeListener listener) {
        mListener = listener;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onSwitchDataChange();
    }
}
