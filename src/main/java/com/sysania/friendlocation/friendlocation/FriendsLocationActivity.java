/*
 * Shows one friend's position on a map, polls for their latest location, and lets the user turn
 * that position into a tracker. onCreate builds the presenter, which registers itself through
 * setPresenter. It then reads the FriendsInfo from the intent, fills the header, loads the map and
 * starts polling on mTimer; polling pauses in onStop and resumes in onRestart. Each location reply
 * updates mFriendsInfo in place and slides the marker to the new point. A tracker is made through
 * a name dialog and the presenter, and on success a push goes to the friend and the tracker list
 * opens.
 */
package com.sysania.friendlocation.friendlocation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.model.LocationData;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.location.LocationInteractorImp;
import com.sysania.friendlocation.push.PushIntractorImp;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.task.ImageLoader;
import com.sysania.friendlocation.tracker.create.model.CreateTrackerIntractorImp;
import com.sysania.friendlocation.tracker.list.TrackerListActivity;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;
import com.sysania.friendlocation.utils.ApplicationSettings;
import com.sysania.friendlocation.widget.ImageMarker;
import com.sysania.friendlocation.widget.SweetAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class FriendsLocationActivity extends BaseActivity implements FriendLocationContract.View {

    /**
     * Extra key written by getNewIntent and read back in receivedBundleData.
     */
    private static final String BUNDLE_FRIENDS_INFO = "bundle_friends_info";

    /**
     * Null until onMapReady runs loadMap; createMarker and animateMarker read it.
     */
    protected GoogleMap map;

    /**
     * Set by createMarker. It stays null when the friend has no position or the map is not ready,
     * and animateMarker then does nothing.
     */
    private Marker mMarker;

    private FriendLocationContract.Presenter mPresenter;

    private SupportMapFragment mapFragment;

    private View mProgressBar;

    /**
     * Null when the intent carries no friend, and then init, createMarker and polling all do
     * nothing. Its latitude and longitude are overwritten by each location reply, so later
     * trackers and pushes use the newest point.
     */
    private FriendsInfo mFriendsInfo;

    private static final int MAP_ZOOM_LEVEL = 13;

    private static final String TAG = "FriendLocationActivity";

    /**
     * 2 * 60 * 1000 = 120000 ms, so the friend's location is requested every two minutes.
     */
    private static final long LOC_UPDATE_TIMER = 2 * 60 * 1000;

    /**
     * Main-thread handler that runs the polling loop. onStop clears every pending message on it.
     */
    private Handler mTimer;

    /**
     * Assigned in init only when mFriendsInfo is present.
     */
    private TextView mUpdatedTimeTextView;

    private ImageLoader imageLoader;

    /**
     * Kept from onCreateTracker so that sendPush can build the same address text after the server
     * replies.
     */
    private String mTrackerName;


    public static Intent getNewIntent(WeakReference<Context> context, FriendsInfo friendsInfo) {

        Intent intent = new Intent(context.get(), FriendsLocationActivity.class);
        // FriendsInfo travels as a Parcelable extra and is read back with getParcelable.
        intent.putExtra(BUNDLE_FRIENDS_INFO, friendsInfo);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_friend_location);

        // The constructor calls setPresenter, so mPresenter is set before anything below uses it;
        // this object is reachable only through that field.
        new FriendLocationPresenter(this, new LocationInteractorImp(), new CreateTrackerIntractorImp(), new PushIntractorImp());
        mProgressBar = findViewById(R.id.view_progress);

        // Built with the application context rather than this activity.
        imageLoader = new ImageLoader(getApplicationContext());

        // Must run before init, createMarker and the polling timer, which all read mFriendsInfo.
        receivedBundleData();

        // Created before startLocationUpdateTimer, which posts onto it.
        mTimer = new Handler();

        initAdView(R.id.friend_adView);

        init();

        loadMapFragment();

        // The first fetch can be sent before the map is ready. If the reply comes before
        // createMarker, only mFriendsInfo and the time label change, and createMarker later places
        // the marker at the new point.
        startLocationUpdateTimer();

        // A separate handler, so onStop clearing mTimer does not cancel this ad call 3000 ms after
        // creation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showInterstitialAdd();
            }
        }, 3000);
    }

    protected void receivedBundleData() {

        if (getIntent() != null) {

            Bundle bundleExtra = getIntent().getExtras();
            if (bundleExtra != null) {
                mFriendsInfo = bundleExtra.getParcelable(BUNDLE_FRIENDS_INFO);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops here; onRestart starts it again when the screen comes back.
        mTimer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is not called on first launch, so onCreate starts the timer itself; this
        // covers the return after onStop only.
        startLocationUpdateTimer();
    }

    private void loadMap(GoogleMap googleMap) {

        this.map = googleMap;

        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }


    protected void init() {

        if (mFriendsInfo != null) {
            TextView nameTextView = (TextView) findViewById(R.id.tv_name_loc);
            nameTextView.setText(mFriendsInfo.getName());

            ImageView profileImageView = (ImageView) findViewById(R.id.ppv_loc);
            String imageUrl = Url.getFBProfilePicUrl(mFriendsInfo.getFbId(), "normal");
            imageLoader.DisplayImage(imageUrl, profileImageView);

            mUpdatedTimeTextView = (TextView) findViewById(R.id.tv_date_loc);
            // Shows the time from the intent until the first poll reply replaces it.
            mUpdatedTimeTextView.setText(mFriendsInfo.getLastUpdated());
            // The tracker button gets its listener only when friend data exists, which is what
            // lets showCreateTrackerAlert read mFriendsInfo without a check.
            findViewById(R.id.iv_create_tracker).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showCreateTrackerAlert();
                }
            });
        }

    }

    private void showCreateTrackerAlert() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.view_create_tracker_alert);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_alert_tracker_msg);

        String message = String.format("You will receive the notification when %s will entered or exited from this location with in 500 meter.", mFriendsInfo.getName());
        msg.setText(message);

        dialog.findViewById(R.id.tv_alert_tracker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText trackerEditText = (EditText) dialog.findViewById(R.id.et_alert_tracker_name);
                String trackerName = trackerEditText.getText().toString();
                // An empty name leaves the dialog open and puts an error on the field instead.
                if (!TextUtils.isEmpty(trackerName)) {
                    dialog.dismiss();
                    handleTracker(trackerName);
                } else trackerEditText.setError("Tracker name can not be empty");

            }
        });

        dialog.findViewById(R.id.tv_alert_tracker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void handleTracker(String trackerName) {
        // A tracker is created only when PREF_PUSH_INSTALL is true; otherwise the tap has no
        // effect beyond closing the dialog.
        boolean installations = ApplicationSettings.getPref(AppConstants.PREF_PUSH_INSTALL, false);
        if (installations) {
            onCreateTracker(trackerName);
        }
    }

    private void onCreateTracker(String trackerName) {

        // create new tracker
        if (trackerName != null && mFriendsInfo != null) {

            mTrackerName = trackerName;

            TrackerServerInfo trackerServerInfo = new TrackerServerInfo();
            // The destination is the friend's last known point, which polling keeps current.
            trackerServerInfo.setDestination(new LatLng(mFriendsInfo.getLatitude(), mFriendsInfo.getLongitude()));
            trackerServerInfo.setSendPush(true);
            trackerServerInfo.setSendSms(false);
            // The id is the current time in milliseconds, as text.
            trackerServerInfo.setTrackerId(String.valueOf(System.currentTimeMillis()));
            trackerServerInfo.setTrackerName(trackerName);
            trackerServerInfo.setTrackedByMe(false);
            // Builds name:latitude,longitude; for example, the name Home at 12.5, 77.25 gives
            // Home:12.5,77.25.
            String trackingAddress = String.format("%s:%s,%s", trackerName, mFriendsInfo.getLatitude(), mFriendsInfo.getLongitude());
            trackerServerInfo.setTrackingAddress(trackingAddress);

            // this is other user info
            trackerServerInfo.setTrackUserId(mFriendsInfo.getFbId());
            trackerServerInfo.setTrackUserName(mFriendsInfo.getName());


            // this is current user info
            String currentUserId = FriendLocationApplication.getAppInstance().getUserFbId();
            // Falls back to the user's id as the name when no stored name exists.
            String currentUserName = ApplicationSettings.getPref(AppConstants.PREF_USER_FB_NAME, currentUserId);
            trackerServerInfo.setUserName(currentUserName);

            // Without a current user id nothing is sent and no progress bar appears.
            if (currentUserId != null) {

                trackerServerInfo.setUserId(currentUserId);
                // create tracker on cloud
                mPresenter.createTracker(trackerServerInfo);
            }
        }

    }


    private void loadMapFragment() {

        // Null when the layout has no such fragment; then no map, marker or marker listener is set
        // up.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_friend);

        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    loadMap(googleMap);
                    // Runs after loadMap so that the marker is created with a map already set.
                    createMarker();

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            showInterstitialAdd();
                            // Returning false keeps the map's default click handling after the ad
                            // call.
                            return false;
                        }
                    });
                }
            });
        }


    }

    protected void createMarker() {

        if (mFriendsInfo != null) {

            // Exactly 0,0 is read as no known position.
            if (mFriendsInfo.getLatitude() == 0 && mFriendsInfo.getLongitude() == 0) {
                showNoLatLongAlert();

            } else {


                LatLng latLng = new LatLng(mFriendsInfo.getLatitude(), mFriendsInfo.getLongitude());

                ImageMarker imageMarker = new ImageMarker(map, mFriendsInfo, this);

                mMarker = imageMarker.getMarker();

                if (latLng != null && map != null) {

                    // Centres on the friend at zoom level 13.
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_LEVEL);
                    map.animateCamera(center);
                }
            }


        }
    }

    private void showNoLatLongAlert() {

        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("No Location Found!")
                .setContentText("Ask your friend to enable the locaion in to phone setting to get on Map.")
                .setConfirmText(getResources().getString(R.string.got_text))
                .show();
    }

    /**
     * Slides the marker from where it is now to toPosition over 500 ms, re-posting one frame about
     * every 16 ms. On the last frame it shows or hides the marker as hideMarker says. It does
     * nothing when the marker is null.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker) {

        if (marker != null) {

            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            Projection proj = map.getProjection();
            // Round-trips the start through screen coordinates, so the start is the position the
            // current projection gives back.
            Point startPoint = proj.toScreenLocation(marker.getPosition());
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final long duration = 500;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // At 250 ms elapsed t is 0.5, so the marker sits halfway; the last frame ends
                    // on toPosition.
                    float t = Math.min(1f, interpolator.getInterpolation((float) elapsed
                            / duration));
                    // Linear blend of start and target; for example, t = 0.25 from longitude 10 to
                    // 20 gives 0.25 * 20 + 0.75 * 10 = 12.5.
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    marker.showInfoWindow();

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        // The only caller passes false, so the marker ends up visible.
                        if (hideMarker) {
                            marker.setVisible(false);
                        } else {
                            marker.setVisible(true);
                        }
                    }
                }
            });
        }

    }

    private void startLocationUpdateTimer() {

        // Fetches at once, then every LOC_UPDATE_TIMER ms, on the main thread: the fetch touches
        // the views.
        mTimer.post(new Runnable() {
            @Override
            public void run() {
                updatedFriendLocation();
                // Re-posts the same Runnable after each fetch. onStop's
                // removeCallbacksAndMessages(null) ends the loop, and onRestart starts a new one.
                mTimer.postDelayed(this, LOC_UPDATE_TIMER);
            }
        });
    }

    protected void updatedFriendLocation() {
        if (mFriendsInfo != null) {

            String userId = mFriendsInfo.getFbId();
            // An empty or null fb id skips the request.
            if (!TextUtils.isEmpty(userId)) {

                mPresenter.fetchUpdateFriendLocation(userId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed has already begun closing the screen before the ad is requested.
        showInterstitialAdd();
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FriendLocationContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccessGetFriendLocation(LocationData locationData) {

        if (locationData != null) {

            LatLng geoPoint = locationData.getGeoPoint();

            if (geoPoint != null) {


                if (mFriendsInfo != null) {
                    // Stored in place so that a tracker created later, and createMarker if the map
                    // becomes ready after this reply, use the newest point.
                    mFriendsInfo.setLatitude(geoPoint.latitude);
                    mFriendsInfo.setLongitude(geoPoint.longitude);
                }

                // Has no effect while mMarker is still null.
                animateMarker(mMarker, geoPoint, false);
            }

            String lastUpdatedTime = locationData.getUpdateTime();
            // The text is read as epoch milliseconds; Long.valueOf throws NumberFormatException on
            // null or non-numeric text.
            Date date = new Date(Long.valueOf(lastUpdatedTime));

            final String dateData = date.toLocaleString();
            if (dateData != null) {
                // The label change is posted to a new handler on the calling thread's looper, so
                // it runs after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        mUpdatedTimeTextView.setText(dateData);

                    }
                });
            }
        }

    }

    @Override
    public void onFailureGetFriendLocation(String erroMessage) {

        // Shows only the text, which is null when the failure carried a resource tag.
        showSnackBar(erroMessage, false);
    }

    @Override
    public void onSuccessCreateTracker(String trackerKey) {

        // Sends the push to the friend with the new tracker key as the tracker id.
        sendPush(mFriendsInfo.getFbId(), trackerKey);
        Toast.makeText(this, "Created Successfully", Toast.LENGTH_SHORT).show();

        // This screen is not finished, so it stays on the back stack under the tracker list.
        Intent mainIntent = new Intent(this, TrackerListActivity.class);
        startActivity(mainIntent);
    }

    @Override
    public void onFailureCreateTracker(AppException e) {
        handleAppException(e);
    }

    private void sendPush(String userId, String trackerId) {

        if (userId != null) {

            // Rebuilt from mTrackerName and the current mFriendsInfo point, which a poll may have
            // moved since the tracker was created.
            String trackingAddress = String.format("%s:%s,%s", mTrackerName, mFriendsInfo.getLatitude(), mFriendsInfo.getLongitude());

            // Falls back to the current user's id when no stored name exists.
            String currentUserName = ApplicationSettings.getPref(AppConstants.PREF_USER_FB_NAME,
                    FriendLocationApplication.getAppInstance().getUserFbId());
            String message = String.format("%s wants to track your In and Out time for location \"%s\"", currentUserName, trackingAddress);
            ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(userId);
            // The push result is not shown, because the presenter's push callbacks are empty.
            mPresenter.sendPushNotification(userIds, message, trackerId, true);
        }

    }
}
