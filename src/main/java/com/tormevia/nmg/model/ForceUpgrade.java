/*
 * Wraps the Android-specific force-upgrade settings (a minimum version string, a description, an
 * app link and an optional button label), held immutably in the nested Android class and reached
 * through getAndroid(). No version comparison happens here; min_version stays a plain string for
 * the caller to interpret.
 */
package com.tormevia.nmg.model;

import kotlin.jvm.internal.Intrinsics;

public final class ForceUpgrade {
    public final Android android;

    public static final class Android {
        public final String app_url;
        public final String description;
        public final String force_upgrade_button;
        public final String min_version;

        /**
         * min_version, description and app_url are rejected if null, but force_upgrade_button is
         * not checked and may be null, so readers of getForce_upgrade_button() must handle that.
         */
        public Android(String min_version, String description, String app_url, String force_upgrade_button) {
            Intrinsics.checkNotNullParameter(min_version, "min_version");
            Intrinsics.checkNotNullParameter(description, "description");
            Intrinsics.checkNotNullParameter(app_url, "app_url");
            this.min_version = min_version;
            this.description = description;
            this.app_url = app_url;
            this.force_upgrade_button = force_upgrade_button;
        }

        public final String getApp_url() {
            return this.app_url;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getForce_upgrade_button() {
            return this.force_upgrade_button;
        }

        public final String getMin_version() {
            return this.min_version;
        }
    }

    public ForceUpgrade(Android android) {
        Intrinsics.checkNotNullParameter(android, "android");
        this.android = android;
    }

    public final Android getAndroid() {
        return this.android;
    }
}
