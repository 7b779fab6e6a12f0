// Stand-in for AgentWeb (not served here): clears the WebView disk cache and cookies.
package com.just.agentweb;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

public final class AgentWebConfig {
    private AgentWebConfig() {
    }

    /** Deletes the folders where WebView keeps its HTTP cache. */
    public static void clearDiskCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return;
        }
        deleteTree(new File(cacheDir, "WebView"));
        deleteTree(new File(cacheDir, "org.chromium.android_webview"));
    }

    public static void removeAllCookies() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
