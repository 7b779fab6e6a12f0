// Stand-in for the Google Mobile Ads SDK (not served here): the status MobileAds.initialize reports; it carries nothing the app reads.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
