/*
 * Logs the broadcast and, if fine-location permission is granted, starts the location update
 * service.
 */
package com.sysania.friendlocation.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.sysania.friendlocation.friendlocation.LocationUpateService;

public class AppUpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("APP_UPGRADE_ERROR", "UPGRADING IS DONE");
        // Start the location update service only if the location permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The service is started with an explicit intent that names LocationUpateService and
            // carries no extras.
            Intent pushIntent = new Intent(context, LocationUpateService.class);
            context.startService(pushIntent);
        }

    }
}
