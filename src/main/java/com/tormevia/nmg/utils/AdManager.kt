/*
 * Decides whether an interstitial ad may be shown, using an InterstitialAdConfig that holds a
 * daily cap and a minimum interval in minutes, plus a ShownRecord of the last show time and count.
 * It also builds ad requests tagged with UTM values from TrackingManager. setInterstitialAdConfig
 * installs the config and loads the saved record from preferences as JSON, canShowInterstitialAd
 * reads both, and setAdState replaces the record and writes or removes its stored copy.
 */
package com.tormevia.nmg.utils

import android.os.Bundle
import android.util.Log

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.InterstitialAdConfig

import app.misc.AppPrefs
import app.misc.ShownRecord

import java.util.Calendar
import java.util.Date

class AdManager {
    /**
     * Lazy, so NmgApplication.instance is read only when the preferences are first used.
     */
    val preferences: AppPrefs by lazy { AppPrefs(NmgApplication.instance) }
    private val stateKey = "INTERSTITIAL_STATE"
    var interstitialAdConfig: InterstitialAdConfig? = null
        private set
    var adState: ShownRecord? = null
        private set
    val TAG = "AdManager"

    companion object {
        @JvmStatic
        val instance = AdManager()

        @JvmStatic
        fun createAdRequestBuilder(): AdManagerAdRequest.Builder {
            val builder = AdManagerAdRequest.Builder()
            val utmParams = TrackingManager.instance.utmInfo
            if (utmParams != null) {
                // Each non-null UTM field becomes custom targeting under its utm_ key. With no
                // field set, the builder is returned without targeting.
                val bundle = if (utmParams.hasAnyField()) {
                    Bundle().apply {
                        utmParams.campaign?.let { putString("utm_campaign", it) }
                        utmParams.medium?.let { putString("utm_medium", it) }
                        utmParams.source?.let { putString("utm_source", it) }
                    }
                } else {
                    null
                }
                bundle?.let {
                    for (key in it.keySet() ?: return@let) {
                        if (key == null) continue
                        val value = it.getString(key) ?: continue
                        builder.addCustomTargeting(key, value)
                    }
                }
            }
            return builder
        }
    }

    fun canShowInterstitialAd(): Boolean {
        val config = interstitialAdConfig
        // With no config, no limits are applied.
        if (config == null) {
            return true
        }
        val state = adState
        // A cap of zero or less blocks every show, even before anything has been recorded.
        if(state == null) {
            val flag = config.max_per_day > 0
            Log.d(TAG, "canShowInterstitialAd - $flag, no record is found, maxPerDay: ${config.max_per_day}")
            return flag
        }
        val lastShownTimestamp = state.lastShownTimestamp
        val shownNumber = state.shownCount
        val currentTimestamp = Date()
        return if(lastShownTimestamp < currentTimestamp) {
            val calendar1 = Calendar.getInstance()
            calendar1.time = currentTimestamp
            val calendar2 = Calendar.getInstance()
            calendar2.time = lastShownTimestamp
            // The cap counts only shows on the same calendar day. The stored count is not reset
            // here, so on a later day only the interval check applies.
            if(calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && shownNumber >= config.max_per_day
            ) {
                Log.d(TAG, "canShowInterstitialAd - false, shownNumber '$shownNumber' is greater or equal than maxPerDay '${config.max_per_day}")
                return false
            }
            // minutes since the ad was last shown
            val diff = ((currentTimestamp.time - lastShownTimestamp.time) / 60000).toInt()
            // Integer division floors the minutes: last shown at 10:00:00 and now at 10:04:59
            // gives a diff of 4, so a min_interval of 5 returns false.
            val flag = diff >= config.min_interval
            Log.d(TAG, "canShowInterstitialAd - $flag, diff: $diff min, min interval: ${config.min_interval} min")
            flag
        } else {
            // A last-shown time equal to or after now is discarded, which also removes the stored
            // record, and the ad is allowed.
            setAdState(null)
            Log.d(TAG, "canShowInterstitialAd - true, lastShownTime '$lastShownTimestamp' is illegal")
            true
        }
    }

    fun setInterstitialAdConfig(config: InterstitialAdConfig?) {
        this.interstitialAdConfig = config
        if(config != null) {
            Log.d(TAG, "interstitialAdConfig is set - maxPerDay: ${config.max_per_day}, minInterval: ${config.min_interval}")
            // The saved record is loaded only when a config is set. Unreadable JSON leaves the
            // previous adState in place.
            val json = preferences.getString(stateKey)
            if(json != null) {
                try {
                    adState = Gson().fromJson(json, ShownRecord::class.java)
                } catch (ignore: Exception) {
                }
            }
            adState?.let { Log.d(TAG, "interstitialAdState is loaded - lastShownTimestamp: ${it.lastShownTimestamp}, shownNumber: ${it.shownCount}") } ?: Log.d(TAG, "interstitialAdState not found")
        } else {
            // Clearing the config drops the record from memory only, and the stored copy stays in
            // preferences.
            adState = null
        }
    }

    fun setAdState(newState: ShownRecord?) {
        adState = newState
        // A null record deletes the key. Otherwise the record is saved as JSON under the key that
        // setInterstitialAdConfig reads.
        if(newState == null) {
            val editor = preferences.prefs.edit()
            editor.remove(stateKey)
            editor.apply()
        } else {
            preferences.putString(stateKey, Gson().toJson(newState))
        }
    }
}
