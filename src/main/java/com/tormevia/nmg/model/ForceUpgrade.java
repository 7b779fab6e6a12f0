package com.tormevia.nmg.model;

import l.r.b.o_2;

/**
 * Wraps the Android force-upgrade settings, and the Android part is required.
 */
public final class ForceUpgrade {
    public final Android android;

    public static final class Android {
        public final String app_url;
        public final String description;
        public final String force_upgrade_button;
        public final String min_version;

        /**
         * min_version, description and app_url go through a check. force_upgrade_button is stored
         * as given without one, so readers of getForce_upgrade_button should allow for a missing
         * label.
         */
        public Android(String min_version, String description, String app_url, String force_upgrade_button) {
            o_2.e(min_version, "min_version");
            o_2.e(description, "description");
            o_2.e(app_url, "app_url");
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
        o_2.e(android, "android");
        this.android = android;
    }

    public final Android getAndroid() {
        return this.android;
    }
}
