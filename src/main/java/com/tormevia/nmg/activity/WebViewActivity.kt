/*
 * Shows one URL in a WebView with a title bar, a progress bar and a back button. startWebView puts
 * the url extra in the intent. initView configures the WebView settings, its page and progress
 * callbacks and its download handling, and initData loads the URL. The title is updated when each
 * page finishes, and the progress bar is shown until progress reaches 100. Downloads are handed to
 * another app through ACTION_VIEW. onDestroy detaches and destroys the WebView before calling
 * super.
 */
package com.tormevia.nmg.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sundaykiss.mobileapp.R
import kotlinx.android.synthetic.main.nmg_webview.*

class WebViewActivity : BaseActivity() {

    companion object {
        /**
         * initData reads the url extra. If it is missing, nothing is loaded.
         */
        @JvmStatic
        fun startWebView(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun getName(): String {
        return ""
    }

    override fun getDescription(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.nmg_webview
    }

    // Only the URL is used. The download goes to whichever app handles ACTION_VIEW; when none
    // does, nothing opens and the page stays.
    private fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        Log.d("WebViewActivity", "DownloadListener: $url")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun onDestroy() {
        val webView = findViewById<WebView>(com.tormevia.nmg.R.id.webView)
        webView.apply {
            settings?.builtInZoomControls = true
            // The view is removed from its parent before destroy() so the hierarchy no longer
            // holds it; when it has no parent, destroy() is not called.
            if (parent != null) {
                val parent = parent as ViewGroup
                parent.removeView(webView)
                destroy()
            }
        }
        // super.onDestroy runs last, after the WebView has been torn down.
        super.onDestroy()
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        if (url != null){
            webView.loadUrl(url)
        }
    }



    override fun initView() {
        webView.apply {
            // Enables JavaScript, DOM storage, file access, zoom and multiple windows.
            // LOAD_NO_CACHE makes loads skip the cache, and textZoom fixes text at 100 percent.
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                allowFileAccess = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true)
                builtInZoomControls = true
                useWideViewPort = true
                setSupportMultipleWindows(true)
                setAppCacheEnabled(true)
                domStorageEnabled = true
                setGeolocationEnabled(true)
                setAppCacheMaxSize(Long.MAX_VALUE)
                pluginState = WebSettings.PluginState.ON_DEMAND
                cacheMode = WebSettings.LOAD_NO_CACHE
                textZoom = 100
            }

            webViewClient = object : WebViewClient() {
                // After each page finishes, the title bar shows the page title; a null title
                // leaves the previous text.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    val title = view.title
                    if (title != null){
                        tv_title.text = title
                    }
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The bar is hidden only at exactly 100; any lower value shows it again at
                    // that value, e.g. 40 shows the bar at 40.
                    if (newProgress == 100) {
                        progress_web.visibility = View.GONE
                    } else {
                        progress_web.visibility = View.VISIBLE
                        progress_web.progress = newProgress
                    }
                }
            }
            // Every download that the page starts goes through onDownloadStart.
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                onDownloadStart(
                    url,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength
                )
            }
        }
        // Share is hidden but keeps its space in the layout; back closes the activity.
        rl_share.visibility = View.INVISIBLE
        rl_back.setOnClickListener(::onBackClick)
    }
}
