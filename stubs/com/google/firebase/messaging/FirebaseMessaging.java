// Stand-in for Firebase Cloud Messaging (not served here): holds the auto-init switch the app turns on and off; no push service is contacted.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private volatile boolean autoInitEnabled = true;
    private volatile boolean tokenDeleted;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** The device's token is dropped: no message reaches it until auto-init makes a new one. */
    public void deleteToken() {
        tokenDeleted = true;
    }

    /** Stand-in only: whether deleteToken() was called. */
    public boolean isTokenDeleted() {
        return tokenDeleted;
    }

    /** Stand-in only: drops the shared instance (auto-init back to on). */
    public static synchronized void reset() {
        instance = null;
    }
}
