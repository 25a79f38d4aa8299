// Stands in for AndroidUtilCode's AppUtils: the app's package name, and leaving the app.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    // Finishes every open activity, then ends the process.
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
