/*
 * Hosts TrackerConfirmationFragment for one tracker and is its listener. trackByMe true shows a
 * tracker the user created (read only); false shows a request to track the user, with the controls.
 */
package com.sysania.friendlocation.tracker.confirmation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.lang.ref.WeakReference;

public class TrackerConfirmationActivity extends BaseActivity implements TrackerConfirmationFragment.TrackerConfirmationFragmentListener {

    private static final String INTENT_TRACKER_ID = "intent_tracker_id";
    private static final String INTENT_TRACK_BY_ME = "intent_track_by_me";

    public static Intent getNewIntent(WeakReference<Context> context, String trackerId, boolean trackByMe) {
        Intent intent = new Intent(context.get(), TrackerConfirmationActivity.class);
        intent.putExtra(INTENT_TRACKER_ID, trackerId);
        intent.putExtra(INTENT_TRACK_BY_ME, trackByMe);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker_confirmation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On re-creation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            String trackerId = getIntent().getStringExtra(INTENT_TRACKER_ID);
            boolean trackByMe = getIntent().getBooleanExtra(INTENT_TRACK_BY_ME, false);
            getSupportFragmentManager().beginTransaction().add(R.id.container_tracker_confirmation,
                    TrackerConfirmationFragment.getNewInstance(trackerId, trackByMe)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUpdateTracker(TrackerServerInfo trackerServerInfo) {
        // No caller reads a result from this screen.
    }
}
