/*
 * Gets the device's last known position as a "latitude,longitude" string and reports it to a
 * PlayServicesManager. requestLocation answers at once from the static cache when it is non-empty,
 * reports failure when neither fine nor coarse location permission is granted, and otherwise
 * builds a Play Services API client with this object added to both of the builder's lists, then
 * starts it. U, M and y0 each report a result to the manager and then unregister this object and
 * stop the client.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import d.e.b.c.c.i.c;

import f.a.b.b.g.j_2;

public class LocationCollector implements c.b, c.c_2 {

    /**
     * Static cache shared by all instances; an empty string marks a failed attempt and is not
     * reused, so the next requestLocation call tries again.
     */
    public static String location;
    public c apiClient;
    public LocationListener listener;

    public LocationCollector(LocationListener locationListener) {
        listener = locationListener;
    }

    public void requestLocation(Context context) {
        if (!TextUtils.isEmpty(location)) {
            ((PlayServicesManager) listener).updateLocation(true, location);
        } else if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED
                && context.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            location = "";
            ((PlayServicesManager) listener).updateLocation(false, "No permission");
        } else {
            c.a_2 builder = new c.a_2(context);

            j_2.v(this, "Listener must not be null");
            builder.l.add(this);
            j_2.v(this, "Listener must not be null");
            builder.m.add(this);

            builder.a(LocationServices.API);
            apiClient = builder.b();
            apiClient.f();
        }
    }

    @Override
    public void U(Bundle g) {
        try {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                // Doubles are concatenated as text, e.g. latitude 48.85 and longitude 2.35 give
                // "48.85,2.35".
                location = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                ((PlayServicesManager) listener).updateLocation(true, location);
            } else {
                location = "";
                ((PlayServicesManager) listener).updateLocation(false, "Null location");
            }
        } catch (Throwable t) {
            // Any exception clears the cache and passes its text to the manager as the failure
            // reason.
            location = "";
            ((PlayServicesManager) listener).updateLocation(false, "Exception " + t.toString());
        }

        // Runs after every outcome, so the client is released once the single location read is
        // done.
        disconnect();
    }

    @Override
    public void M(int i) {
        location = "";
        ((PlayServicesManager) listener).updateLocation(false, "Connection suspended");
        disconnect();
    }

    @Override
    public void y0(ConnectionResult connectionResult) {
        location = "";
        ((PlayServicesManager) listener).updateLocation(false, "Connection failed");
        disconnect();
    }

    public final void disconnect() {
        // apiClient is only set on the path that builds a client, so this guard avoids a null call
        // when no client was created.
        if (apiClient != null) {
            apiClient.m(this);
            apiClient.n(this);
            apiClient.g();
        }
    }
}
