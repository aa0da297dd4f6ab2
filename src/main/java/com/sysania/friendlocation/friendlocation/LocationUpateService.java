/*
 * Runs as a started, unbound service that asks the LocationManager for updates from the providers
 * the granted permission allows. onStartCommand uses GPS and network with the fine permission, or
 * only network with the coarse one. It registers this service as listener on each enabled provider
 * and replays the newest last-known fix at once through onLocationChanged. onLocationChanged
 * stores latitude and longitude as strings in the preferences and, when getUserFbId gives an id,
 * sends them through OperationManager, logging the outcome. onDestroy unregisters from the manager
 * saved in onStartCommand.
 */
package com.sysania.friendlocation.friendlocation;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.OperationManager;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.model.listener.LocOperationListener;
import com.sysania.friendlocation.utils.ApplicationSettings;

/**
 * Follows the device's location while the location permission is held: each new position is kept
 * in the preferences and sent to the server for the signed-in user.
 */
public class LocationUpateService extends Service implements LocationListener {

    private static final String TAG = "LocationUpateService";
    /**
     * Passed to requestLocationUpdates: updates are asked for no more often than every 60 000 ms
     * and only after a move of 10 m or more.
     */
    private static final long MIN_UPDATE_TIME = 60 * 1000;
    private static final float MIN_UPDATE_DISTANCE = 10;

    /**
     * Set only when a permission is held, so it stays null, and onDestroy skips removeUpdates, if
     * neither was granted.
     */
    private LocationManager mLocationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean fine = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without either permission nothing is registered, yet the service still returns
        // START_STICKY and stays started.
        if (fine || coarse) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Keeps the fix with the latest time across providers; for example, GPS at time 1000
            // and network at time 2000 leaves the network fix.
            Location lastLocation = null;
            // GPS needs the fine permission; the network provider works with either.
            for (String provider : fine ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER}) {
                // Disabled providers are skipped, so a provider switched on later is not used
                // until onStartCommand runs again.
                if (mLocationManager.isProviderEnabled(provider)) {
                    Location location = mLocationManager.getLastKnownLocation(provider);
                    if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                        lastLocation = location;
                    }
                    // Registered for every enabled provider, so with both on, each provider's
                    // fixes reach onLocationChanged separately.
                    mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, this);
                }
            }
            // Sends a position at once instead of waiting up to a minute for the first update.
            if (lastLocation != null) {
                onLocationChanged(lastLocation);
            }
        }
        // START_STICKY asks the system to restart the service after it is killed; onStartCommand
        // then runs again with a null intent, which this code never reads.
        return START_STICKY;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        ApplicationSettings.putPref(AppConstants.PREF_USER_LAT, String.valueOf(location.getLatitude()));
        ApplicationSettings.putPref(AppConstants.PREF_USER_LONG, String.valueOf(location.getLongitude()));
        // With a null id the position is still stored locally, but the server call is skipped.
        String fbId = FriendLocationApplication.getAppInstance().getUserFbId();
        if (fbId != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Failures are only logged; the next location change sends again.
            OperationManager.getInstance().startLocationUpdate(fbId, latLng, new LocOperationListener() {
                @Override
                public void onSuccessInsertUpdateLoc() {
                    Log.d(TAG, "location updated on server");
                }

                @Override
                public void onFailureUpdateLoc(String error) {
                    Log.e(TAG, "location update failed: " + error);
                }
            });
        }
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

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
