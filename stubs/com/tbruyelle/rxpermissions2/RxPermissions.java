// Stand-in for RxPermissions (not served here): answers each permission, at subscription, with what the system currently holds for the app (ContextCompat.checkSelfPermission); it raises no request dialog.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public final class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** One Permission for all the names (joined by ", "): granted when each is, rationale when any asks for it. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        String[] names = permissions.clone();
        return Observable.defer(() -> {
            boolean granted = true, rationale = false;
            for (Permission p : answer(names)) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return Observable.just(new Permission(String.join(", ", names), granted, rationale));
        });
    }

    private List<Permission> answer(String[] names) {
        Activity host = fragment != null ? fragment.requireActivity() : activity;
        List<Permission> result = new ArrayList<>(names.length);
        for (String name : names) {
            boolean granted = ContextCompat.checkSelfPermission(host, name)
                    == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && (fragment != null
                    ? fragment.shouldShowRequestPermissionRationale(name)
                    : ActivityCompat.shouldShowRequestPermissionRationale(host, name));
            result.add(new Permission(name, granted, rationale));
        }
        return result;
    }
}
