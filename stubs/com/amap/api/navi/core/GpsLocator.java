/* Stand-in for the AMap navigation SDK's internal locator: fixes and NMEA from Android's "gps" provider. */
package com.amap.api.navi.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;

public class GpsLocator {
    private static final String TAG = "GpsLocator";
    private static final long DEFAULT_INTERVAL = 1000;

    private final LocationManager locationManager;
    private NaviLocationListener listener;
    private boolean registered = false;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                AMapLocation fix = new AMapLocation(location);
                fix.setLocationType(1);
                listener.onLocationChanged(fix);
            }
        }
    };

    private final OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            if (listener != null) {
                listener.onNmeaReceived(timestamp, message);
            }
        }
    };

    public GpsLocator(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(NaviLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        start(DEFAULT_INTERVAL);
    }

    /** (Re)starts fixes from the "gps" provider at the given interval (ms). */
    public void start(long intervalMs) {
        try {
            locationManager.removeUpdates(fixListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0, fixListener,
                    Looper.getMainLooper());
        } catch (RuntimeException e) {
            Log.w(TAG, "gps start failed: " + e);
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixListener);
    }

    /** NMEA sentences go to the listener's onNmeaReceived. */
    public void register() {
        try {
            registered = locationManager.addNmeaListener(nmeaListener, new Handler(Looper.getMainLooper()));
        } catch (RuntimeException e) {
            Log.w(TAG, "nmea register failed: " + e);
        }
    }

    public void unregister() {
        if (registered) {
            locationManager.removeNmeaListener(nmeaListener);
            registered = false;
        }
    }

    public void destroy() {
        stop();
        unregister();
        listener = null;
    }
}
