/*
 * Drives the main screen: a non-swipeable ViewPager of tab fragments kept in step with a bottom
 * radio group, with an extra consume tab only when the build's application ID equals one fixed
 * value. Radio changes move the pager, vibrate, post EventBus refreshes and report a page view,
 * while pager changes move the radio selection back. Intents from launch or onNewIntent send share
 * links to DeepLinkActivity or push ids to detail screens. A single-thread scheduler refreshes the
 * stored access token every ten minutes, and an interstitial ad is shown at most once per activity
 * instance, with a per-day show count recorded.
 */
package com.tormevia.nmg.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.tormevia.nmg.BuildConfig
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.fragment.CollectPage
import com.tormevia.nmg.fragment.ConsumePage
import com.tormevia.nmg.fragment.HomePage
import com.tormevia.nmg.fragment.SearchPage
import com.tormevia.nmg.fragment.SettingPage
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.TrackingManager
import app.misc.AppPrefs
import app.misc.NamedItem
import app.misc.ShownRecord
import app.misc.UrlHandler
import app.ui.callbacks.InterstitialLoadCallback
import app.ui.callbacks.MainPageSwitcher
import app.ui.dialogs.TutorialDialogFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.HttpException
import java.util.Calendar
import java.util.Date
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@SuppressLint("NonConstantResourceId")
class MainActivity : BaseActivity() {

    override fun getDescription(): String {
        return ""
    }

    override fun getName(): String {
        return ""
    }

    @JvmField
    val logTag = "MainActivity"
    /**
     * This class never assigns this field; showInterstitialAd does nothing while it is null.
     */
    @JvmField
    var interstitialAd: AdManagerInterstitialAd? = null
    /**
     * Set to true right before each showInterstitialAd call from a tab change or a home-page
     * interaction; showInterstitialAd needs it.
     */
    private var interstitialReady = false
    /**
     * Once true it is never reset here, so each activity instance shows the interstitial at most
     * once.
     */
    private var interstitialShown = false

    override fun initData() {
    }

    /**
     * Builds the pages in tab order: home 0, collect 1, search 2, then consume 3 and setting 4
     * with the matching application ID, or setting 3 without it. The radio listener and
     * onPageSelected hard-code these same positions.
     */
    class MainPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        val fragments: MutableList<Fragment> = mutableListOf()

        init {
            fragments.add(HomePage())
            fragments.add(CollectPage())
            fragments.add(SearchPage())
            // the consume page exists only in this application build
            if (BuildConfig.APPLICATION_ID == "com.sundaykiss.mobileapp") {
                fragments.add(ConsumePage())
            }
            fragments.add(SettingPage())
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * launch puts the share id under the same extra key that handleIntent reads.
     */
    companion object {
        @JvmStatic
        fun launch(context: Context, detailShareId: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("detail_share_id", detailShareId)
            context.startActivity(intent)
        }
    }

    /**
     * One thread, so token refreshes never run concurrently with each other.
     */
    private val scheduler = Executors.newScheduledThreadPool(1)
    /**
     * Lazy, so the preferences are built on first use from the activity context.
     */
    private val prefs: AppPrefs by lazy { AppPrefs(this) }

    override fun getLayoutId(): Int = R.layout.activity_main

    @SuppressLint("CheckResult")
    override fun initView() {
        // Removing the consume button keeps the radio group matching the adapter, which also
        // leaves that page out for other builds.
        if (BuildConfig.APPLICATION_ID != "com.sundaykiss.mobileapp") {
            mHomeRadioGroup.removeView(rbConsume)
        } else {
            //set new icon
            val pref = NmgApplication.instance.preferences
            // The comparison with true treats a null flag as false.
            if (pref.newConsumeGuide == true) {
                rbConsume.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.selector_consume_tab_new),
                    null,
                    null
                );
            }
        }

        mainViewPage.adapter = MainPagerAdapter(supportFragmentManager)
        // The limit equals the page count, so every page stays attached when tabs switch.
        mainViewPage.offscreenPageLimit = if (BuildConfig.APPLICATION_ID == "com.sundaykiss.mobileapp") 5 else 4

        // Paging happens only through setCurrentItem, driven by the radio group or EventBus
        // events.
        mainViewPage.setCanScroll(false)
        mainViewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Mirrors the pager position into the radio group; position 3 means consume or setting
            // depending on the build, matching the adapter order.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> mHomeRadioGroup.check(R.id.rbHome)
                    1 -> mHomeRadioGroup.check(R.id.rbCollect)
                    2 -> mHomeRadioGroup.check(R.id.rbSearch)
                    3 -> if (BuildConfig.APPLICATION_ID == "com.sundaykiss.mobileapp") {
                        mHomeRadioGroup.check(R.id.rbConsume)
                    } else {
                        mHomeRadioGroup.check(R.id.rbSetting)
                    }
                    4 -> mHomeRadioGroup.check(R.id.rbSetting)
                }
            }
        })

        // Checking home before the listener is attached keeps the initial selection from showing
        // an ad, vibrating or tracking.
        mHomeRadioGroup.check(R.id.rbHome)
        mHomeRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (!interstitialShown) {
                if (AdManager.instance.canShowInterstitialAd()) {
                    interstitialReady = true
                    showInterstitialAd()
                }
            }

            when (checkedId) {
                R.id.rbHome -> {
                    vibrate()
                    mainViewPage.setCurrentItem(0, false)
                }
                R.id.rbCollect -> {
                    vibrate()
                    mainViewPage.setCurrentItem(1, false)
                }
                R.id.rbSearch -> {
                    vibrate()
                    mainViewPage.setCurrentItem(2, false)
                    EventBus.getDefault().post(NmgMessageEvent.refreshSearchData())
                }
                // rbConsume is only present in the matching build, because initView removes it
                // otherwise.
                R.id.rbConsume -> {
                    //need refresh after swtich tab
                    if (rbConsume.isChecked) {
                        EventBus.getDefault().post(NmgMessageEvent.ConsumeGuideReload())
                    }
                    vibrate()
                    mainViewPage.setCurrentItem(3, false)
                }
                R.id.rbSetting -> {
                    vibrate()
                    // Setting sits at index 4 when the consume page exists and at index 3 when it
                    // does not.
                    mainViewPage.setCurrentItem(if (BuildConfig.APPLICATION_ID == "com.sundaykiss.mobileapp") 4 else 3, false)
                }
            }
            // Runs after setCurrentItem, so currentFragment already reports the newly chosen page.
            updateTrackingPage()
        }


        EventBus.getDefault().register(this)
        handleIntent(intent)
        // Fixed delay counts from the end of each run, so a slow refresh pushes the next one back;
        // the first run starts at once.
        scheduler.scheduleWithFixedDelay(timerTask, 0, 10, TimeUnit.MINUTES);
        if (BuildConfig.APPLICATION_ID == "com.sundaykiss.mobileapp") {
            val pref = NmgApplication.instance.preferences
            // consumeGuideShown lives on the application, so the guide appears at most once per process
            // even if the activity is recreated.
            if (pref.newConsumeGuide == true && !NmgApplication.instance.consumeGuideShown) {
                NmgApplication.instance.consumeGuideShown = true // show only once same time
                // An IllegalStateException from show is ignored, and the flag stays set, so the
                // guide is not retried in this process.
                try {
                    val dialog = TutorialDialogFragment().apply {
                        listener = MainPageSwitcher(this@MainActivity)
                    }
                    dialog.show(supportFragmentManager, "consume_guide")
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    /**
     * Runs after every tab change and in onResume; only pages implementing NamedItem are tracked,
     * and HomePage is also asked to reload its data.
     */
    private fun updateTrackingPage() {
        val page = currentFragment()
        if (page is NamedItem) {
            TrackingManager.instance.trackPageView(page.getName(),
                    page.getDescription(), null)
            if (page is HomePage) {
                page.refreshData()
            }
        }
    }

    /**
     * Returns null if the adapter is not a MainPagerAdapter; otherwise it indexes the adapter's
     * list with the pager's current item.
     */
    fun currentFragment(): Fragment? {
        return ((mainViewPage.adapter as? MainPagerAdapter)?.fragments?.get(mainViewPage.currentItem))
    }

    /**
     * runBlocking holds the scheduler thread until the suspend refresh finishes, which keeps runs
     * sequential.
     */
    private val timerTask = object : TimerTask() {
        override fun run() {
            runBlocking { refreshToken() }
        }
    }

    /**
     * The exit prompt appears only while the window has focus; otherwise back falls through to the
     * default behaviour.
     */
    override fun onBackPressed() {
        if (hasWindowFocus()) {
            AlertDialog.Builder(this)
                .setMessage("確定關閉app？")
                .setNegativeButton("取消") { dialog, which ->
                }
                .setPositiveButton("確定") { dialog, which ->
                    onExitConfirmed()
                }
                .create()
                .show()
        } else {
            super.onBackPressed()
        }
    }

    private fun onExitConfirmed() {
        // finishAndRemoveTask also removes the task from recents; below API 21 only this activity
        // is finished.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask()  // clear all
        } else {
            finish()
        }
    }

    /**
     * Skips the network unless a non-empty refresh token exists and expiredIn, compared in epoch
     * seconds, has passed. For example, expiredIn 1000 with now at 1500 seconds triggers a
     * refresh.
     */
    private suspend fun refreshToken() {
        val refreshToken = prefs.refreshToken ?: return
        if (refreshToken.isEmpty()){
            return
        }
        if (prefs.expiredIn < System.currentTimeMillis() / 1000) {
            try {
                val result = repository.refreshToken(
                    prefs.accessToken!!,
                    RetrofitClient.deviceToken,
                    refreshToken
                )
                // The stored access token carries the Bearer prefix, ready for use as an
                // Authorization header value.
                prefs.accessToken = "Bearer " + result.access_token
                prefs.expiredIn = result.expires_in

            }catch (e:Exception){
                // Only an HTTP 400 clears the stored tokens and zeroes the expiry; any other
                // failure leaves them for the next ten-minute run to retry.
                if (e is HttpException){
                    val code = e.code()
                    if (code == 400){
                        prefs.accessToken = null
                        prefs.refreshToken = null
                        prefs.expiredIn = 0
                    }
                }
            }
        }
    }

    private val repository: RepositoryImp = RepositoryImp()

    /**
     * Gives a 20 millisecond buzz on each tab selection.
     */
    private fun vibrate() {
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(20)
    }

    /**
     * Switching to page 0 fires onPageSelected, which checks rbHome and so runs the radio
     * listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: NmgMessageEvent.OpenHomePage) {
        mainViewPage.setCurrentItem(0, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The refresh schedule started in onCreate ends with this activity.
        scheduler.shutdownNow()
    }

    /**
     * A home-page interaction counts like a tab change for the one-time interstitial.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(homePageInteracted: NmgMessageEvent.HomePageInteracted) {
        if (!interstitialShown) {
            if (AdManager.instance.canShowInterstitialAd()) {
                interstitialReady = true
                showInterstitialAd()
            }
        }
    }

    /**
     * A share id takes priority, and a non-empty one that is not an app link ends handling here;
     * otherwise push_id and item_type choose a detail screen.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        var detailShareId = intent.getStringExtra("detail_share_id")
        if (detailShareId != null) {
            // The raw id is handed to UrlHandler and kept as the application fallback URL before
            // it is parsed.
            UrlHandler.openUrl(detailShareId, this)
            NmgApplication.instance.fallbackUrl = detailShareId
            val uri = Uri.parse(detailShareId)
            val scheme = uri.scheme?.lowercase()
            val appLinkHosts = resources.getStringArray(R.array.app_link_hosts)
            val host = uri.host?.lowercase()
            // An app link is an http or https URI whose lowercased host is in app_link_hosts and
            // which has no path segments. Such a link sets the id to null, so DeepLinkActivity is
            // skipped and the push extras are checked instead.
            val isAppLink = scheme in listOf("http", "https") && host != null &&
                appLinkHosts.contains(host) && uri.pathSegments.isEmpty()
            if (!isAppLink) {
                val uriScheme = uri.scheme
                if (uriScheme != null) {
                    val prefix = "$uriScheme://"
                    if (detailShareId.startsWith(prefix)) {
                        detailShareId = detailShareId.substring(prefix.length)
                    }
                }
                //from anchor point
                if (!uri.fragment.isNullOrEmpty()) {
                    TrackingManager.instance.trackEvent("anchor_point_external")
                }
            } else {
                detailShareId = null
            }
            //dis-connected to network
            if (!detailShareId.isNullOrEmpty()) {
                val cm =getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                val activeNetwork = cm.activeNetworkInfo;
                if (activeNetwork == null || !activeNetwork.isAvailable()) {
                    Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show();
                }else{
                    val intent = Intent(this, DeepLinkActivity::class.java)
                    intent.putExtra("detail_share_id", detailShareId)
                    intent.putExtra("detail_from_push", false)
                    startActivity(intent)
                }
                return
            }

        }

        val id = intent.getStringExtra("push_id")
        val type = intent.getStringExtra("item_type")
        // Any item type other than video, including a missing one, opens the news detail screen;
        // an empty or missing push id opens nothing.
        if (type == "video") {
            if (!id.isNullOrEmpty()) {
                VideosDetailActivity.openFromShare(this, id, true)
            }
        } else {
            if (!id.isNullOrEmpty()) {
                NewsDetailActivity.openFromShare(this, id, true)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        updateTrackingPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading only when no ad is held yet; InterstitialLoadCallback receives this
        // activity.
        if (interstitialAd == null) {
            val adRequest = AdManager.createAdRequestBuilder().build()
            AdManagerInterstitialAd.load(this, getString(R.string.ad_unit_id_interstitial),
                adRequest, InterstitialLoadCallback(this))
        }
    }
    /**
     * Does nothing unless an ad is held, interstitialReady is set and no ad has been shown here
     * yet. After showing, it records the show only when an interstitial config exists.
     */
    fun showInterstitialAd() {
        interstitialAd?.let { ad ->
            if (interstitialReady && !interstitialShown) {
                ad.show(this)
                interstitialShown = true
                // Update timestamp after showing the ad
                val adManager = AdManager.instance
                if (adManager.interstitialAdConfig != null) {
                    val date = Date()
                    // Starts at 1 and becomes the stored count plus one only if the last show fell
                    // on the same calendar day and year. For example, a stored count of 2 from
                    // earlier today gives 3, and a show from yesterday gives 1.
                    var shownNumber = 1
                    val state = adManager.adState
                    if (state != null) {
                        val previousDate = state.lastShownTimestamp

                        // Check if dates are on same day
                        val currentCalendar = Calendar.getInstance().apply { time = date }
                        val previousCalendar = Calendar.getInstance().apply { time = previousDate }

                        if (currentCalendar.get(Calendar.DAY_OF_YEAR) == previousCalendar.get(Calendar.DAY_OF_YEAR) &&
                            currentCalendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR)) {
                            shownNumber = state.shownCount + 1
                        }
                    }
                    // The new record replaces the previous state, so the count restarts at 1 each
                    // new day.
                    adManager.setAdState(ShownRecord(date, shownNumber))
                    Log.d(adManager.TAG, "Interstitial shown - timestamp: $date, shownNumber: $shownNumber")
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(openCollectPage: NmgMessageEvent.OpenCollectPage) {
        // Starts MainActivity again before switching this instance's pager to the collect page at
        // index 1.
        startActivity(Intent(this, MainActivity::class.java))
        mainViewPage.setCurrentItem(1, false)
    }
}
