// Stand-in for the Branch deep-linking SDK (not served here): session init answers its callback on the main thread with the link data a run or test sets (Branch.setLinkData); none set means an empty JSONObject and no error.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Branch {
    private static Branch instance;
    private static volatile boolean logging;
    private static String linkData;

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static void enableLogging() {
        logging = true;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    // ---- Stand-in only: what the next session inits report. ----

    /** The link parameters every following init reports (null: an empty object). */
    public static synchronized void setLinkData(JSONObject params) {
        linkData = params == null ? null : params.toString();
    }

    private static synchronized JSONObject currentLinkData() {
        try {
            return linkData == null ? new JSONObject() : new JSONObject(linkData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static final class InitSessionBuilder {
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder() {
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        /** The link the activity was opened with; the reported data comes from setLinkData. */
        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            BranchReferralInitListener listener = callback;
            if (listener == null) {
                return;
            }
            JSONObject params = currentLinkData();
            if (logging) {
                Log.d("Branch", "session for " + data + ": " + params);
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(params, null));
        }

        public void reInit() {
            init();
        }
    }
}
