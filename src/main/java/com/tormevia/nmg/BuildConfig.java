package com.tormevia.nmg;

/** What the Android build would generate for this app. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tormevia.nmg";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 260;
    public static final String VERSION_NAME = "1.16";
}
