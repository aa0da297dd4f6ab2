/*
 * Covers the home screen and the background location service in Robolectric. The user's saved
 * position becomes a marker and the camera target, and a friend tile opens the friend list. With
 * no location, a delayed dialog offers the system location settings. The service, the permission
 * callback and the package-upgrade broadcast start or feed the service only when fine-location
 * permission is present. The shadow location manager switches providers and delivers fixes, and
 * the main looper is idled so queued work runs.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.friendlocation.LocationUpateService;
import com.sysania.friendlocation.friends.FriendListActivity;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.utils.ApplicationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Home: the user's marker, the tiles, the location dialog; the location service and its restarts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the shadow of the system location service, through which tests turn providers on or
     * off and deliver fixes.
     */
    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void homeShowsTheUserAtTheSavedPositionAndTheFriendTileOpensTheList() throws Exception {
        signIn("1001", "Asha Rao");
        // Positions are stored as strings; home reads them back to place the marker.
        ApplicationSettings.putPref(AppConstants.PREF_USER_LAT, "12.97");
        ApplicationSettings.putPref(AppConstants.PREF_USER_LONG, "77.59");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        GoogleMap map = mapOf(home, R.id.container_home_map);
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(12.97, 77.59), markers.get(0).getPosition());
        assertEquals("Asha Rao", markers.get(0).getTitle());
        // The camera is centred on that same saved position.
        assertEquals(new LatLng(12.97, 77.59), map.getCameraPosition().target);

        home.findViewById(R.id.tv_home_friend).performClick();
        assertEquals(FriendListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSavedPositionNoMarkerLocationOffDialogAndGrantStartsTheService() throws Exception {
        signIn("1001", "Asha Rao");
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off and no saved position, home has nothing to place on the map.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(mapOf(home, R.id.container_home_map).getMarkers().isEmpty());
        // The location dialog is not shown at once; it appears only after the main looper has run
        // one second ahead.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_sweet_confirm).performClick();
        // Confirming the dialog opens the system location-source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Home asks for location under code 0; its grant starts the service, another code does not.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Request code 2001 is not home's, so a grant under it starts nothing.
        home.onRequestPermissionsResult(2001, asked, granted);
        assertNull(shadowOf(app).getNextStartedService());
        home.onRequestPermissionsResult(0, asked, granted);
        assertEquals(LocationUpateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceKeepsTheDeviceLocationAndSendsItOnlyWithThePermission() throws Exception {
        signIn("1001", "Asha Rao");
        // The user is registered with a placeholder position so that the server has a row for the
        // service to update.
        registerOnServer("1001", "Asha Rao", 1.0, 2.0);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(77.25);
        location.setTime(System.currentTimeMillis());

        // The service is started without fine-location permission; after the fix and an idle,
        // nothing is saved locally.
        Robolectric.buildService(LocationUpateService.class).create().startCommand(0, 1);
        locationManager().simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ApplicationSettings.getPref(AppConstants.PREF_USER_LAT, null));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new service instance, now with permission granted; start id 2 marks it as a second
        // start.
        Robolectric.buildService(LocationUpateService.class).create().startCommand(0, 2);
        locationManager().simulateLocation(location);
        // Double.equals matches only a stored Double of exactly 12.5, so this wait also checks the
        // stored value's type.
        waitFor(() -> Double.valueOf(12.5).equals(server.getLocation("1001").get("latitude")));
        Map<String, Object> row = server.getLocation("1001");
        assertEquals(77.25, (Double) row.get("longitude"), 1e-9);
        // The service also saves the fix locally as strings, in the same keys home reads.
        assertEquals("12.5", ApplicationSettings.getPref(AppConstants.PREF_USER_LAT, null));
        assertEquals("77.25", ApplicationSettings.getPref(AppConstants.PREF_USER_LONG, null));
    }

    @Test
    public void upgradeBroadcastStartsTheServiceOnlyWithThePermission() {
        // The broadcast is delivered only when the main looper is idled; without permission, no
        // service is started.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same broadcast, now with permission granted, starts the location service.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationUpateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
