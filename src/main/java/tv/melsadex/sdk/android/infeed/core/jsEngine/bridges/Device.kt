/*
 * Exposes device and environment facts to JavaScript through @JavascriptInterface methods, each
 * returning a single primitive or String. Most getters call DeviceAndContext.initialize with the
 * application context before reading a field, so JavaScript can call them first and in any order.
 * os, device, brand, env, batteryPowerSaving and batteryLevel read their values without that step.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.webkit.JavascriptInterface
import app.ads.util.AdUtils
import tv.melsadex.sdk.android.utils.DeviceAndContext

class Device(context: Context) : DeviceInterface {
    @JvmField
    val appContext: Context = context.applicationContext

    @JavascriptInterface
    override fun os(): String {
        return "Android"
    }

    @JavascriptInterface
    override fun osVersion(): String {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.platformVersion
    }

    @JavascriptInterface
    fun device(): String {
        return Build.MODEL
    }

    @JavascriptInterface
    fun brand(): String {
        return Build.BRAND
    }

    @JavascriptInterface
    fun env(): String {
        return "sdk-inapp"
    }

    @JavascriptInterface
    fun batteryPowerSaving(): Boolean {
        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Power save mode is only queried on platform versions that support it
        return if (AdUtils.isLollipopOrLater()) {
            powerManager.isPowerSaveMode
        } else {
            // JavaScript gets false both when saver mode is off and when the platform is too old
            // to report it.
            false
        }
    }

    @JavascriptInterface
    fun screenHeight(): Int {
        DeviceAndContext.initialize(appContext)
        // A raw pixel count taken from the shared display metrics, not density-independent units.
        return DeviceAndContext.displayMetrics.heightPixels
    }

    @JavascriptInterface
    fun screenWidth(): Int {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.displayMetrics.widthPixels
    }

    @JavascriptInterface
    fun batteryLevel(): String {
        // The context is passed straight through, and the result is a String rather than a number.
        return DeviceAndContext.getBatteryLevelPerc(appContext)
    }

    @JavascriptInterface
    fun language(): String {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.locale
    }

    @JavascriptInterface
    fun carrier(): String {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.carrier
    }

    @JavascriptInterface
    fun family(): String {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.deviceFamily
    }

    @JavascriptInterface
    fun network(): String {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.networkType
    }

    @JavascriptInterface
    fun country(): String {
        DeviceAndContext.initialize(appContext)
        return DeviceAndContext.country
    }
}
