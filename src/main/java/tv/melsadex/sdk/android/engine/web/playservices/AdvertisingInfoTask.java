/*
 * Fetches the Play Services advertising ID and limit-ad-tracking flag on a background thread and
 * publishes them on the main thread. doInBackground returns a pair on every path, keeping an empty
 * ID and false when anything fails. onPostExecute stores the values in PlayServicesManager's
 * static fields. If the manager has a pending listener, it clears the engine manager's listener,
 * copies any stored location into the engine's device info and calls updateAdvertisingInfo.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import g.i.g.b;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.engine.web.WebEngine;

public class AdvertisingInfoTask extends AsyncTask<Context, Void, b<String, Boolean>> {

    public Listener listener;

    public AdvertisingInfoTask(Listener advertisingIdListener) {
        listener = advertisingIdListener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public b<String, Boolean> doInBackground(Context... params) {
        String advertisingId = "";
        Boolean limitAdTracking = Boolean.FALSE;
        Context context = params[0];
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                advertisingId = adInfo.getId();
                limitAdTracking = adInfo.isLimitAdTrackingEnabled();
            } else {
                // A null info is turned into an exception so it goes through the same catch and
                // logging as other failures, keeping the empty defaults.
                throw new NullPointerException("Unable to retrieve AdvertisingId, null IdInto");
            }
        } catch (Throwable t) {
            // Missing classes mean the Play Services library is not on the classpath, which gets
            // its own log message.
            if (t instanceof NoClassDefFoundError || t instanceof ClassNotFoundException) {
                ConsoleLog.error("AdvertisingInfoTask", "Google Play Services is not available, did you forget to add it to your dependencies?", t);
            } else {
                ConsoleLog.error("AdvertisingInfoTask", "Exception while getting AdvertisingId", t);
            }
        }

        return new b<>(advertisingId, limitAdTracking);
    }

    @Override
    public void onPostExecute(b<String, Boolean> infos) {
        super.onPostExecute(infos);
        // A null flag is read as false, so only a flag that is present and true enables limited
        // tracking.
        boolean limitAdTracking = infos.b != null && infos.b;

        String advertisingId = infos.a;
        PlayServicesManager manager = (PlayServicesManager) listener;
        PlayServicesManager.advertisingId = advertisingId;
        PlayServicesManager.limitAdTracking = limitAdTracking;
        PlayServicesManager.OnAdvertisingIdAvailableListener advertisingIdListener = manager.listener;
        if (advertisingIdListener != null) {
            WebEngine engine = (WebEngine) advertisingIdListener;
            // Cleared before the engine is updated, so a later completion finds no listener on
            // that manager and does not notify the engine again.
            engine.playServicesManager.listener = null;
            String location = PlayServicesManager.location;
            if (location != null) {
                engine.deviceInfo.location = location;
            }
            engine.updateAdvertisingInfo(advertisingId, limitAdTracking);
        }
    }

    public interface Listener {
    }
}
