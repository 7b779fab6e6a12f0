// Stand-in for the Google Mobile Ads SDK (not served here): why an ad load failed (the stand-in loads never fail on their own).
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
