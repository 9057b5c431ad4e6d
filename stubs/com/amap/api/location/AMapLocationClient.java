/*
 * Stand-in for AMap's AMapLocationClient (the AMap location SDK needs AMap's servers and a key),
 * handing on to Android's LocationManager: startLocation reports, on the main thread, the GPS
 * provider's last known fix, or else waits for its next one. Errors are reported with code 12 (no
 * location permission) or 13 (the GPS provider is missing or off).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(new AMapLocation(location));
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

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so mode, interval and one-shot settings change nothing
     * here, unlike AMap's client, which applies them.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        AMapLocation result;
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                result = new AMapLocation(last);
            } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                result = new AMapLocation(13, "GPS is off");
            } else {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, fixListener, Looper.getMainLooper());
                return;
            }
        } catch (SecurityException e) {
            result = new AMapLocation(12, "no location permission");
        } catch (IllegalArgumentException e) {
            result = new AMapLocation(13, "no GPS provider");
        }
        final AMapLocation location = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                report(location);
            }
        });
    }

    private void report(AMapLocation location) {
        // Each start yields one result and clears started, unlike AMap's client, which by default
        // keeps locating until stopLocation.
        started = false;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void onDestroy() {
        locationManager.removeUpdates(fixListener);
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        started = false;
    }
}
