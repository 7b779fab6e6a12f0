// Stand-in for AgentWeb (not served here): loads URLs into the hosted WebView.
package com.just.agentweb;

import android.text.TextUtils;
import android.webkit.WebView;

public final class UrlLoader {
    private final WebView webView;

    UrlLoader(WebView webView) {
        this.webView = webView;
    }

    /** An empty or null URL loads nothing. */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
