// Stands in for RxPermissions' RxPermissions: asks for runtime permissions and answers on RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Context mContext;
    private final FragmentManager mFragmentManager;

    public RxPermissions(FragmentActivity activity) {
        mContext = activity;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        mContext = fragment.getActivity();
        mFragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Emits once whether all the permissions are granted: at once when they already are, otherwise
     * after the platform has asked the user for the missing ones.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        // This stub asks as soon as request is called; RxPermissions asks only once the result is
        // subscribed to.
        PublishSubject<Boolean> result = PublishSubject.create();
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        fragment.ask(missing.toArray(new String[0]), result);
        mFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
        return result;
    }
}
