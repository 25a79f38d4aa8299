// Stands in for RxPermissions' RxPermissionsFragment: the headless fragment that asks the platform.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import io.reactivex.subjects.PublishSubject;

/**
 * One request each: asks once it is created, emits the answer, then removes itself. One rebuilt
 * by the system after a restart has no request and only removes itself.
 */
public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    private String[] mPermissions;
    private PublishSubject<Boolean> mResult;

    void ask(String[] permissions, PublishSubject<Boolean> result) {
        mPermissions = permissions;
        mResult = result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mResult != null) {
            requestPermissions(mPermissions, REQUEST_CODE);
        } else {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    // An empty answer means the request was cancelled: not granted.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        mResult.onNext(granted);
        mResult.onComplete();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
