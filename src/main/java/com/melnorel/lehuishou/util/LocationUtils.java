/*
 * Finds one device location and reports it with its city and first address line. startLocation
 * tries the cached fix of GPS, then network. Only when neither has one does it register the one
 * shared listener on every enabled provider; the first fix that arrives unregisters it and goes to
 * geocode. geocode runs the Geocoder on a new thread and posts the result through the main-looper
 * handler, so LocationImp.onSuccess runs on the main thread.
 */
package com.melnorel.lehuishou.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.melnorel.lehuishou.imp.LocationImp;

import java.io.IOException;
import java.util.List;

/**
 * One-shot device location: the last known GPS or network fix, else the first fix that arrives,
 * turned into a city and an address by the Geocoder off the main thread. The result reaches
 * LocationImp.onSuccess(latLng, city, address) on the main thread; without permission, provider,
 * fix or address nothing is reported.
 */
public class LocationUtils {

    /**
     * Both loops walk this order, so a cached GPS fix is used before a cached network fix.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private Context context;
    private LocationImp locationImp;
    private LocationManager locationManager;
    /**
     * Bound to the main looper, so the posted result runs on the UI thread whichever thread did
     * the geocoding.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Updates are removed before geocoding so that further fixes, from either provider, do
            // not start more geocode threads.
            stopLocation();
            geocode(location);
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
    };

    public LocationUtils(Context context, LocationImp locationImp) {
        this.context = context;
        this.locationImp = locationImp;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        // Only fine location is checked; without it the call returns and the listener never hears
        // anything.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // A provider that is enabled but has no cached fix is passed over, and the next
                // provider is tried.
                if (last != null) {
                    geocode(last);
                    return;
                }
            }
        }
        // Reached only when no enabled provider had a cached fix; with both enabled the listener
        // is on both and the first to report wins.
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                // A minimum time and distance of 0 ask for fixes as often as possible; callbacks
                // come on the main looper, where onLocationChanged stops them.
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(listener);
    }

    /**
     * Each call starts its own thread. stopLocation does not reach a thread already running, so a
     * result can still be posted after it.
     */
    private void geocode(final Location location) {
        new Thread() {
            @Override
            public void run() {
                final double lat = location.getLatitude();
                final double lng = location.getLongitude();
                List<Address> addresses;
                try {
                    // At most one result is asked for, and only entry 0 is read below.
                    addresses = new Geocoder(context).getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    return;
                }
                // A result without a locality is dropped even if it has an address line.
                if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                    return;
                }
                final String city = addresses.get(0).getLocality();
                final String address = addresses.get(0).getAddressLine(0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationImp.onSuccess(new LatLng(lat, lng), city, address);
                    }
                });
            }
        }.start();
    }
}
