/*
 * Shows a swipeable walk-through pager with page dots and a caption that changes per page, and
 * offers two ways out: Facebook login or entering without logging in. A Facebook login success is
 * exchanged with the backend through repository.loginWithSocial inside the view model's launchUI,
 * and a returned access token is stored in application preferences before the user is routed on.
 * The isLoggingIn flag is shared by the login callback, the enter button and onError, so a second
 * backend login cannot start and the enter button does nothing while a request is pending. The
 * skip_interest extra chooses whether the next screen is MainActivity or SelectInterestActivity.
 */
package com.tormevia.nmg.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R.id
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.loginWithSocial
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import com.tormevia.nmg.widget.BezierBannerDot
import app.misc.UrlHandler
import app.ui.adapters.GuidePagerAdapter

class GuideActivity : BaseViewModelActivity<BaseViewModel> () {

    /**
     * Set when the backend login starts and cleared when it returns or when onError fires.
     */
    private var isLoggingIn = false
    /**
     * Read from the intent in initView; the default false sends the user to interest selection
     * after login or enter.
     */
    private var skipInterest = false

    val repository = RepositoryImp()

    /**
     * Assigned in onCreate ahead of the base onCreate, so it exists before initView registers it
     * with LoginManager and before onActivityResult forwards results to it.
     */
    lateinit var callbackManager: CallbackManager

    /**
     * Passes the login screen's result to callbackManager, which is how the FacebookCallback
     * registered in initView receives onSuccess, onCancel or onError.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getName(): String = ""

    override fun getDescription(): String = "/walk-through"

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initData()  { }

    override fun onCreate(savedInstanceState: Bundle?) {
        callbackManager = CallbackManagerImpl()

        super.onCreate(savedInstanceState)
    }

    override fun initView()  {
        skipInterest = intent.getBooleanExtra("skip_interest", false)

        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(exception: FacebookException) {

            }

            override fun onSuccess(facebookResult: LoginResult?) {
                val accessToken = facebookResult?.accessToken?.token
                val activity = this@GuideActivity

                // Only a success that arrives while no backend login is running starts a request;
                // later ones are ignored until the flag is cleared.
                if (!isLoggingIn) {
                    findViewById<RelativeLayout>(id.progress_loading).visibility = View.VISIBLE
                    isLoggingIn = true

                    activity.viewModel.launchUI {
                        // A null Facebook token is sent as an empty string.
                        var response = activity.repository.loginWithSocial(
                            RetrofitClient.deviceToken,
                            "facebook",
                            accessToken ?: ""
                        )

                        // The flag and spinner are reset before the response is checked, so both
                        // the error path and the success path leave the screen idle.
                        isLoggingIn = false
                        activity.findViewById<RelativeLayout>(id.progress_loading).visibility = View.GONE

                        if (response.error != null) {
                            activity.showToast(response.error.message)
                        } else {
                            // A response with no error but an empty access_token stores nothing
                            // and keeps this screen open.
                            if (!response.access_token.isNullOrEmpty()) {
                                // The token is stored with a prefix, e.g. a returned token abc is
                                // saved as "Bearer abc".
                                NmgApplication.instance.preferences.accessToken = "Bearer ${response.access_token}"
                                NmgApplication.instance.preferences.refreshToken = response.refresh_token
                                NmgApplication.instance.preferences.expiredIn = response.expires_in
                                NmgApplication.instance.preferences.thirdLogin = true

                                if (skipInterest) {
                                    var intent = Intent(activity, MainActivity::class.java)
                                    activity.startActivity(intent)
                                } else {
                                    var intent = Intent(activity, SelectInterestActivity::class.java)
                                    activity.startActivity(intent)
                                }

                                // Finishing removes the guide from the back stack after routing.
                                activity.finish()
                            }
                        }
                    }
                }

            }

            override fun onCancel() {

            }
        })

        // Keeps two pages on each side of the current one alive.
        findViewById<ViewPager>(id.vp).offscreenPageLimit = 2
        findViewById<ViewPager>(id.vp).adapter = GuidePagerAdapter(this)

        val dot = findViewById<BezierBannerDot>(id.bd)
        val pager = findViewById<ViewPager>(id.vp)
        // One dot per adapter page; the count is set before initPositions, and invalidate redraws
        // the dots.
        dot.count = pager.adapter!!.count
        dot.initPositions()
        dot.direction = 2
        dot.invalidate()

        // The dot view follows swipes as a page-change listener.
        pager.addOnPageChangeListener(dot)

        findViewById<ViewPager>(id.vp).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Page 0 gets one caption and every other page gets the second one.
                if (position == 0) {
                    findViewById<TextView>(id.tv_desc).text = "簡單易用瀏覽"
                } else {
                    findViewById<TextView>(id.tv_desc).text = "方便整理收藏"
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) { }
        })

        val fb_permissions = ArrayList<String>().apply {
            add("email")
        }

        findViewById<RelativeLayout>(id.btn_facebook).setOnClickListener {
            // Logging out first drops any cached Facebook session so the login flow runs again,
            // asking only for the email read permission.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(this, fb_permissions)
            TrackingManager.instance.trackPageViewObject("facebook_login", pageView = this)
        }


        findViewById<TextView>(id.btn_enter).setOnClickListener {
            // Ignored while a backend login is in progress.
            if (isLoggingIn) return@setOnClickListener

            if (skipInterest) {
                // A pending shared link is handed to MainActivity as detail_share_id and then
                // cleared, so it is delivered only once.
                val lastDetailUrl = UrlHandler.lastUrl

                if (lastDetailUrl != null) {
                    var intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("detail_share_id", lastDetailUrl)
                    startActivity(intent)
                    UrlHandler.lastUrl = null
                } else {
                    var intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
            } else {
                var intent = Intent(this, SelectInterestActivity::class.java)
                startActivity(intent)
            }
            // Each branch finishes this screen after starting the next one.
            finish()
        }
    }

    /**
     * Called on a view model error; clearing the flag and hiding the spinner lets the user try
     * again.
     */
    override fun onError(code: String) {
        isLoggingIn = false
        findViewById<RelativeLayout>(id.progress_loading).visibility = View.GONE
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

}
