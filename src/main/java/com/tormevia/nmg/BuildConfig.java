package com.tormevia.nmg;

/** What the Android build would generate for this app (the fields the app reads). */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tormevia.nmg";
}
