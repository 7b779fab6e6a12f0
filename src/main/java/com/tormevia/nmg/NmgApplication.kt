/*
 * Sets up ads, analytics, the network client and deep linking when the process starts, then
 * follows activity lifecycles to tell when the app leaves the foreground and comes back. Coming
 * back triggers a token refresh and a throttled forced-update check, both launched on an IO
 * coroutine scope that is cancelled in onTerminate. The force-update dialog is posted to the top
 * activity's UI thread and cannot be dismissed: its button shows it again and opens the given URL.
 * Leaving the foreground logs a drop_off event built from the last resumed screen, and a 20 second
 * countdown tracks how long the current visit has lasted.
 */
package com.tormevia.nmg

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.webkit.URLUtil
import android.webkit.WebView

import androidx.viewpager2.widget.ViewPager2

import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.tormevia.nmg.activity.MainActivity
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.activity.SplashActivity
import com.tormevia.nmg.fragment.HomePage
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.LotameHelper
import com.tormevia.nmg.utils.TrackingManager

import androidx.appcompat.app.AlertDialog
import androidx.multidex.MultiDex

import app.common.core.util.ActivityUtils
import app.misc.AppPrefs

import io.branch.referral.Branch

import java.util.HashSet
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import retrofit2.HttpException

class NmgApplication : Application() {
    /**
     * Written only by the session timer: it counts from 0 up to 20000 in one-second steps and
     * stays at 20000 once the countdown finishes.
     */
    var elapsedMillis = 0L
    private val logTag = "NmgApplication"
    /**
     * Kept as a Lazy object rather than a delegated property, so callers read
     * facebookEventLogger.value and the logger is created on that first read.
     */
    val facebookEventLogger: Lazy<AppEventsLogger> = lazy { AppEventsLogger.newLogger(this) }
    val preferences: AppPrefs by lazy { AppPrefs(this) }

    private var inBackground = false

    private val repository: RepositoryImp = RepositoryImp()

    /**
     * Filled once, on first access, from the read ids held in preferences.
     */
    val readIdSet: HashSet<String> by lazy {
        val set = HashSet<String>()
        set.addAll(preferences.readId)
        set
    }

    /**
     * Rises in onActivityStarted and falls in onActivityStopped, so 0 means no activity is
     * visible.
     */
    private var startedActivityCount: Int = 0
    /**
     * The last resumed activity. It is used for the drop_off event and cleared once the app goes
     * to the background.
     */
    private var currentActivity: Activity? = null
    var fallbackUrl: String? = null
    var consumeGuideShown = false

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate runs, so classes in the secondary dex
        // files can be loaded.
        MultiDex.install(this)
    }

    private var sessionTimer: CountDownTimer? = null

    // true when the installed version "1.16" is older than the given version
    fun isVersionLessThan(newVer: String): Boolean {

        val currentVers = "1.16".split(".")
        // Parts that are not numbers count as 0, so "1.x" compares as [1, 0].
        val vers: List<Int> = currentVers.map {
            it.toIntOrNull() ?: 0;
        }
        var newVers = newVer.split(".")
        val newers: List<Int> = newVers.map {
            it.toIntOrNull() ?: 0
        }
        val count = minOf(vers.count(), newers.count())
        if (count > 0) {
            // Parts are compared from left to right and the first difference decides. For "1.9"
            // the parts are [1, 9] against [1, 16]: the first parts tie, and 16 > 9 returns false.
            for (i in 0..count - 1) {
                if (vers[i] < newers[i]) {
                    return true
                }
                if (vers[i] > newers[i]) {
                    return false
                }
            }
        }
        // The shared parts are equal, so the longer version is newer only when a part beyond them is
        // not 0. "1.16.1" returns true, "1.16.0" false.
        if (newers.drop(vers.count()).any { it > 0 }) {
            return true
        }
        return false
    }

    private var lastVersionCheckTime = -1L
    fun checkVersionUpdate() {
        // The field starts at -1, so the first call always goes on to the check.
        if (lastVersionCheckTime > 0) {
            val currentTime = System.currentTimeMillis() // 現在時間
            val timeDifference = currentTime - lastVersionCheckTime  // 経過時間
            if (timeDifference <= TimeUnit.MINUTES.toMillis(10)) {
                // 10分以内なら、再度チェックしない
                return
            }
        }
        scope.launch {
            try {
                val initInfo: InitInfo? = repository.getInitInfo()
                initInfo?.let {
                    // The time is stored only when the server returns init info, so a failed or
                    // empty response leaves the timer unchanged and the next call tries again.
                    lastVersionCheckTime = System.currentTimeMillis()
                    val android = it.force_upgrade.android
                    if (isVersionLessThan(android.min_version)) {
                        showForceUpdate(
                            android.description,
                            android.force_upgrade_button,
                            android.app_url
                        )
                    }
                }
            } catch (e: Exception) {
                Log.d("[checkVersionUpdate]", "error : ${e.message}")
            }
        }
    }

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    fun showForceUpdate(description: String, buttonTitle: String?, url: String) {
        // This is called from the IO scope, so the dialog is posted to the UI thread. A destroyed
        // activity is skipped, and so is the splash screen.
        ActivityUtils.getTopActivity()?.run {
            if (!isDestroyed && javaClass != SplashActivity::class.java) {
                runOnUiThread {
                    showForceUpdateDialog(
                        this,
                        description,
                        buttonTitle,
                        this@NmgApplication,
                        url
                    )
                }
            }
        }
    }

    suspend fun refreshToken() {
        val refreshToken = preferences.refreshToken
        if (refreshToken.isNullOrEmpty()) {
            return
        }
        // expiredIn is in epoch seconds. The token is refreshed only once that time has passed.
        if (preferences.expiredIn >= System.currentTimeMillis() / 1000) {
            return
        }
        try {
            val resp = repository.refreshToken(
                preferences.accessToken!!,
                RetrofitClient.deviceToken,
                preferences.refreshToken!!
            )
            // The stored access token carries the "Bearer " prefix, so it can be used directly as
            // an Authorization header value.
            preferences.accessToken = "Bearer ${resp.access_token}"
            preferences.expiredIn = resp.expires_in
        } catch (e: Exception) {
            // A 400 response clears every stored credential and the user is left signed out. Any
            // other error is ignored, and the old values stay for the next attempt.
            if (e is HttpException && e.code() == 400) {
                preferences.accessToken = null
                preferences.refreshToken = null
                preferences.expiredIn = 0
            }
        }
    }

    var userId: String
        get() = preferences.userId
        set(value) {
        preferences.userId = value
        Log.v("UserId", value)
        val tm = TrackingManager.instance
        // A user id of "0" stands for no signed-in user and clears the Firebase user id.
        if (value == "0") {
            tm.setFirebaseUserId(null)
        } else {
            tm.setFirebaseUserId(value)
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, WebView needs its own data directory in each process, so a secondary
            // process gets a suffix based on its name and skips ads setup.
            if (Application.getProcessName() != packageName) {
                WebView.setDataDirectorySuffix("data_" + Application.getProcessName())
            } else {
                MobileAds.initialize(this) { onAdsInitialized(it) }
            }
        } else {
            MobileAds.initialize(this) { onAdsInitializedLegacy(it) }
        }
        // WebView remote debugging is on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val trackingManager = TrackingManager(firebaseAnalytics)
        // The instance must be set before userId is read or written, because the userId setter
        // uses TrackingManager.instance.
        TrackingManager.instance = trackingManager
        trackingManager.setFirebaseUserId(if (this.userId == "0") null else this.userId)
        this.sessionTimer = object : CountDownTimer(20000L, 1000L) {
            override fun onFinish() {
                elapsedMillis = 20000L
            }

            override fun onTick(millisUntilFinished: Long) {
                // Example: one tick after 5 seconds has millisUntilFinished near 15000, which
                // gives elapsedMillis near 5000.
                elapsedMillis = 20000L - millisUntilFinished
            }
        }.start()
        instance = this
        // The system property nmg.base_url, when set, points the app at another server.
        RetrofitClient.baseUrl = System.getProperty("nmg.base_url") ?: "https://api.newsapp.example/news/v1/"
        // A random UUID is made once and kept as the device token. Every later launch reuses it
        // for the network client and for tracking.
        if (preferences.token.isNullOrEmpty()) {
            preferences.token = UUID.randomUUID().toString()
            TrackingManager.instance.setDeviceToken(preferences.token.toString())
        }
        RetrofitClient.deviceToken = preferences.token.toString()
        TrackingManager.instance.setDeviceToken(preferences.token.toString())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityUtils.onActivityCreated(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // inBackground starts false, so the first launch does not refresh the token or
                // check the version here. Only a later return from the background does.
                startedActivityCount++
                if (inBackground) {
                    inBackground = false
                    scope.launch {
                        this@NmgApplication.refreshToken()
                    }
                    checkVersionUpdate()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // When moving between activities, the new one resumes while the old one is still
                // started, so the count is 2. A count of 1 here means the app is being shown
                // again, and cancel followed by start resets the countdown to a full 20 seconds.
                if (startedActivityCount == 1) {
                    // we were in the background so start the app session timer
                    sessionTimer?.cancel()
                    sessionTimer?.start()
                }
                currentActivity = activity
                ActivityUtils.onActivityResumed(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount--
                // An activity recreated for a configuration change (a rotation) starts again at
                // once, so the app does not go to the background.
                if (startedActivityCount == 0 && !activity.isChangingConfigurations) {
                    inBackground = true
                    // This inner activity is the last resumed one, not the activity being stopped.
                    // The event describes the screen the user left.
                    currentActivity?.let { activity ->
                        val trackingManager = TrackingManager.instance
                        // localClassName is relative to the package, so "activity.MainActivity"
                        // becomes "MainActivity".
                        var pageName: String = activity.localClassName.split(".").last()
                        var pageCategory: String? = null
                        val bundle = Bundle()
                        when (activity) {
                            is MainActivity -> {
                                activity.currentFragment()?.let {
                                    val fragment = it
                                    pageName = fragment.javaClass.simpleName.split(".").last()
                                    pageCategory = (fragment as? HomePage)?.getPageCategory()
                                }
                            }

                            is NewsDetailActivity -> {
                                val viewPager =
                                    activity.findViewById<ViewPager2>(R.id.detailViewPage)

                                val currentPosition = viewPager.currentItem
                                // getOrNull returns null when the pager position is past the end
                                // of the details list, and then id and title are left out.
                                activity.details.getOrNull(currentPosition)?.let { details ->
                                    details.id?.let {
                                        bundle.putString("id", "$it")
                                    }
                                    details.title?.let {
                                        bundle.putString("title", it)
                                    }
                                }

                            }
                        }
                        bundle.putString("page", pageName)
                        pageCategory?.let {
                            bundle.putString("page_category", it)
                        }
                        trackingManager.logEvent(
                            "drop_off", bundle
                        )
                    }
                    currentActivity = null
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityUtils.onActivityDestroyed(activity)
                // The timer is cancelled only when no activity is started, so destroying one
                // screen while another is still visible does not stop it.
                if (startedActivityCount == 0) {
                    sessionTimer?.cancel()
                }
            }
        })
        LotameHelper.getInstance().checkUserRegion()
        Branch.enableLogging()
        Branch.getAutoInstance(this)
    }

    override fun onTerminate() {
        scope.cancel()
        super.onTerminate()
    }

    companion object {
        @JvmStatic
        lateinit var instance: NmgApplication

        private fun onForceUpdateClicked(
            app: NmgApplication,
            description: String,
            buttonTitle: String?,
            url: String,
            activity: Activity,
            dialog: DialogInterface,
            which: Int
        ) {
            // The button press dismisses the dialog, so it is shown again at once. The app stays
            // blocked until it is updated.
            app.showForceUpdate(description, buttonTitle, url)
            // Only http and https URLs are opened. For any other URL the dialog is only shown
            // again.
            if (URLUtil.isNetworkUrl(url)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
            }
        }

        private fun onForceUpdateKeyPressed(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // Releasing Back on the dialog ends the process. The dialog is not cancelable, so Back
            // would otherwise do nothing.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                Process.killProcess(Process.myPid())
            }
            // Returning false leaves the key event unconsumed for every key.
            return false
        }

        private fun onAdsInitialized(status: InitializationStatus) {
            Log.d("NmgApplication", "Google Ad Manager initialized")
        }

        private fun onAdsInitializedLegacy(status: InitializationStatus) {
            Log.d("NmgApplication", "Google Ad Manager initialized")
        }

        private fun showForceUpdateDialog(
            activity: Activity,
            description: String,
            buttonTitle: String?,
            app: NmgApplication,
            url: String
        ) {
            AlertDialog.Builder(activity).apply {
                setMessage(description)
                // When the server sends no button title, the text comes from a string resource.
                setPositiveButton(buttonTitle?:app.resources.getString(com.sundaykiss.mobileapp.R.string.force_update_btn_text)) { dialog, which ->
                    onForceUpdateClicked(app, description, buttonTitle, url, activity, dialog, which)
                }
                setOnKeyListener { dialog, keyCode, event -> onForceUpdateKeyPressed(dialog, keyCode, event) }
            }.create().apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)

                // An IllegalStateException from show is caught and dropped, and then the dialog
                // does not appear.
                try {
                    show()
                } catch (e: IllegalStateException) {
                }
            }
        }
    }
}
