/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, built
 * on Android's own LocationManager and Geocoder: start() takes the newest last
 * known fix of the network provider (and GPS when the option opens it), or else waits for one
 * single update from them up to the option's timeout; the fix's address comes from the Geocoder
 * off the main thread. The listeners get one BDLocation on the main thread (no fix: a location
 * without coordinates or address). stop() drops whatever is still pending.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onFix(null);
        }
    };

    private final LocationListener update = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        // Like Baidu's client, the answer never comes inside start().
        handler.post(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(update);
    }

    private void locate() {
        if (!started) {
            return;
        }
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location last = null;
        List<String> enabled = new ArrayList<String>();
        try {
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    enabled.add(provider);
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
            }
            if (last == null && !enabled.isEmpty()) {
                for (String provider : enabled) {
                    locationManager.requestSingleUpdate(provider, update, Looper.getMainLooper());
                }
                handler.postDelayed(timeout, option.timeOut);
                return;
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        onFix(last);
    }

    private void onFix(final Location location) {
        if (!started) {
            return;
        }
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(update);
        if (location == null || !option.isNeedAddress) {
            deliver(new BDLocation(location, null));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<android.location.Address> found = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = new Address(found.get(0));
                    }
                } catch (IOException e) {
                    // no geocoder or no network: the fix comes without an address
                }
                final BDLocation result = new BDLocation(location, address);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }.start();
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        // Only one result comes per start(), and later fixes are dropped until start() runs again.
        // Baidu's client, unlike this, keeps locating when the scan span is 1000 ms or more.
        started = false;
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
