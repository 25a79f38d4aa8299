// Stands in for AndroidUtilCode's Utils: holds the Application the other utils work with.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Utils {
    private static Application sApp;
    // Activities alive now, oldest first, for AppUtils.exitApp.
    static final List<Activity> ACTIVITIES = new ArrayList<>();

    private Utils() {
    }

    // Called once from Application.onCreate.
    public static void init(Application app) {
        sApp = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Package-private here, and it returns null until init has run, unlike AndroidUtilCode, whose
     * public getApp finds the Application by reflection when init was not called.
     */
    static Application getApp() {
        return sApp;
    }
}
