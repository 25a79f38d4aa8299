/*
 * Passes every broadcast it receives, whatever its action, to the one listener given at
 * construction, and calls it without a null check.
 */
package net.quararix.yiweitong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInfoBroadcastReceiver extends BroadcastReceiver {


    public interface AppInfoChangeListener{
        void onAppInfoChange();
    }

    private AppInfoChangeListener mListener;

    public AppInfoBroadcastReceiver(AppInfoChangeListener listener){
        mListener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onAppInfoChange();
    }
}
