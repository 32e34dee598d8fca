/*
 * Runs device location updates for the game through one shared listener object and turns each fix
 * into a JSON string for the game's callback. init stores the service and the callback,
 * startLocation resets and requests updates, report formats each fix, and stopLocation or destroy
 * end the updates. The manager, the callback and the once flag are shared across these calls.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Location facade over Android's LocationManager. After init, startLocation asks the providers
 * that locationMode allows for fixes every interval ms and reports each fix to the listener as
 * {"code":0,"latitude","longitude","accuracy","altitude","speed","bearing","provider","time"};
 * without the location permission it reports {"code":-1,"message"}. onceLocation or
 * onceLocationLatest stop after the first fix; stopLocation and destroy stop the updates. The
 * other options of the game's call have no counterpart in LocationManager.
 */
public class MapImpl {
    /** locationMode: 2 asks the network only, 3 GPS only; any other value (1, high accuracy) asks both. */
    private static final int MODE_BATTERY_SAVING = 2;
    private static final int MODE_DEVICE_SENSORS = 3;
    private static MapImpl sMapImpl = null;
    private LocationManager mLocationManager;
    private IMapEventListener mListener;
    /**
     * Set by each startLocation; when it is true, the first fix delivered removes all updates.
     */
    private boolean mOnce;

    /**
     * One listener object serves every provider, so a single removeUpdates ends both GPS and
     * network updates.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    public static MapImpl getInstance() {
        if (sMapImpl == null) {
            synchronized (MapImpl.class) {
                if (sMapImpl == null) {
                    sMapImpl = new MapImpl();
                }
            }
        }
        return sMapImpl;
    }

    /**
     * The map key is for the map vendor's service; Android's location service needs none.
     */
    public void init(Activity activity, String mapKey, IMapEventListener listener) {
        // The application context keeps the long-lived singleton from holding on to the activity.
        mLocationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    public void startLocation(int locationMode, boolean gpsFirst, int httpTimeOut, int interval, boolean needAddress,
                              boolean onceLocation, boolean onceLocationLatest, int locationProtocol,
                              boolean sensorEnable, boolean wifiScan, boolean locationCacheEnable, int geoLanguage) {
        // mListener is null before init and again after destroy, so both cases return here without
        // asking for updates.
        if (mListener == null) {
            LogUtils.d("MapImpl--startLocation before init");
            return;
        }
        // Removing the earlier requests first makes a repeated start replace the old settings
        // instead of adding a second set.
        stopLocation();
        mOnce = onceLocation || onceLocationLatest;
        // Requesting a provider the device doesn't have throws IllegalArgumentException, hence the
        // contains checks. If neither provider exists, nothing is requested and nothing is ever
        // reported.
        List<String> providers = mLocationManager.getAllProviders();
        try {
            if (locationMode != MODE_BATTERY_SAVING && providers.contains(LocationManager.GPS_PROVIDER)) {
                // interval is the minimum time between fixes in ms, and the distance is 0, so no
                // movement is needed for a new fix. Example: mode 1 with both providers present
                // requests both; mode 3 requests GPS only.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0,
                        mLocationListener, Looper.getMainLooper());
            }
            if (locationMode != MODE_DEVICE_SENSORS && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0,
                        mLocationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // If the network request was refused after GPS was granted, this also drops the GPS
            // request already made.
            stopLocation();
            JSONObject error = new JSONObject();
            try {
                error.put("code", -1).put("message", e.getMessage());
            } catch (JSONException ignored) {
                // a code and a string always fit in JSON
            }
            mListener.onLocation(error.toString());
        }
    }

    public void stopLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public void destroy() {
        stopLocation();
        mListener = null;
    }

    private void report(Location location) {
        if (mOnce) {
            stopLocation();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0).put("latitude", location.getLatitude()).put("longitude", location.getLongitude())
                    .put("accuracy", location.getAccuracy()).put("altitude", location.getAltitude())
                    .put("speed", location.getSpeed()).put("bearing", location.getBearing())
                    .put("provider", location.getProvider()).put("time", location.getTime());
        } catch (JSONException e) {
            // put rejects NaN or infinite numbers; the fields put before the failure are still
            // sent.
            e.printStackTrace();
        }
        // Guards against a fix that arrives after destroy has cleared the callback.
        if (mListener != null) {
            mListener.onLocation(json.toString());
        }
    }
}
