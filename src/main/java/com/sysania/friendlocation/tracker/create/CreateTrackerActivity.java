/*
 * Creates a tracker: the user picks the friend in an embedded FriendListFragment (with the
 * selection dot), the place through SearchAddressActivity and types a name. Done creates the
 * tracker on the server and sends the tracking request push to the friend, through the same
 * presenter and interactors as the friend's map screen, then closes so the list shows it on resume.
 */
package com.sysania.friendlocation.tracker.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.FriendLocationContract;
import com.sysania.friendlocation.friendlocation.FriendLocationPresenter;
import com.sysania.friendlocation.friendlocation.model.LocationData;
import com.sysania.friendlocation.friends.FriendListFragment;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.invite.InviteFriendsActivity;
import com.sysania.friendlocation.location.LocationInteractorImp;
import com.sysania.friendlocation.push.PushIntractorImp;
import com.sysania.friendlocation.search.SearchAddressActivity;
import com.sysania.friendlocation.tracker.create.model.CreateTrackerIntractorImp;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;
import com.sysania.friendlocation.utils.ApplicationSettings;

import java.util.ArrayList;

/**
 * The class is the View of FriendLocationContract, so the presenter reports creation, progress and
 * errors back through the methods below. It is also the embedded friend list's listener, so a
 * tapped row becomes the chosen friend.
 */
public class CreateTrackerActivity extends BaseActivity implements FriendLocationContract.View,
        FriendListFragment.FriendListFragmentListener {

    /**
     * onActivityResult matches this request code to pick out the address search's answer from any
     * other result.
     */
    private static final int REQUEST_SEARCH_ADDRESS = 101;

    /**
     * The presenter fills this through setPresenter when it is built in onCreate. createTracker
     * and onSuccessCreateTracker both call it, so it must be set before either runs.
     */
    private FriendLocationContract.Presenter mPresenter;
    private EditText mTrackerNameEditText;
    private TextView mAddressTextView;
    /**
     * This stays null until a row of the friend list is tapped, and onTapCreateTracker refuses to
     * create while it is null.
     */
    private UserLocServerInfo mSelectedFriend;
    private String mAddress;
    /**
     * This stays null until the address search returns, which is how onTapCreateTracker tells that
     * no place was chosen. mAddress is set at the same moment.
     */
    private LatLng mLocation;
    /**
     * This holds the tracker last sent for creation. The success callback carries only the server
     * key, so onSuccessCreateTracker reads the names and address for the push from here.
     */
    private TrackerServerInfo mTrackerServerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tracker);
        // This assigns the inherited progress bar that showProgressBar and hideProgressBar toggle.
        mProgressBar = findViewById(R.id.bar_create_tracker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The presenter registers itself through setPresenter.
        new FriendLocationPresenter(this, new LocationInteractorImp(), new CreateTrackerIntractorImp(), new PushIntractorImp());
        // init must run after setContentView because it looks up views in that layout.
        init();
        // The friend list is added with the create-tracker code, and it reports taps through
        // onItemClick.
        getSupportFragmentManager().beginTransaction().add(R.id.container_create_tracker,
                FriendListFragment.getInstance(AppConstants.CREATE_TRACKER_PLUGIN_CODE)).commit();
    }

    private void init() {
        mTrackerNameEditText = (EditText) findViewById(R.id.et_tracker_name);
        mTrackerNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits. Returning true consumes it, and any
                // other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onTapCreateTracker();
                    return true;
                }
                return false;
            }
        });
        mAddressTextView = (TextView) findViewById(R.id.tv_tracker_address);
        mAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen place comes back through onActivityResult under
                // REQUEST_SEARCH_ADDRESS.
                startActivityForResult(new Intent(CreateTrackerActivity.this, SearchAddressActivity.class), REQUEST_SEARCH_ADDRESS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search or a result without data leaves the earlier place and address as they
        // were.
        if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            mAddress = data.getStringExtra(AppConstants.INTENT_CREATE_ADDRESS);
            // Missing coordinates default to 0, so a result without them yields the point 0,0.
            mLocation = new LatLng(data.getDoubleExtra(AppConstants.INTENT_CREATE_LAT, 0),
                    data.getDoubleExtra(AppConstants.INTENT_CREATE_LONG, 0));
            // This clears the error that onTapCreateTracker puts on the address when no place was
            // chosen.
            mAddressTextView.setError(null);
            mAddressTextView.setText(mAddress);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_done_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two items handled here report true, and any other item returns whatever the
        // superclass answers.
        boolean isConsumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_done:
                onTapCreateTracker();
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    /**
     * A missing name, place or friend is shown on the screen and nothing is created.
     */
    private void onTapCreateTracker() {
        // The checks run in order (name, then place, then friend), and only the first missing one
        // is reported. For example, an empty name with no friend chosen shows only the name error.
        String trackerName = mTrackerNameEditText.getText().toString();
        if (TextUtils.isEmpty(trackerName)) {
            mTrackerNameEditText.setError(getString(R.string.error_tracker_name_empty));
        } else if (mLocation == null) {
            mAddressTextView.setError(getString(R.string.error_tracker_place_empty));
            Toast.makeText(this, R.string.error_tracker_place_empty, Toast.LENGTH_SHORT).show();
        } else if (mSelectedFriend == null) {
            Toast.makeText(this, R.string.error_tracker_friend_empty, Toast.LENGTH_SHORT).show();
        } else {
            createTracker(trackerName);
        }
    }

    private void createTracker(String trackerName) {
        // The current user id decides who owns the tracker.
        String currentUserId = FriendLocationApplication.getAppInstance().getUserFbId();
        // Nothing is sent if the current user id is unknown, as on the friend's map screen.
        if (currentUserId != null) {
            TrackerServerInfo info = new TrackerServerInfo();
            info.setDestination(mLocation);
            info.setSendPush(true);
            info.setSendSms(false);
            // The current time in milliseconds, as text, becomes the tracker id; for example,
            // 1700000000000 gives "1700000000000".
            info.setTrackerId(String.valueOf(System.currentTimeMillis()));
            info.setTrackerName(trackerName);
            info.setTrackedByMe(false);
            info.setTrackingAddress(mAddress);
            // the tracked friend
            info.setTrackUserId(mSelectedFriend.getUserId());
            info.setTrackUserName(mSelectedFriend.getUserName());
            // the current user
            info.setUserId(currentUserId);
            // The stored name is used, falling back to the user's id when no name was saved.
            info.setUserName(ApplicationSettings.getPref(AppConstants.PREF_USER_FB_NAME, currentUserId));
            // The tracker is kept before the call because the presenter answers through
            // onSuccessCreateTracker, which reads it.
            mTrackerServerInfo = info;
            mPresenter.createTracker(info);
        }
    }

    @Override
    public void onSuccessCreateTracker(String trackerKey) {
        TrackerServerInfo info = mTrackerServerInfo;
        // For example, user "Asha Rao" and address "MG Road" give: Asha Rao wants to track your In
        // and Out time for location "MG Road".
        String message = String.format("%s wants to track your In and Out time for location \"%s\"",
                info.getUserName(), info.getTrackingAddress());
        ArrayList<String> userIds = new ArrayList<String>();
        // Only the tracked friend receives the push.
        userIds.add(info.getTrackUserId());
        mPresenter.sendPushNotification(userIds, message, trackerKey, true);
        Toast.makeText(this, "Created Successfully", Toast.LENGTH_SHORT).show();
        // The screen closes right after handing the push to the presenter and does not wait for
        // its result.
        finish();
    }

    @Override
    public void onFailureCreateTracker(AppException e) {
        // The base activity decides how the error is shown.
        handleAppException(e);
    }

    @Override
    public void onSuccessGetFriendLocation(LocationData locationData) {
        // this screen asks for no friend location
    }

    @Override
    public void onFailureGetFriendLocation(String erroMessage) {
        // The error text is shown in a snackbar.
        showSnackBar(erroMessage, false);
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
    public void onItemClick(UserLocServerInfo info) {
        // Each tap replaces the earlier choice, so the last friend tapped is the one used.
        mSelectedFriend = info;
    }

    @Override
    public void onShareApp() {
        startActivity(new Intent(this, InviteFriendsActivity.class));
    }

    @Override
    public void showAdd() {
        // The interstitial ad comes from the base activity.
        showInterstitialAdd();
    }
}
