// Stand-in for RxPermissions (not served here): answers, at subscription, with what the system currently holds for the app (ContextCompat.checkSelfPermission); it raises no request dialog.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

public final class RxPermissions {
    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /** One Permission for all the names: granted when each is. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        String[] names = permissions.clone();
        return Observable.defer(() -> {
            boolean granted = true;
            for (String name : names) {
                granted &= ContextCompat.checkSelfPermission(fragment.requireActivity(), name)
                        == PackageManager.PERMISSION_GRANTED;
            }
            return Observable.just(new Permission(granted));
        });
    }
}
