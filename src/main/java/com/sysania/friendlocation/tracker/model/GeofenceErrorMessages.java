/*
 * Maps a Geofencing status code to a user-facing message from the app's string resources. The
 * codes for geofencing being unavailable, too many geofences, and too many pending intents each
 * have their own string. Any other code, including success, falls to the default and gets the
 * generic unknown-error message.
 */
package com.sysania.friendlocation.tracker.model;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.sysania.friendlocation.R;

public class GeofenceErrorMessages {

    // Don't allow instances
    private GeofenceErrorMessages() {}

    public static String getErrorString(Context context, int errorCode) {

        // Get a handle to resources, to allow the method to retrieve messages.
        final Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);


            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);

            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);

            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }
}
