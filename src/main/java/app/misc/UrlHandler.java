/*
 * Decides whether a URL should open the in-app browser and, if so, opens it. It accepts two forms,
 * and both need an empty or "/" path. The first uses the app's own scheme with the in-app-browsing
 * action as the host. The second uses a host that, once lowercased, is in app_link_hosts, with
 * that action in the "action" query parameter. openUrl returns true only when openInAppBrowser
 * starts the web view.
 */
package app.misc;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.WebViewActivity;
import com.tormevia.nmg.utils.ActionName;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Classifies a URL as an app-scheme link or a link on one of the app_link_hosts and checks it for
 * the in-app browsing action, which opens the link's "url" parameter in the in-app browser.
 */
public final class UrlHandler {

    public static String lastUrl;


    public static final boolean openUrl(String url, Context context) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");

        Log.d("URLHandler", Intrinsics.stringPlus("original url: ", url));

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        // The scheme is compared exactly as written, while the host in the other branch is
        // lowercased before matching.
        if (Intrinsics.areEqual(uri.getScheme(), context.getResources().getString(R.string.app_scheme))) {
            String host = uri.getHost();
            if (host != null) {
                CharSequence path = uri.getPath();
                boolean emptyPath = path == null || path.length() == 0;
                // For example, a URL with the app scheme, the action as host and path "/" goes on
                // to the browser check, while the same URL with path "/x" returns false.
                if ((emptyPath) || Intrinsics.areEqual(uri.getPath(), "/")) {
                    if (Intrinsics.areEqual(host, ActionName.IN_APP_BROWSING.getRawValue())) {
                        return openInAppBrowser(uri, context);
                    }
                }
            }
        } else {

            String[] appLinkHosts = context.getResources().getStringArray(R.array.app_link_hosts);
            Intrinsics.checkNotNullExpressionValue(appLinkHosts, "context.resources.getStringArray(R.array.app_link_hosts)");

            String host = uri.getHost();
            if (host == null) {
                host = null;
            } else {
                host = host.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(host, "(this as java.lang.String).toLowerCase()");
            }

            // Only the host is lowercased; the action and url parameters are compared and passed
            // on exactly as they appear.
            if (ArraysKt.contains(appLinkHosts, host)) {
                String action = uri.getQueryParameter("action");
                if (action != null) {
                    CharSequence path = uri.getPath();
                    boolean emptyPath = path == null || path.length() == 0;
                    if ((emptyPath) || Intrinsics.areEqual(uri.getPath(), "/")) {
                        if (Intrinsics.areEqual(action, ActionName.IN_APP_BROWSING.getRawValue())) {
                            return openInAppBrowser(uri, context);
                        }
                    }
                }
            }
        }
        return false;
    }

    // The page to browse travels in the "url" query parameter; without one nothing opens.
    private static boolean openInAppBrowser(Uri uri, Context context) {
        String target = uri.getQueryParameter("url");
        // A missing or empty url parameter returns false, so openUrl also reports the link as
        // unhandled.
        if (target != null && target.length() != 0) {
            WebViewActivity.startWebView(context, target);
            return true;
        }
        return false;
    }
}
