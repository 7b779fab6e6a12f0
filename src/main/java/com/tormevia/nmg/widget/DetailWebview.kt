/*
 * Shows one article's HTML in an embedded WebView and sends every http or https link tapped in it,
 * or in a pop-up window it opens, to handleURL instead of loading it in place. The constructor
 * inflates the layout, saves the id and title, works out pageViewURL, sets up the WebView,
 * installs both clients, loads the HTML and adds the script bridge. handleURL first offers the
 * link to UrlHandler. If UrlHandler does not take it, the link opens as a deep link for the app's
 * own hosts and in WebViewActivity for any other host. The listener is read only when a load
 * finishes, so it can be assigned after construction.
 */
package com.tormevia.nmg.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.detail.ui.NewsImageBridge
import app.misc.UrlHandler
import app.misc.buildArticlePath
import app.ui.helper.inflateLayout
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.activity.DeepLinkActivity
import com.tormevia.nmg.activity.WebViewActivity
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.utils.TrackingManager
import java.net.URI
import java.util.Locale

class DetailWebview : FrameLayout {

    val mContext : Context get() = context
    var currentDetailId = ""
    var currentDetailTitle = ""
    /**
     * The article path built from the data; handleURL passes it as nmgItem when it tracks a link
     * with an anchor.
     */
    var pageViewURL : String? = null
    /**
     * Called from onPageFinished; while it is null, finished loads are not reported.
     */
    var listener: PageFinishedListener? = null

    constructor(mContext: Context, attrs: AttributeSet? = null, html : String, detailId : String, detailTitle : String, categoryId : String?, data : NewsDetail) : super(mContext, attrs) {
        // The layout has to be inflated first, because the webView getter looks the view up by id
        // inside it.
        inflateLayout(R.layout.item_webview)
        currentDetailId = detailId
        currentDetailTitle = detailTitle

        pageViewURL = data.buildArticlePath()

        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.allowFileAccess = false
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        // Wide viewport together with overview mode lays the page out at the width its viewport
        // meta tag asks for, then zooms out so the page fits the screen.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Together with javaScriptCanOpenWindowsAutomatically, this sends script window.open calls
        // to onCreateWindow below.
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.setAppCacheEnabled(true)
        webView.settings.domStorageEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.setAppCacheMaxSize(10 * 1024 * 1024) // 10 MB
        webView.settings.setAppCachePath(null)
        webView.settings.pluginState = WebSettings.PluginState.ON
        // A cached copy is used whenever one exists, even an expired one; the network is used only
        // when nothing is cached.
        webView.settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webView.settings.textZoom = 100
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        // Only API levels above 21 reach this line; on those, http resources inside an https page
        // are loaded.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.settings.blockNetworkImage = false

        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url);
                listener?.onPageFinished(view);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(webview: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                // A null request becomes the string "null" and goes to super. Returning true stops
                // this view from loading the link. Other schemes, such as mailto: or tel:, get
                // super's default of false, so the WebView handles them itself.
                return if (url.startsWith("http")) {
                    handleURL(url)
                    true
                } else {
                    super.shouldOverrideUrlLoading(webview, request)

                }
            }
            override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean {

                // A null url goes to super, just like a non-http scheme.
                return if (url!=null && url.startsWith("http")) {
                    handleURL(url)
                    true
                } else {
                    super.shouldOverrideUrlLoading(webview, url)
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient() {

            // A new child WebView is handed back through the message's WebViewTransport, and
            // sendToTarget lets the pop-up's content load into it. Returning true reports that a
            // window was made.
            override fun onCreateWindow(webView: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                val newWebView = WebView(context)
                webView?.addView(newWebView)
                val transport = resultMsg?.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg?.sendToTarget()
                // The pop-up gets its own client, so http links inside it reach handleURL too
                // rather than loading inline.
                newWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        val url = request?.url.toString()
                        return if (url.startsWith("http")) {
                            handleURL(url)
                            true
                        } else {
                            super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        return if (url!=null && url.startsWith("http")) {
                            handleURL(url)
                            true
                        } else {
                            super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                }
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }
        }

        // With a null base URL the page's origin is about:blank, so relative URLs in the HTML have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // Page scripts can reach the bridge as window.jsAndroid; it holds the category id and the
        // article data.
        webView.addJavascriptInterface(NewsImageBridge(categoryId, data), "jsAndroid")
    }

    private fun logOpenURL(dataId: String) {
    }

    private fun handleURL(url: String) {
        // A link that the handler opened in the in-app browser is not opened again below.
        if (UrlHandler.openUrl(url, mContext)) return
        var postId: String? = null
        // A link that URI cannot parse, such as one with unescaped spaces, leaves uri null. Host
        // and anchor checks are then skipped, and the link goes to WebViewActivity.
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            null
        }
        if (uri != null) {
            if (uri.host != null) {
                val appLinkHosts = resources.getStringArray(R.array.app_link_hosts)
                // URI keeps the host's case, so lowercasing makes the match case-insensitive,
                // provided the array entries are themselves lowercase.
                val host = uri.host.toLowerCase(Locale.ROOT)
                // For the app's own link hosts, everything after the scheme is passed on as the post id
                if (appLinkHosts.contains(host)) {
                    val index = url.indexOf("://")
                    if (index > -1) {
                        postId = url.substring(index + 3)
                    }
                }
            }
            // A link with a #fragment is tracked as an anchor_point event and is still opened
            // below.
            if (!TextUtils.isEmpty(uri.fragment)) {
                TrackingManager.instance.trackEvent("anchor_point", nmgItem = pageViewURL)
            }
        }
        if (postId != null) {
            Log.d("DetailWebview", "PostID in the link: $postId")
            DeepLinkActivity.openDeepLink(mContext, postId, false, url)
        } else {
            WebViewActivity.startWebView(mContext, url)
            logOpenURL(url)
        }
    }

    /**
     * The view is looked up again on every access rather than stored.
     */
    val webView: WebView
        get() = findViewById<NoScrollWebView>(com.tormevia.nmg.R.id.webView)

    /**
     * The callback is given the WebView whose load finished.
     */
    interface PageFinishedListener {
        fun onPageFinished(view: WebView)
    }
}
