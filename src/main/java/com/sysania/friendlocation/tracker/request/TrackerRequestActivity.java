/*
 * The tracker list screen for requests to track the signed-in user: it shows TrackerRequestFragment
 * instead of the user's own trackers, and a tap opens the confirmation screen with its controls.
 */
package com.sysania.friendlocation.tracker.request;

import android.os.Bundle;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.tracker.list.TrackerListActivity;

public class TrackerRequestActivity extends TrackerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_tracker_request);
    }

    @Override
    protected void loadFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.container_tracker_list, new TrackerRequestFragment()).commit();
    }
}
