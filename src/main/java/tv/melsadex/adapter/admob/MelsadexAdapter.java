/*
 * Connects an ad SDK to Google Mobile Ads mediation by implementing the custom-event banner,
 * interstitial and native interfaces and the rewarded-video adapter. Each request path first turns
 * the placement id string into an int and reports error code 1 (the Google Mobile Ads
 * invalid-request code) when the string is empty or not numeric. Settings for each ad come from
 * resolveSettings, which tags them with "admob" and a version. Instance fields keep the latest
 * banner, interstitial, rewarded ad and native placement, so later show and destroy calls act on
 * what the last request created. Rewarded ads need a successful initialize before loadAd and
 * showVideo do anything, and showInterstitial needs a prior requestInterstitialAd.
 */
package tv.melsadex.adapter.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import app.ads.util.AdUtils;

import shared.ads.adapter.admob.BannerListenerAdapter;
import shared.ads.adapter.admob.InterstitialListenerAdapter;
import shared.ads.adapter.admob.NativeListenerAdapter;
import shared.ads.adapter.admob.RewardedListenerAdapter;
import remotelog.DeviceInfoParams;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.AdSettings;
import tv.melsadex.sdk.android.CustomAdView;
import tv.melsadex.sdk.android.InterstitialAd;
import tv.melsadex.sdk.android.RewardedVideoAd;
import tv.melsadex.sdk.android.MelsadexAd;
import tv.melsadex.sdk.android.engine.ui.FullScreenActivity;
import tv.melsadex.sdk.android.engine.ui.view.InterstitialAdView;
import tv.melsadex.sdk.android.engine.web.UserConsent;
import tv.melsadex.sdk.android.infeed.AdPlacement;
import tv.melsadex.sdk.android.infeed.AdPlacementListener;
import tv.melsadex.sdk.android.infeed.AdRequest;
import tv.melsadex.sdk.android.infeed.NativeAdRequest;
import tv.melsadex.sdk.android.infeed.Template;
import tv.melsadex.sdk.android.infeed.core.PlacementCore;
import tv.melsadex.sdk.android.infeed.core.jsEngine.AdCore$Factory$makeAdCore$1;
import tv.melsadex.sdk.android.infeed.core.jsEngine.CoroutineThreadHandler;
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface;
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges;
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface;
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDK;
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface;
import tv.melsadex.sdk.android.remoteConfig.circuitBreaker.CircuitBreaker;
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter;

import remotelog.NativeRemoteLog;

/**
 * MelsadexAdapter to use Melsadex Ad for Banner, Interstitial, Rewarded Video and Native Ads with Admob
 */
public class MelsadexAdapter implements
        CustomEventBanner,
        CustomEventInterstitial,
        MediationRewardedVideoAdAdapter,
        CustomEventNative {

    /**
     * Set to true only by a successful initialize and never reset here; isInitialized reports it
     * to the mediation layer.
     */
    public boolean sdkInitialized = false;

    /**
     * Created by initialize; loadAd and showVideo return early while it is still null.
     */
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Replaced on every requestBannerAd, so onDestroy only reaches the most recently requested
     * banner.
     */
    public CustomAdView bannerView;

    /**
     * Replaced on every requestInterstitialAd; showInterstitial does nothing until one exists.
     */
    public InterstitialAd interstitialAd;

    /**
     * Set by requestNativeAd and cleared in onDestroy.
     */
    public AdPlacement adPlacement;

    /**
     * Picks the parser by a flag in the bundle: when "melsadex_ad_network_extras" is true, each
     * key is read by settingsFromExtras, otherwise AdSettings.fromBundle is used. A null bundle
     * makes getBoolean throw inside the try, so it ends in the default settings as well.
     */
    public final AdSettings resolveSettings(Bundle bundle) {
        AdSettings adSettings;
        try {
            if (bundle.getBoolean("melsadex_ad_network_extras", false)) {
                adSettings = this.settingsFromExtras(bundle);
            } else {
                adSettings = AdSettings.fromBundle(bundle);
            }
        } catch (Throwable e) {
            // Any failure while reading the bundle falls back to default builder settings rather
            // than failing the request.
            adSettings = new AdSettings.Builder().a();
        }
        // Written after the try, so the fallback settings carry the mediation and version tags
        // too; values already set by settingsFromExtras are simply overwritten with the same
        // strings.
        adSettings.extras.put("mediation", "admob");
        adSettings.extras.put("version", "17.2.1");
        return adSettings;
    }

    /**
     * The lifecycle hooks are empty, so no ad held by this adapter is paused or resumed.
     */
    @Override
    public void onPause() { }

    @Override
    public void onResume() { }

    /*
    Banner
     */

    @Override
    public void onDestroy() {
        // Only the banner view and the native placement are released here; the interstitial and
        // rewarded ad fields keep their objects.
        if (bannerView != null) {
            bannerView.e();
        }
        adPlacement = null;
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String pidString, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle extras) {
        // Settings are resolved before the pid is checked, so the extras are read even for a
        // request that then fails.
        AdSettings adSettings = this.resolveSettings(extras);

        if (TextUtils.isEmpty(pidString)) {
            customEventBannerListener.onAdFailedToLoad(1);
            return;
        }

        int pid;
        try {
            // "12" gives 12; "abc" or "3000000000" (beyond int range) throws NumberFormatException
            // and fails with code 1.
            pid = Integer.parseInt(pidString);
        } catch (NumberFormatException ex) {
            customEventBannerListener.onAdFailedToLoad(1);
            return;
        }

        bannerView = new CustomAdView(context);
        bannerView.setPid(pid);
        // The listener wrapper receives helperListenerKey, the same key that decides the resize
        // flag below.
        bannerView.setListener(new BannerListenerAdapter(customEventBannerListener, bannerView, adSettings.helperListenerKey));

        // Set Admob Param for Ad Container View Id
        int adContainerViewId = extras != null ? extras.getInt("ad_container_id", 0) : 0;
        // Zero is passed when extras is null or has no "ad_container_id".
        bannerView.setAdContainerViewId(adContainerViewId);

        // A key of -1 gives "0"; any other key, such as 5, gives "1".
        bannerView.n.put("hasSubscribedToAdResizing", (adSettings.helperListenerKey != -1) ? "1" : "0");
        bannerView.n.put("mediation", "admob");
        bannerView.n.put("version", "17.2.1");

        bannerView.j(adSettings);
    }

    /*
    Interstitial
     */

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String pidString, MediationAdRequest mediationAdRequest, Bundle extras) {
        // Unlike the banner path, the pid is validated before any settings are resolved.
        if (TextUtils.isEmpty(pidString)) {
            customEventInterstitialListener.onAdFailedToLoad(1);
            return;
        }

        int pid;
        try {
            pid = Integer.parseInt(pidString);
        } catch (NumberFormatException ex) {
            customEventInterstitialListener.onAdFailedToLoad(1);
            return;
        }

        interstitialAd = new InterstitialAd(context, pid);
        // The wrapper around the mediation listener is attached before loading so that load
        // callbacks can reach it.
        interstitialAd.c = new InterstitialListenerAdapter(customEventInterstitialListener);
        interstitialAd.e.put("mediation", "admob");
        AdSettings adSettings = resolveSettings(extras);
        // A new ad is built only when d is null or d.g() is false; otherwise a message is logged,
        // nothing loads, and this method makes no listener call.
        if (interstitialAd.d != null && interstitialAd.d.g()) {
            ConsoleLog.d("InterstitialAd",
                    "You are trying to load a new ad but a current one is already ready to be displayed.");
        } else {
            interstitialAd.d = new MelsadexAd(interstitialAd.a, interstitialAd.b, 2, adSettings, true);
            // The same wrapper assigned to c is handed to the new ad's f.c, so both places report
            // to one mediation listener.
            interstitialAd.d.f.c = interstitialAd.c;
            // The view class name is added to map e before c(e) receives the map.
            interstitialAd.e.put("viewclass", AdUtils.className(InterstitialAdView.class));
            interstitialAd.d.c(interstitialAd.e);
        }
    }

    @Override
    public void showInterstitial() {
        if (interstitialAd == null) {
            return;
        }

        boolean isOnline = AdUtils.isNetworkConnected(interstitialAd.a);
        // Three outcomes: when d.g is 2 and the network is up, the full-screen activity starts,
        // keyed by d's hashCode and the current screen orientation. When d.g is 2 and the network
        // is down, the listener gets onAdOpened followed at once by onAdClosed. In any other state
        // nothing happens.
        if (interstitialAd.d != null && interstitialAd.d.g == 2 && isOnline) {
            FullScreenActivity.u(interstitialAd.a, interstitialAd.d.hashCode(), 1, interstitialAd.a.getResources().getConfiguration().orientation);
        } else if (interstitialAd.d != null && interstitialAd.d.g == 2) {
            if (interstitialAd.c != null) {
                interstitialAd.c.listener.onAdOpened();
                interstitialAd.c.listener.onAdClosed();
            }
        }
    }

    /*
    Rewarded Video
     */

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String s, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle bundle, Bundle bundle1) {
        // The pid comes from the "parameter" entry of the server bundle, and the same empty or
        // non-numeric checks apply as for the other formats.
        String pidString = bundle.getString("parameter");
        if (TextUtils.isEmpty(pidString)) {
            mediationRewardedVideoAdListener.onInitializationFailed(this, 1);
            return;
        }

        int pid;

        try {
            pid = Integer.parseInt(pidString);
        } catch (NumberFormatException ex) {
            mediationRewardedVideoAdListener.onInitializationFailed(this, 1);
            return;
        }

        rewardedVideoAd = new RewardedVideoAd(context, pid);
        RewardedListenerAdapter adapter = new RewardedListenerAdapter(mediationRewardedVideoAdListener, this);
        rewardedVideoAd.c = adapter;
        // Set only after the ad and its listener exist; both failure returns leave the flag false
        // and rewardedVideoAd unchanged.
        sdkInitialized = true;
        mediationRewardedVideoAdListener.onInitializationSucceeded(this);
    }

    @Override
    public boolean isInitialized() {
        return sdkInitialized;
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle bundle1) {
        // Without a successful initialize the load is dropped silently, with no listener call.
        if (rewardedVideoAd == null) {
            return;
        }
        rewardedVideoAd.e.put("mediation", "admob");
        // Settings come from the second bundle here, while initialize read the pid from the first.
        AdSettings adSettings = resolveSettings(bundle1);
        if (rewardedVideoAd.d != null && rewardedVideoAd.d.g()) {
            ConsoleLog.d("RewardedVideoAd",
                    "You are trying to load a new ad but a current one is already ready to be displayed.");
        } else {
            rewardedVideoAd.d = new MelsadexAd(rewardedVideoAd.a, rewardedVideoAd.b, 3, adSettings, true);
            // The rewarded listener goes into f.b_3, where the interstitial path uses f.c.
            rewardedVideoAd.d.f.b_3 = rewardedVideoAd.c;
            rewardedVideoAd.e.put("viewclass", AdUtils.className(InterstitialAdView.class));
            rewardedVideoAd.d.c(rewardedVideoAd.e);
        }
    }

    @Override
    public void showVideo() {
        if (rewardedVideoAd == null) {
            return;
        }

        boolean isOnline = AdUtils.isNetworkConnected(rewardedVideoAd.a);
        // Follows the same three outcomes as showInterstitial, but the open and close calls go
        // straight to the RewardedListenerAdapter instead of through a nested listener.
        if (rewardedVideoAd.d != null && rewardedVideoAd.d.g == 2 && isOnline) {
            FullScreenActivity.u(rewardedVideoAd.a, rewardedVideoAd.d.hashCode(), 1, rewardedVideoAd.a.getResources().getConfiguration().orientation);
        } else if (rewardedVideoAd.d != null && rewardedVideoAd.d.g == 2) {
            if (rewardedVideoAd.c != null) {
                rewardedVideoAd.c.onAdOpened();
                rewardedVideoAd.c.onAdClosed();
            }
        }
    }

    /*
    Native
     */

	@Override
    public void requestNativeAd(Context context, CustomEventNativeListener customEventNativeListener, String pidString, NativeMediationAdRequest nativeMediationAdRequest, Bundle extras) {
        if (TextUtils.isEmpty(pidString)) {
            customEventNativeListener.onAdFailedToLoad(1);
            return;
        }

        int pid;
        try {
            pid = Integer.parseInt(pidString);
        } catch (NumberFormatException ex) {
            customEventNativeListener.onAdFailedToLoad(1);
            return;
        }

        // Only unified native requests are served; any other native request fails with code 1
        // after the pid has already been parsed.
        if (!nativeMediationAdRequest.isUnifiedNativeAdRequested()) {
            customEventNativeListener.onAdFailedToLoad(1);
            return;
        }

        // The wrapper keeps the requested native ad options, and the placement is built around it.
        NativeListenerAdapter nativeListenerAdapter = new NativeListenerAdapter(context, customEventNativeListener, nativeMediationAdRequest.getNativeAdOptions());
        adPlacement = new AdPlacement(context, pid, nativeListenerAdapter);

        AdRequest adRequest = new NativeAdRequest(Template.MEDIATION_ADMOB, resolveSettings(extras));

        // Crash reporting follows the crashReporterEnabled flag of the resolved settings, which
        // "crash_monitoring_disabled" can turn off.
        MelsadexCrashReporter.b(adPlacement.b, adPlacement.c, adRequest.getAdSettings().crashReporterEnabled);
        PlacementCore placementCore = adPlacement.a;

        // Placement, app, SDK and OS details checked by the circuit breaker
        DeviceInfoParams deviceInfoParams = new DeviceInfoParams();
        // resolveSettings always puts "admob" under "mediation", so the SDK bridge is replaced
        // with SDK("admob") here.
        String mediation = adRequest.getAdSettings().extras.get("mediation");
        if (mediation != null) {
            // This replacement must come before bridges.f is read below, so that sdkVersion is
            // taken from the new SDK object.
            placementCore.c.f = new SDK(mediation);
        }
        Bridges bridges = placementCore.c;
        ApplicationInterface applicationInterface = bridges.a;
        DeviceInterface deviceInterface = bridges.b;
        SDKInterface sdkInterface = bridges.f;
        deviceInfoParams.placementId = String.valueOf(placementCore.h);
        deviceInfoParams.bundleId = applicationInterface.bundleId();
        deviceInfoParams.appVersion = applicationInterface.version();
        deviceInfoParams.sdkVersion = sdkInterface.version();
        // The OS version string must parse as an integer, such as "30"; parseInt is not wrapped in
        // any catch here.
        deviceInfoParams.osVersion = Integer.parseInt(deviceInterface.osVersion());

        // The breaker weighs the device details above together with the crash reporter's state and
        // a value from placementCore.b.
        CircuitBreaker circuitBreaker = new CircuitBreaker(deviceInfoParams, MelsadexCrashReporter.c(), placementCore.b.b);
        // When a(d) is true, no ad is loaded and failure reason 7 is delivered through the
        // placement listener instead.
        if (circuitBreaker.a(circuitBreaker.d)) {
            AdPlacementListener placementListener = placementCore.i;
            AdFailedReason reason = new AdFailedReason(7,
                    "Melsadex SDK has been disabled to prevent any issues in your app. Contact support-sdk@vendor.example if needed.");
            ((NativeListenerAdapter) placementListener).onAdFailedToLoad(reason);
        } else {
            Context coreContext = placementCore.g;
            Bridges coreBridges = placementCore.c;
            NativeRemoteLog remoteLog = placementCore.d;
            // Otherwise an ad-core job, built from the context, request, bridges and remote log,
            // is run on a new coroutine thread handler that shares the same log.
            CoroutineThreadHandler handler = new CoroutineThreadHandler(remoteLog);
            handler.a(new AdCore$Factory$makeAdCore$1(coreContext, adRequest, handler, placementCore, coreBridges, remoteLog, null));
        }
    }

    public AdSettings settingsFromExtras(Bundle bundle) {
        // Starts from default settings, and each key below is applied only when present, so any
        // key left out keeps its default.
        AdSettings settings = new AdSettings.Builder().a();

        if (bundle.containsKey("debug")) {
            settings.debugModeEnabled = bundle.getBoolean("debug");
        }

        if (bundle.containsKey("browser_url_hidden")) {
            settings.browserUrlHidden = bundle.getBoolean("browser_url_hidden");
        }

        if (bundle.containsKey("location_disabled")) {
            // The bundle gives a "disabled" flag, so it is negated: "location_disabled" set to
            // true gives locationEnabled false. The media preload and crash monitoring keys work
            // the same way.
            settings.locationEnabled = !bundle.getBoolean("location_disabled");
        }

        if (bundle.containsKey("media_preload_disabled")) {
            settings.mediaPreloadEnabled = !bundle.getBoolean("media_preload_disabled");
        }

        if (bundle.containsKey("publisher_slot_url")) {
            settings.publisherSlotUrl = bundle.getString("publisher_slot_url");
        }

        if (bundle.containsKey("toolbar_background_color")) {
            settings.browserToolbarBackgroundColor = bundle.getInt("toolbar_background_color");
        }

        if (bundle.containsKey("subjectToGDPR")) {
            settings.subjectToGDPR = bundle.getString("subjectToGDPR");
        }

        if (bundle.containsKey("consent")) {
            settings.consent = bundle.getString("consent");
        }

        if (bundle.containsKey("tcfVersion")) {
            // The int from the bundle is boxed and mapped to a TCF version enum through fromKey.
            settings.tcfVersion = UserConsent.TCFVersion.fromKey(Integer.valueOf(bundle.getInt("tcfVersion")));
        }

        if (bundle.containsKey("cmpSdkID")) {
            settings.cmpSdkID = bundle.getInt("cmpSdkID");
        }

        if (bundle.containsKey("usPrivacy")) {
            settings.usPrivacy = bundle.getString("usPrivacy");
        }

        if (bundle.containsKey("validation_mode_enable")) {
            boolean validationEnabled = bundle.getBoolean("validation_mode_enable", false);
            settings.validationModeEnabled = validationEnabled;
        }

        if (bundle.containsKey("crash_monitoring_disabled")) {
            settings.crashReporterEnabled = !bundle.getBoolean("crash_monitoring_disabled", false);
        }

        // The same tags are applied again by resolveSettings, so they hold whichever parser
        // produced the settings.
        settings.extras.put("mediation", "admob");
        settings.extras.put("version", "17.2.1");
        return settings;
    }
}
