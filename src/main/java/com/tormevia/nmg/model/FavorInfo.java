/*
 * Immutable holder for two version strings, onboarding and interest, both required to be non-null
 * at construction.
 */
package com.tormevia.nmg.model;

import kotlin.jvm.internal.Intrinsics;

public final class FavorInfo {
    public final String interest_version;
    public final String onboarding_version;

    /**
     * Takes onboarding_version first and interest_version second, the reverse of the field order
     * above, so positional callers must follow this signature.
     */
    public FavorInfo(String onboarding_version, String interest_version) {
        Intrinsics.checkNotNullParameter(onboarding_version, "onboarding_version");
        Intrinsics.checkNotNullParameter(interest_version, "interest_version");
        this.onboarding_version = onboarding_version;
        this.interest_version = interest_version;
    }

    public final String getInterest_version() {
        return this.interest_version;
    }

    public final String getOnboarding_version() {
        return this.onboarding_version;
    }
}
