/*
 * Hosts the home screen: it embeds a map fragment, and once the map is ready it drops a marker at
 * the user's last saved position and zooms to it. It also asks for location and storage
 * permissions, schedules the app-rating prompt, and, if location is off, opens the location dialog
 * a second later. The map reference is only set by the fragment's load callback, so drawing
 * depends on that callback firing. Taps on the home tiles and the two menu items lead to other
 * screens, store listings or a rating dialog. Granting fine location in the first permission
 * request starts the location update service.
 */
package com.sysania.friendlocation.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.friends.FriendListActivity;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.group.list.GroupListActivity;
import com.sysania.friendlocation.invite.InviteFriendsActivity;
import com.sysania.friendlocation.tracker.list.TrackerListActivity;
import com.sysania.friendlocation.tracker.request.TrackerRequestActivity;
import com.sysania.friendlocation.utils.ApplicationSettings;
import com.sysania.friendlocation.widget.ImageMarker;
import com.sysania.friendlocation.widget.SweetAlertDialog;

import hotchemi.android.rate.AppRate;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the map fragment reports a loaded map; createMarker draws on it, so it is only
     * called from that callback.
     */
    private GoogleMap mGoogleMap;
    private AdView mAdView;
    /**
     * Request code for the storage-only request made when fine location is already granted; the
     * result handler takes no action for this code.
     */
    private static final int WRITE_FILE_PERMISSION   = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The fragment is added now, but the marker is drawn later, asynchronously, when the
        // fragment hands back the map.
        loadMap();
        handleAppRateAlert();
        init();
        checkLocation();
    }

    private void init() {
        handlePermission();
        findViewById(R.id.tv_home_friend).setOnClickListener(this);
        findViewById(R.id.tv_home_group).setOnClickListener(this);
        findViewById(R.id.tv_home_tracker).setOnClickListener(this);
        findViewById(R.id.tv_home_request).setOnClickListener(this);
        findViewById(R.id.tv_smartcity_app).setOnClickListener(this);
        findViewById(R.id.tv_fixit_app).setOnClickListener(this);

    }

    private void handlePermission() {

        // On Android 6.0 (M) and above, permissions are asked for at runtime; on earlier versions
        // nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without fine location, both location permissions and storage are requested under
            // code 0, the only code whose result starts the update service; otherwise only storage
            // is asked for, under code 2001.
            if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                loadPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            } else {
                loadPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_FILE_PERMISSION);
            }
        }
    }

    private void loadMap() {
        MapFragment mMapFragment = new MapFragment();
        // The listener is set before the fragment is committed so the load callback has somewhere
        // to deliver the map.
        mMapFragment.setListener(new MapFragment.MapFragmentListener() {
            @Override
            public void onClickMarker(LatLng latlong) {
                Toast.makeText(HomeActivity.this,latlong.toString(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMapLoad(GoogleMap map) {
                // A null map is ignored, leaving mGoogleMap unset and no marker drawn.
                if (map != null) {
                    mGoogleMap = map;
                    createMarker();

                }
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_home_map, mMapFragment)
                .commit();
    }

    private void createMarker() {

        // Coordinates are kept in preferences as strings; with no saved latitude nothing is drawn
        // and the camera does not move.
        String latitude = ApplicationSettings.getPref(AppConstants.PREF_USER_LAT,null);
        String longitude = ApplicationSettings.getPref(AppConstants.PREF_USER_LONG,null);
        if(latitude != null) {
            // Parses the stored text, e.g. "12.97" becomes 12.97.
            double lat = Double.valueOf(latitude);
            double longi  = Double.valueOf(longitude);
            FriendsInfo userInfo = new FriendsInfo();
            userInfo.setLatitude(lat);
            userInfo.setLongitude(longi);
            String id = FriendLocationApplication.getAppInstance().getUserFbId();
            userInfo.setFbId(id);
            String name = FriendLocationApplication.getAppInstance().getUserName();
            userInfo.setName(name);
            LatLng latlong = new LatLng(userInfo.getLatitude(), userInfo.getLongitude());
            // ImageMarker builds the user's marker from the FriendsInfo, with the application-wide
            // id and name, and places it on the map.
            new ImageMarker(mGoogleMap, userInfo,this).getMarker();

            if (latlong != null && mGoogleMap != null) {
                // Zoom level 12 frames a city-sized area around the user.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlong, 12.0F);
                mGoogleMap.animateCamera(cameraUpdate);
            }
        }
    }

    private void checkLocation() {
        if (!isLocationEnabled(this)) {
            // The Handler is created on the UI thread during onCreate, so openLocationDialog runs
            // on that thread 1000 ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openLocationDialog();
                }
            }, 1000);

        }
    }

    private void handleAppRateAlert() {
        // With these settings the prompt becomes eligible once the app has been installed 3 days
        // and launched 10 times, and comes back 2 days after "later"; it can't be cancelled by
        // tapping outside.
        AppRate.with(this)
                .setInstallDays(3)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setCancelable(false)
                .setTitle(R.string.new_rate_dialog_title)
                .setTextLater(R.string.new_rate_dialog_later)
                .setTextNever(R.string.new_rate_dialog_never)
                .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();
        // monitor() records this launch; the dialog appears now only if the counts above are
        // already met.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    // Override activity lifecycle method for the ads
    @Override
    public void onPause() {
        // The ad view is paused before the superclass pauses and resumed after it resumes, so it
        // only runs while the activity is in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to one destination; any other id falls to default and does nothing.
        switch(v.getId()) {

            case R.id.tv_home_friend:
                startActivity(new Intent(this, FriendListActivity.class));
                break;

            case R.id.tv_home_group:
                startActivity(new Intent(this, GroupListActivity.class));
                break;

            case R.id.tv_home_tracker:
                startActivity(new Intent(this,TrackerListActivity.class));
                break;

            case R.id.tv_home_request:
                startActivity(new Intent(this,TrackerRequestActivity.class));
                break;

            case R.id.tv_fixit_app:
                // These two tiles open another app's store listing by package name through the
                // inherited goToAppStore.
                goToAppStore("com.positivemind.parentalcontrol");
                break;

            case R.id.tv_smartcity_app:
                goToAppStore("com.sysania.smartcity");
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the invite and rate items as handled; any other item is passed to
        // the superclass.
        switch(id) {
            case R.id.action_app_invite:
                startActivity(new Intent(this,InviteFriendsActivity.class));
                break;

            case R.id.action_app_rate:
                handeAppRate();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    private void handeAppRate(){

        // Only the confirm button gets a listener; the cancel button is just shown with its own
        // label.
        SweetAlertDialog dialog =      new SweetAlertDialog(this, 0)
                .setTitleText("Please Rate this app!")
                .setContentText("Would you like to rate this app?")
                .setCancelText("Not now!")
                .setConfirmText(getResources().getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        Uri uri = Uri.parse("market://details?id=com.sysania.friendlocation");
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(HomeActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 0 is acted on; results for WRITE_FILE_PERMISSION are ignored.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if ( (grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    startUpdateLocationService();
                }
            }

            default:
                break;
        }
    }


    ///Animation
    private void blink(View view) {
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink);
        view.startAnimation(animation1);
    }

    private void bounce(View view) {
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bounce);
        view.startAnimation(animation1);
    }
}
