// Stand-in for RxPermissions (not served here): the answer for the permissions asked.
package com.tbruyelle.rxpermissions2;

public final class Permission {
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
