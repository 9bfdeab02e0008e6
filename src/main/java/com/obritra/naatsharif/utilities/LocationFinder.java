/*
 * Checks each enabled provider's last known fix and passes the newest one, by timestamp, to the
 * callback at once. Only when no provider has a fix does it ask for a single new one, delivered on
 * the main looper. The callback runs at most once per request, and not at all when neither the
 * network nor the GPS provider is enabled.
 */
package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's location once: the newest last-known fix of an enabled provider, else the
 * next fix the network or GPS provider reports.
 */
public class LocationFinder {

    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    public void requestLocation(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            callback.onLocationResult(best);
            return;
        }
        // Network is preferred. GPS is picked only when network is off, and the next check then
        // tests whether GPS itself is on.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            return;
        }
        // The listener's other callbacks are empty, so a provider that is switched off mid-request
        // just leaves the callback uncalled.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
