// Stand-in for the Google Mobile Ads SDK (not served here): every load answers with a blank interstitial, whose show() displays nothing, so the app's own frequency caps still run.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdManagerInterstitialAd {

    private AdManagerInterstitialAd() {
    }

    /** Answers on the main thread, after the caller returns, as the real load does. */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        AdManagerInterstitialAd ad = new AdManagerInterstitialAd();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void show(Activity activity) {
        // A blank ad: nothing is put on screen.
    }
}
