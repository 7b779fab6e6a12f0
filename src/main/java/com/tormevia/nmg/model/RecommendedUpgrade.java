/*
 * Wraps recommended-upgrade settings for Android (a target version string, descriptive info and a
 * button label), held in the immutable nested Android class and reached through getAndroid().
 */
package com.tormevia.nmg.model;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendedUpgrade {
    public final Android android;

    public static final class Android {
        public final String info;
        public final String recommend_button;
        public final String version;

        /**
         * version and info must be non-null; recommend_button is unchecked and may be null, so
         * readers of getRecommend_button() must allow for that.
         */
        public Android(String version, String info, String recommend_button) {
            Intrinsics.checkNotNullParameter(version, "version");
            Intrinsics.checkNotNullParameter(info, "info");
            this.version = version;
            this.info = info;
            this.recommend_button = recommend_button;
        }

        public final String getInfo() {
            return this.info;
        }

        public final String getRecommend_button() {
            return this.recommend_button;
        }

        public final String getVersion() {
            return this.version;
        }
    }

    public RecommendedUpgrade(Android android) {
        Intrinsics.checkNotNullParameter(android, "android");
        this.android = android;
    }

    public final Android getAndroid() {
        return this.android;
    }
}
