// Stand-in for Google Play services' FusedLocationProviderClient: no Play services here, so it hands
// on to Android's LocationManager, GPS provider first, then network. getCurrentLocation answers the
// last known location (null when there is none); requestLocationUpdates forwards the providers'
// updates to the callback as LocationResults until removeLocationUpdates. Under Robolectric, a test
// sets the position on the shadowed LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** Process-wide, like the service: any client removes the updates a callback was registered with. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** priority has no use here: the best last known location is answered whatever it is. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        if (token != null && token.isCancellationRequested()) {
            return Tasks.forCanceled();
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return Tasks.forResult(location);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider: try the next
            }
        }
        return Tasks.forResult(null);
    }

    /** Updates come at most once per fastest interval, on the given looper. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, looper);
            } catch (SecurityException e) {
                // no permission for this provider: the other may still answer
            }
        }
        synchronized (LISTENERS) {
            LISTENERS.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
