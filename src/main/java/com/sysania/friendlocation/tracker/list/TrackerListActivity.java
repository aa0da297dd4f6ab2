/*
 * Hosts TrackerListFragment, which shows the user's trackers, and opens the confirmation screen
 * for a tapped tracker. The fragment reaches this activity by casting its context to
 * TrackerListFragmentListener, so the activity must implement it. onCreate adds the fragment to
 * its container and schedules an interstitial ad.
 */
package com.sysania.friendlocation.tracker.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.tracker.confirmation.TrackerConfirmationActivity;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.lang.ref.WeakReference;

public class TrackerListActivity extends BaseActivity implements TrackerListFragment.TrackerListFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker_list);
        initAdView(R.id.tracker_list_adview);
        mProgressBar = findViewById(R.id.bar_tracker_list_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated screen keeps the fragment it restored.
        if (savedInstanceState == null) loadFragment();
        // The Handler is created on the main thread, so the runnable runs there 2000 ms after
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAdd();
            }
        }, 2000);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The action-bar up arrow enabled in onCreate just closes this activity.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onItemClick(TrackerServerInfo servetInfo) {
        // Only the tracker id and the tracked-by-me flag are passed in the intent; a null item
        // opens nothing.
        if (servetInfo != null) {
            boolean isMine = servetInfo.isTrackedByMe();
            String trackerId = servetInfo.getTrackerId();
            Intent listIntent = TrackerConfirmationActivity.getNewIntent(new WeakReference<>(this), trackerId, isMine);
            startActivity(listIntent);
        }
    }

    protected void loadFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.container_tracker_list, new TrackerListFragment()).commit();
    }
}
