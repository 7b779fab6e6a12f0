package app.misc;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.utils.ActionName;

/**
 * Classifies a URL as an app-scheme link or a link on one of the app_link_hosts and checks it for
 * the in-app browsing action.
 */
public final class UrlHandler {

    public static String lastUrl;


    public static final void openUrl(String url, Context context) {
        l.r.b.o_2.e(url, "url");
        l.r.b.o_2.e(context, "context");

        Log.d("URLHandler", l.r.b.o_2.m("original url: ", url));

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }

        // For the app's own scheme the action is carried in the host, and only counts when the
        // path is empty or exactly "/".
        if (l.r.b.o_2.a(uri.getScheme(), context.getResources().getString(R.string.app_scheme))) {
            String host = uri.getHost();
            if (host != null) {
                CharSequence path = uri.getPath();
                boolean inApp = path == null || path.length() == 0;
                if ((inApp) || l.r.b.o_2.a(uri.getPath(), "/")) {
                    String it = host;

                    l.r.b.o_2.a(it, ActionName.IN_APP_BROWSING.getRawValue());
                }
            }
        } else {

            // Other schemes count only when the lowercased host is listed in app_link_hosts; the
            // action then comes from the "action" query parameter.
            String[] appLinkHosts = context.getResources().getStringArray(R.array.app_link_hosts);
            l.r.b.o_2.d(appLinkHosts, "context.resources.getStringArray(R.array.app_link_hosts)");

            String host = uri.getHost();
            if (host == null) {
                host = null;
            } else {
                host = host.toLowerCase();
                l.r.b.o_2.d(host, "(this as java.lang.String).toLowerCase()");
            }

            if (g.s.a.a_2.i(appLinkHosts, host)) {
                String action = uri.getQueryParameter("action");
                if (action != null) {
                    CharSequence path = uri.getPath();
                    boolean inApps = path == null || path.length() == 0;
                    // Same path rule as the app scheme: any path other than empty or "/" skips the
                    // action check.
                    if ((inApps) || l.r.b.o_2.a(uri.getPath(), "/")) {
                        String it = action;
                        l.r.b.o_2.a(it, ActionName.IN_APP_BROWSING.getRawValue());
                    }
                }
            }
        }
    }
}
