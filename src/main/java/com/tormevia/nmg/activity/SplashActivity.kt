/*
 * Runs the launch screen. It checks connectivity, then starts background work that refreshes
 * tokens and caches categories, favour options, ads and a tracking user id, and it records where
 * the launch came from. The next screen is chosen by openNextPage, which is reached from the
 * Branch deep-link callback or from a 5-second timer; the nextPageStarted flag lets only the first
 * caller proceed. openNextPage loads the init info, applies the force and recommended update
 * rules, and hands over to routeAfterSplash. routeAfterSplash picks GuideActivity,
 * SelectInterestActivity or MainActivity and finishes this activity. A clicked Branch link is
 * stored in UrlHandler.lastUrl by DeepLinkListener, and routeAfterSplash prefers it over the
 * intent's own data.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import app.common.getVersionName
import app.common.launchCoroutine
import app.misc.AnalyticsSource
import app.misc.AppPrefs
import app.misc.UrlHandler
import app.ui.helper.runOnMainDelayed
import io.branch.referral.Branch
import io.branch.referral.BranchError
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.URI
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class SplashActivity : AppCompatActivity() {
    private val tag = "SplashActivity"
    /**
     * Created lazily once the activity has a context. openNextPage also writes some values through
     * NmgApplication.instance.preferences, which is a different object.
     */
    val preferences: AppPrefs by lazy { AppPrefs(this@SplashActivity) }
    private val repository = RepositoryImp()
    /**
     * Makes openNextPage start the init request at most once per activity instance, whether it is
     * called by the Branch callback or by either timer.
     */
    private var nextPageStarted = false

    override fun onStart() {
        super.onStart()
        // A Branch session starts on every onStart with the launching intent's data, and its
        // callback always ends in openNextPage, with or without an error.
        val branch = Branch.sessionBuilder(this)
        branch.withCallback(DeepLinkListener(this))
        branch.withData(intent?.data)
        branch.init()
    }

    override fun onResume() {
        super.onResume()
        val tracker = TrackingManager.instance
        tracker.trackPageView("/initial_splash", "", null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the one routeAfterSplash reads later, and reInit lets
        // Branch handle the new link with a fresh listener.
        setIntent(intent)
        val branch = Branch.sessionBuilder(this)
        branch.withCallback(DeepLinkListener(this))
        branch.reInit()
    }

    private fun openNextPage() {
        // The flag is set before the request is made, so later calls return even if this first
        // attempt fails.
        if (nextPageStarted) return
        nextPageStarted = true
        val model = ViewModelProviders.of(this).get(BaseViewModel::class.java)
        model.launchUI {
            try {
                // The reminder preferences and the interstitial ad config are stored before any
                // update check, so they are kept even when an update dialog stops routing.
                val initInfo = repository.getInitInfo()
                NmgApplication.instance.preferences.pushReminder = initInfo.pushReminder
                // directoryReminder arrives as a number, and only exactly 1 becomes true.
                NmgApplication.instance.preferences.directoryReminder = initInfo.directoryReminder == 1

                AdManager.instance.setInterstitialAdConfig(initInfo.splash_ad)

                val androidForceUpgrade = initInfo.force_upgrade.android
                // 判断是否需要强制升级
                if (isNewerVersion(androidForceUpgrade.min_version)) {
                    val forceUpdateText = androidForceUpgrade.description
                    val forceUpdateButton = androidForceUpgrade.force_upgrade_button
                    val appUpdateJumpUrl = androidForceUpgrade.app_url
                    // 必须在主線程中進行UI操作
                    runOnUiThread {
                        showForceUpdateDialog(forceUpdateText, forceUpdateButton, appUpdateJumpUrl)
                    }
                    return@launchUI
                } else {
                    // The recommended dialog is shown at most three times per recommended version.
                    // A new version string resets the count to 1 and shows the dialog. The same
                    // version with a count of 0, 1 or 2 bumps the count and shows it. For example,
                    // launches store counts 1, 2, 3, and the fourth launch finds 3, skips the
                    // dialog and routes on directly.
                    var showRecommendedUpdate = false

                    // 检查是否需要显示推荐升级
                    initInfo.recommended_version?.android?.let { android ->
                        if (isNewerVersion(android.version)) {
                            // As routeAfterSplash notes, a missing key reads as "", which differs
                            // from any non-empty version string, so the first sighting counts as
                            // new.
                            val savedVersion = preferences.getString("recommended_update_version")
                            if (savedVersion != android.version) {
                                // 新版本，重置计数并显示
                                preferences.putString("recommended_update_version", android.version)
                                preferences.putInt("recommended_update_shown_count", 1)
                                showRecommendedUpdate = true
                            } else {
                                // 同一个版本，检查显示次数
                                val shownCount = preferences.getInt("recommended_update_shown_count", 0)
                                if (shownCount < 3) {
                                    preferences.putInt("recommended_update_shown_count", shownCount + 1)
                                    showRecommendedUpdate = true
                                }
                            }

                            if (showRecommendedUpdate) {
                                val recommendText = android.info
                                val recommendButton = android.recommend_button
                                // The link comes from the force_upgrade android entry; the
                                // recommended entry supplies only the text and the button label.
                                val appUpdateJumpUrl = androidForceUpgrade.app_url
                                runOnUiThread {
                                    showRecommendedUpdateDialog(recommendText, recommendButton, appUpdateJumpUrl, initInfo)
                                }
                                // Routing is left to the dialog's buttons, each of which calls
                                // routeAfterSplash with this initInfo.
                                return@launchUI
                            }
                        }
                    }
                }

                // Reached only when no update dialog was shown.
                routeAfterSplash(initInfo)
            } catch (e: Exception) {
                // failures while loading the init info are ignored
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touch or by cancelling. Its button schedules the same
     * dialog again and opens the link, so the dialog reappears after every press. Releasing the
     * back key finishes the activity, and returning false still lets the default key handling run.
     */
    private fun showForceUpdateDialog(forceUpdateText: String, forceUpdateButton: String?, appUpdateJumpUrl: String) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this@SplashActivity).apply {
            setMessage(forceUpdateText)
            // A null button label falls back to the force_update_btn_text string.
            setPositiveButton(forceUpdateButton ?: resources.getString(R.string.force_update_btn_text)) { _, _ ->
                runOnUiThread {
                    showForceUpdateDialog(forceUpdateText, forceUpdateButton, appUpdateJumpUrl)
                }
                // URLUtil.isNetworkUrl accepts only http and https URLs; for anything else the
                // button just shows the dialog again.
                if (URLUtil.isNetworkUrl(appUpdateJumpUrl)) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateJumpUrl)))
                }
            }
            setOnKeyListener { _, keyCode, keyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                    finish()
                }
                false
            }
        }
        val alertDialog = dialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * The dialog is not cancelable, so its two buttons are the only way on. Both route onward, and
     * the positive one first opens the link when it is a network URL.
     */
    private fun showRecommendedUpdateDialog(recommendText: String, recommendButton: String?, appUpdateJumpUrl: String, initInfo: InitInfo) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this@SplashActivity).apply {
            setMessage(recommendText)
            setPositiveButton(recommendButton ?: resources.getString(R.string.force_update_btn_text)) { _, _ ->
                if (URLUtil.isNetworkUrl(appUpdateJumpUrl)) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateJumpUrl)))
                }
                routeAfterSplash(initInfo)
            }
            setNegativeButton("取消") { _, _ ->
                routeAfterSplash(initInfo)
            }
            // key events are not consumed, the back key does not close this dialog
            setOnKeyListener { _, _, _ -> false }
        }
        val alertDialog = dialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Returns true when the hard-coded current version "1.16" is lower than the given one; the
     * application's isVersionLessThan compares them.
     */
    private fun isNewerVersion(minVersion: String): Boolean =
        NmgApplication.instance.isVersionLessThan(minVersion)

    /**
     * Runs in the background at launch. A stored access token of exactly "Bearer null", which is
     * what a null token becomes after the "Bearer " prefix is added, is cleared first. With no
     * refresh token stored, nothing is sent.
     */
    private suspend fun refreshToken() {
        val prefs = preferences

        if (prefs.accessToken == "Bearer null") {
            prefs.accessToken = null
        }

        val refreshToken = prefs.refreshToken
        if (refreshToken.isNullOrEmpty()) return

        val accessToken = prefs.accessToken

        // Call API (suspend style with exception handling)
        try {
            val loginInfo = repository.refreshToken(
                accessToken!!,
                RetrofitClient.deviceToken,
                refreshToken
            )

            // A response without an access token counts as a logout, and all three stored session
            // values are cleared.
            if (loginInfo.access_token != null) {
                prefs.accessToken = "Bearer ${loginInfo.access_token}"
                prefs.expiredIn = loginInfo.expires_in
            } else {
                // logout
                prefs.accessToken = null
                prefs.refreshToken = null
                prefs.expiredIn = 0
            }
        } catch (e: Exception) {
            // HTTP 错误检查 (400)
            if (e is HttpException) {
                // Only HTTP 400 clears the session. Other HTTP codes and non-HTTP exceptions leave
                // the stored tokens as they were.
                if (e.code() == 400) {
                    prefs.accessToken = null
                    prefs.refreshToken = null
                    prefs.expiredIn = 0
                }
            }
        }
    }

    /**
     * Writes the category list as JSON only when it is non-empty, so an empty or null list keeps
     * the previous cache.
     */
    private suspend fun requestCategory() {
        val cateData = RepositoryImp().getCategories()
        if (cateData.data?.isNotEmpty() == true){
            preferences.categoryJsons = Gson().toJson(cateData.data)
        }
    }

    /**
     * Favour options are cached only when the list is non-empty. The background info is always
     * written, and Gson writes a null value as the JSON text null.
     */
    private suspend fun requestFavorOptions() {
        val favorList = repository.getFavorOptions()
        val favorBgInfo = repository.getFavorBgInfo()

        if (favorList.isNotEmpty()){
            preferences.favorJsons = Gson().toJson(favorList)
        }
        preferences.favorBgInfoJsons = Gson().toJson(favorBgInfo)
    }

    /**
     * The four placements are requested one after another, and each is stored only when non-null,
     * so a missing placement keeps its earlier cache. An exception in one request stops the ones
     * after it.
     */
    private suspend fun requestAdData() {
        val adRepository = RepositoryImp()

        val adHomeData = adRepository.getAdData("home")
        if (adHomeData != null) {
            preferences.adHomeDataJson = Gson().toJson(adHomeData)
        }

        val adListData = adRepository.getAdData("list")
        if (adListData != null) {
            preferences.adListDataJson = Gson().toJson(adListData)
        }

        val adPostBannerData = adRepository.getAdData("article")
        if (adPostBannerData != null) {
            preferences.adArticleDataJson = Gson().toJson(adPostBannerData)
        }

        val adSearchData = adRepository.getAdData("search")
        if (adSearchData != null) {
            preferences.adSearchDataJson = Gson().toJson(adSearchData)
        }
    }

    private suspend fun requestPseudoUserId() {

        val userIdInfo = RepositoryImp().generateUserId(RetrofitClient.deviceToken)
        // Only status 1 sets the tracking user id; any other status is ignored.
        if (userIdInfo.status == 1) {
            Log.d(tag,"user id generated: ${userIdInfo.user_id}")
            TrackingManager.instance.setUserId(userIdInfo.user_id.toString())
        }
    }

    /**
     * A pending third-party login goes straight to the guide. Otherwise the guide, interest
     * selection or the main screen is chosen from versions and flags. Every path starts one
     * activity and finishes this one with no transition animation.
     */
    private fun routeAfterSplash(initInfo: InitInfo) {
        // thirdLogin is a one-shot flag. It is cleared here, and the onboarding flag for the
        // current version is marked as shown, so the next launch takes the normal path.
        if (preferences.thirdLogin) {
            startActivity(Intent(this, GuideActivity::class.java))
            preferences.setBoolean(getVersionName(this) + "hasShowOnBoard", true)
            preferences.thirdLogin = false
            overridePendingTransition(0, 0)
            finish()
        } else {

            // Check app version to decide if guide needs to show again
            val lastVersion: String? = preferences.getString("last_version")
            var isNewVersionInstalled = false
            if (lastVersion.isNullOrEmpty()) {
                // First install (getString gives "" for a missing key)
                preferences.putString("last_version", getVersionName(this))
            } else if (lastVersion != getVersionName(this)) {
                // Version upgraded
                isNewVersionInstalled = true
                preferences.putString("last_version", getVersionName(this))
            }

            // Onboarding and interest screens are tied to the exact version named in the favor
            // block of the init info. Their shown flags are keyed by version name, so each version
            // has its own flags.
            val isNewOnboarding = initInfo.favor.onboarding_version == getVersionName(this)
            val isFirstRunOnboard =
                (isNewOnboarding && !preferences.getBoolean(getVersionName(this) + "hasShowOnBoard"))
            val isNewInterest = initInfo.favor.interest_version == getVersionName(this)
            val isFirstRunInterest =
                (isNewInterest && !preferences.getBoolean(getVersionName(this) + "hasShowOnInterest"))

            // The guide needs an onboarding version that matches, has not been shown, and arrives
            // with an upgrade, so a fresh install never reaches it here. skip_interest tells the
            // guide whether interest selection is still due.
            if (isFirstRunOnboard && isNewVersionInstalled) {
                val newPage = Intent(this, GuideActivity::class.java)
                newPage.putExtra("skip_interest", !isFirstRunInterest)
                startActivity(newPage)
                preferences.setBoolean(
                    getVersionName(this) + "hasShowOnBoard",
                    true
                )
            } else if (isFirstRunInterest) {
                startActivity(Intent(this, SelectInterestActivity::class.java))
            } else {
                val currentIntent = intent
                if (currentIntent != null) {
                    // A Branch link saved by DeepLinkListener takes precedence over the intent's
                    // data, and it is cleared so it is used only once.
                    var newPageDataString: String? = UrlHandler.lastUrl
                    if (newPageDataString == null) {
                        newPageDataString = currentIntent.dataString
                    }
                    UrlHandler.lastUrl = null

                    if (!newPageDataString.isNullOrEmpty()) {
                        val uri = URI(newPageDataString)
                        if (uri.host != null) {
                            // Links whose host, in lower case, is listed in branch_link_hosts are
                            // dropped, so MainActivity opens without a share id.
                            val branchHosts = resources.getStringArray(R.array.branch_link_hosts)
                            val host: String = uri.host.lowercase(Locale.ROOT)
                            if (branchHosts.contains(host)) {
                                newPageDataString = null
                            }
                        }
                        val scheme = uri.scheme
                        if (scheme != null) {
                            val lowerScheme = scheme.lowercase(Locale.ROOT)
                            if (lowerScheme == resources.getString(R.string.app_scheme)) {
                                val host = uri.host
                                if (host == null || host.isEmpty()) {
                                    newPageDataString = null
                                } else {
                                    val lowerHost = uri.host.lowercase(Locale.ROOT)
                                    if (lowerHost == "open") {
                                        val path = uri.path
                                        if (path == null || path.isEmpty()) {
                                            newPageDataString = null
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Log.d("SplashActivity", "newPage.dataString: ${newPageDataString}")
                    if (newPageDataString == null || newPageDataString.isEmpty()) {
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        val newPage = Intent(this, MainActivity::class.java)
                        // The full link string, not an extracted id, is passed as detail_share_id.
                        newPage.putExtra("detail_share_id", newPageDataString)
                        startActivity(newPage)
                        // Cleared the first time a link is handed to MainActivity from here.
                        if (preferences.dynamicLinkFirstOpen) {
                            preferences.dynamicLinkFirstOpen = false
                        }
                    }

                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
            }

            overridePendingTransition(0, 0)
            finish()
        }
    }

    /**
     * Without a network it shows a toast and returns before any background work or timers start;
     * the Branch callback from onStart can still call openNextPage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val connMgr =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        val hasNetwork = (networkInfo != null && networkInfo.isAvailable)
        if (!hasNetwork) {
            Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }

        // Started before any routing decision, and nothing in this class waits for it to finish.
        launchCoroutine { refreshToken() }

        // A launch from a push goes straight to MainActivity with post_id and item_type (default
        // "post"), returning before caching and timers start. The label overwrites the campaign on
        // the shared AnalyticsSource.PUSH value. This activity is not finished here.
        if (intent.hasExtra("post_id")) {
            val tracker = TrackingManager.instance
            val label = getIntent()?.getStringExtra("label")
            val pushSource = AnalyticsSource.PUSH

            if (label != null) {
                pushSource.campaign = label
            }
            tracker.trackCampaign(pushSource)

            val postId = intent.getStringExtra("post_id")!!
            val itemType: String = intent.getStringExtra("item_type") ?: "post"
            val newPage = Intent(this, MainActivity::class.java)
            newPage.putExtra("push_id", postId)
            newPage.putExtra("item_type", itemType)
            startActivity(newPage)
            return
        }else if(intent.data==null) {
            val tracker = TrackingManager.instance
            tracker.trackCampaign(AnalyticsSource.DIRECT)
        }

        // UTM query parameters are stored as the tracker's utmInfo, not tracked here, and only
        // when at least one of them is present.
        intent.data?.let { uri: Uri ->
            val campaign = uri.getQueryParameter("utm_campaign")
            val medium = uri.getQueryParameter("utm_medium")
            val source = uri.getQueryParameter("utm_source")

            val designatedAnalyticsSource =
                AnalyticsSource(campaign = campaign, medium = medium, source = source)

            if (designatedAnalyticsSource.hasAnyField()) {
                val tracker = TrackingManager.instance
                tracker.utmInfo = designatedAnalyticsSource
            }
        }

        val userId = preferences.userId
        // userId decides only which scope fetches the categories. On a first launch it is
        // lifecycleScope, so the request is cancelled if this activity is destroyed; otherwise it
        // is launchCoroutine.
        val isNotFirstLaunch = !userId.isNullOrEmpty()
        // Start background requests
        launchCoroutine { requestPseudoUserId() }

        if (!isNotFirstLaunch) {
            lifecycleScope.launch { requestCategory() }
        } else {
            launchCoroutine { requestCategory() }
        }

        launchCoroutine { requestAdData() }
        launchCoroutine { requestFavorOptions() }

        // Log the signature hash key
        try {
            // Reads the signing certificates of the named package, takes a SHA digest of each, and
            // logs it Base64-encoded; any failure is only logged.
            val info = NmgApplication.instance.packageManager.getPackageInfo(
                "com.tormevia.jetsonews", PackageManager.GET_SIGNATURES
            )
            val signatures: Array<Signature> = info.signatures
            for (signature in signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("hash key", String(Base64.encode(md.digest(), Base64.DEFAULT)))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("name not found", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("no such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }

        // Both 5-second timers call openNextPage, and nextPageStarted lets only the first call
        // that arrives, from any caller, do the work.
        runOnMainDelayed(5000L) {
            openNextPage()
        }

        runOnMainDelayed(5000L) {
            openNextPage()
        }
    }

    /**
     * Records a clicked Branch link and its campaign data, then always calls openNextPage, whether
     * or not Branch reported an error.
     */
    class DeepLinkListener(private val activity: SplashActivity) : Branch.BranchReferralInitListener {
        override fun onInitFinished(params: JSONObject?, er: BranchError?) {
            if (er == null) {
                if (params != null) {
                    Log.i("BranchListener", "Params: $params")
                    // A result counts as a link open only when both keys are present,
                    // +clicked_branch_link is exactly true, and the canonical URL is a String. For
                    // any other result only openNextPage runs.
                    if (params.has("\$canonical_url") && params.has("+clicked_branch_link")) {
                        val linkObj = params["\$canonical_url"]
                        val openedClicked = params["+clicked_branch_link"]
                        if (openedClicked == true && linkObj != null && linkObj is String) {
                            // ensured the app opened by branch link
                            UrlHandler.lastUrl = linkObj

                            // The optional ~campaign, ~feature and ~channel values map to
                            // campaign, medium and source. A missing or non-string value becomes
                            // null, and nothing is tracked when hasAnyField is false.
                            val campaign = if (params.has("~campaign")) {
                                params["~campaign"] as? String
                            } else null

                            val feature = if (params.has("~feature")) {
                                params["~feature"] as? String
                            } else null

                            val channel = if (params.has("~channel")) {
                                params["~channel"] as? String
                            } else null

                            val designatedAnalyticsSource =
                                AnalyticsSource(campaign = campaign, medium = feature, source = channel)

                            if (designatedAnalyticsSource.hasAnyField()) {
                                val tracker = TrackingManager.instance
                                tracker.trackCampaign(designatedAnalyticsSource)
                            }

                            Log.i("BranchListener", "URL found: $linkObj")
                        }
                    }
                }
            } else {
                Log.e("BranchListener", er.message)
            }

            // Called after UrlHandler.lastUrl has been set, so the link is in place before
            // routeAfterSplash reads it.
            activity.openNextPage()
        }
    }

}
