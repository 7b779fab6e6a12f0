/*
 * Logs analytics events to Firebase and to the application's facebookEventLogger, adding shared
 * context to each event. Most track methods build a Bundle and pass it to sendEvent. sendEvent
 * adds the previous event, the previous page, the device token and a resolved user id, then calls
 * logEvent to reach both loggers. previousEvent and previousPageUrl persist between calls, so each
 * event records the one before it.
 */
package com.tormevia.nmg.utils

import android.os.Bundle
import android.util.Log
import app.misc.AnalyticsSource
import app.misc.AppPrefs
import app.misc.NamedItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.UserInfo
import com.tormevia.nmg.net.RetrofitClient

class TrackingManager(private val firebaseAnalytics: FirebaseAnalytics) {
    private val TAG = "TrackingManager"

    private val preferences : AppPrefs by lazy{
        AppPrefs(NmgApplication.instance)
    }

    private var previousPageUrl : String? = null
    private var previousEvent : String? = null

    private var userId : String? = null
    var utmInfo: AnalyticsSource? = null

    fun getUserId(): String? {
        // Prefers the id set during this run and otherwise uses the value kept in preferences.
        return this.userId ?: preferences.psuesoUserId
    }

    companion object {
        @JvmStatic
        lateinit var instance: TrackingManager
    }



    fun trackEvent(
            eventName: String,
            bundle: Bundle? = null,
            nmgItem: String? = null
    ) {
        sendEvent(eventName, bundle, nmgItem)
    }

    fun trackPageViewObject(
            event: String,
            bundle: Bundle? = null,
            pageView: NamedItem
    ) {
        sendEvent(event, bundle, pageViewURL = pageView.description)
    }



    /**
     * A page_view whose bundle has no non-empty "page" is dropped before anything is logged, even
     * when pageViewURL is given, so trackPageViewObject needs the page in its bundle as well. The
     * caller's bundle is filled in place rather than copied.
     */
    fun sendEvent(event: String, bundle: Bundle? = null, pageViewURL : String? = null) {
        if(event == "page_view" && bundle?.getString("page").isNullOrEmpty())
            return

        var eventBundle = bundle ?: Bundle()

        eventBundle.putString("previous_url" , previousPageUrl)
        eventBundle.putString("previous_event" , previousEvent)
        eventBundle.putString("device_token", RetrofitClient.deviceToken)

        var userid: String = NmgApplication.instance.userId
        // An empty or "0" application id triggers the fallback to getUserId; if that is also null,
        // the empty or "0" value is sent unchanged.
        if ((userid.isEmpty() || userid == "0") && getUserId() != null) {
            userid = getUserId()?:""
        }

        eventBundle.putString("user_id", userid)


        // A non-null pageViewURL overrides any "page" already in the bundle.
        pageViewURL?.let {
            eventBundle.putString("page", pageViewURL)
        }


        logEvent(event, eventBundle)

        previousEvent = event
        // Sets the next event's previous_url. After trackPageView with "/news" it is "/news". An
        // event that has no pageViewURL and is not page_view, such as article_detail, resets it to
        // null.
        if(pageViewURL == null && event == "page_view"){
            previousPageUrl = eventBundle.getString("page")
        }else{
            previousPageUrl = pageViewURL
        }
    }

    fun trackPageView(
            pageViewURL: String,
            pageType: String,
            bundle: Bundle?
    ) {
        var eventBundle = bundle ?: Bundle()
        eventBundle.putString("page", pageViewURL)
        eventBundle.putString("page_type", pageType)

        // Goes through sendEvent so that the page_view carries previous_url and user_id; the
        // screen_view below goes only to Firebase and carries neither.
        trackEvent("page_view", eventBundle)

        // Also call Firebase page view event
        val firebaseBundle = Bundle()
        firebaseBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, pageViewURL)
        firebaseBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, null)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseBundle)
    }

    fun trackBookmarkAdd(storyId: Int, pageViewURL: String) {
        var eventBundle = Bundle()
        eventBundle.putString("wp_post_id", storyId.toString())
        sendEvent("bookmark_add", eventBundle, pageViewURL)
    }

    fun trackBookmarkRemove(storyId: Int, pageViewURL: String) {
        var eventBundle = Bundle()
        eventBundle.putString("wp_post_id", storyId.toString())
        sendEvent("bookmark_remove", eventBundle, pageViewURL)
    }

    fun trackCampaign(utmInfo: AnalyticsSource) {
        // utmInfo is stored even when nothing is logged. The event is sent only when hasAnyField()
        // is true, with one entry for each non-null campaign, medium or source.
        this.utmInfo = utmInfo

        var bundle: Bundle? = null

        if (utmInfo.hasAnyField()) {
            bundle = Bundle()

            utmInfo.campaign?.let {
                bundle.putString("campaign", it)
            }
            utmInfo.medium?.let {
                bundle.putString("medium", it)
            }
            utmInfo.source?.let {
                bundle.putString("source", it)
            }
        }

        bundle?.run {
            // Logged directly to Firebase, so it skips the other logger and the previous-event
            // fields.
            firebaseAnalytics.logEvent("campaign_details", this)
            Log.d(TAG, "Firebase event: campaign_details, Bundle: $this")
        }
    }

    /**
     * An article page was shown: which article, from which website, and when it was published.
     */
    fun trackArticleDetail(id: String, website: String, title: String, postId: String, publishedTime: String?) {
        val eventBundle = Bundle()
        eventBundle.putString("id", id)
        eventBundle.putString("website", website)
        eventBundle.putString("title", title)
        eventBundle.putString("post_id", postId)
        eventBundle.putString("published_time", publishedTime)
        sendEvent("article_detail", eventBundle)
    }

    /**
     * A video inside an article was shown.
     */
    fun trackVideoView(articleId: String, videoId: String, title: String) {
        val eventBundle = Bundle()
        eventBundle.putString("id", articleId)
        eventBundle.putString("video_id", videoId)
        eventBundle.putString("title", title)
        sendEvent("video_view", eventBundle)
    }

    fun trackComment(id: String, title: String, pageViewURL: String?) {
        val eventBundle = Bundle()
        eventBundle.putString("id", id)
        eventBundle.putString("title", title)

        sendEvent("comment", eventBundle, pageViewURL)
    }

    fun setDeviceToken(token: String) {
        firebaseAnalytics.setUserProperty("device_token", token)
    }

    /**
     * Writes the in-memory id and the stored id together so that getUserId returns it; a null is
     * written to both.
     */
    fun setUserId(userId: String?) {
        this.userId = userId
        preferences.psuesoUserId = userId

        firebaseAnalytics.setUserId(userId)
    }

    /**
     * Changes only the Firebase user id; getUserId and the user_id sent by sendEvent are
     * unaffected.
     */
    fun setFirebaseUserId(userId: String?) {
        firebaseAnalytics.setUserId(userId)
    }
    fun logEvent(eventName: String, eventBundle: Bundle) {
        firebaseAnalytics.logEvent(eventName, eventBundle)
        Log.d(TAG, "Event: $eventName, Bundle: $eventBundle")

        val logger = NmgApplication.instance.facebookEventLogger.value
        logger.logEvent(eventName, eventBundle)
    }

    /**
     * A null userInfo clears the Firebase user id and the nmgone_id property, but the id kept
     * through setUserId stays as it is.
     */
    fun setUserInfo(userInfo: UserInfo?) {
        if (userInfo != null) {

            setFirebaseUserId(userInfo.user_id)
            firebaseAnalytics.setUserProperty("nmgone_id", userInfo.nmg_id)
        } else {
            setFirebaseUserId(null)
            firebaseAnalytics.setUserProperty("nmgone_id", null)
        }
    }
}
