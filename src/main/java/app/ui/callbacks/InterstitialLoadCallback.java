/*
 * Receives the result of an interstitial ad load for the main activity. A loaded ad is stored on
 * the activity and shown at once, while a failure is logged under the activity's tag and clears
 * the stored ad.
 */
package app.ui.callbacks;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.tormevia.nmg.activity.MainActivity;

public final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {

  public final MainActivity activity;

  public InterstitialLoadCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(LoadAdError adError) {
    Log.d(activity.logTag, adError.getMessage());
    activity.interstitialAd = null;
  }

  @Override
  public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    Log.d(activity.logTag, "Ad was loaded.");
    activity.interstitialAd = interstitialAd;
    activity.showInterstitialAd();
  }
}
