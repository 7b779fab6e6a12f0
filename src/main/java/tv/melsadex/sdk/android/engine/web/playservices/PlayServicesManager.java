/*
 * Holds the advertising ID, tracking flag and location in static fields shared by all instances,
 * and records the location results passed to updateLocation.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;

import tv.melsadex.logger.ConsoleLog;

public class PlayServicesManager implements LocationListener, AdvertisingInfoTask.Listener {

    public static String advertisingId;
    public static Boolean limitAdTracking = Boolean.FALSE;
    public static String location;
    public OnAdvertisingIdAvailableListener listener;

    public Context context;

    public PlayServicesManager(Context context) {
        if (context != null) {
            // Keeps the application context rather than the one passed in; a null argument leaves
            // the field null.
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Interface used to notify advertising Id availability
     */
    public interface OnAdvertisingIdAvailableListener {
    }

    public void updateLocation(boolean success, String result) {
        if (success) {
            PlayServicesManager.location = result;
            ConsoleLog.debug("PlayServicesManager", "Location received : " + PlayServicesManager.location);

        } else {
            ConsoleLog.warn("PlayServicesManager", "Fail to retrieve location");
            // A failure stores an empty string rather than null, discarding any earlier location;
            // the reason text is not kept.
            PlayServicesManager.location = "";
        }
    }
}
